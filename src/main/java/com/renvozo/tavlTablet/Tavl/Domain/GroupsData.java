package com.renvozo.tavlTablet.Tavl.Domain;

/**
 * One group: its id and name, both as text.
 */
public class GroupsData
{
    public String groupId;
    public String groupName;

    public void setGroupId(String groupId)
    {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }
}
