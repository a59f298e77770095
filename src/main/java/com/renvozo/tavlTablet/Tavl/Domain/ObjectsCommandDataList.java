/*
 * Holds a list of ObjectsCommandData that starts null with the empty constructor; the getter
 * returns the very list passed in, so changes made through it show in this holder.
 */
package com.renvozo.tavlTablet.Tavl.Domain;

import java.util.List;

public class ObjectsCommandDataList
{
    List<ObjectsCommandData> objectCommandDataList;

    public ObjectsCommandDataList()
    {

    }

    public ObjectsCommandDataList(List<ObjectsCommandData> objectCommandDataList)
    {
        this.objectCommandDataList = objectCommandDataList;
    }

    public List<ObjectsCommandData> getObjectCommandDataList()
    {
        return objectCommandDataList;
    }

    public void setObjectCommandDataList(List<ObjectsCommandData> objectCommandDataList)
    {
        this.objectCommandDataList = objectCommandDataList;
    }
}
