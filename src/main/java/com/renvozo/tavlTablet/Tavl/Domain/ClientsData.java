package com.renvozo.tavlTablet.Tavl.Domain;

/**
 * One client: its id and name, both as text.
 */
public class ClientsData
{
    public String clientId;
    public String clientName;

    public void setClientId(String clientId)
    {
        this.clientId = clientId;
    }

    public void setClientName(String clientName)
    {
        this.clientName = clientName;
    }
}
