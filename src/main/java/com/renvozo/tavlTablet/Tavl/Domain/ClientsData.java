package com.renvozo.tavlTablet.Tavl.Domain;

/**
 * One client: its id and name, both as text.
 */
public class ClientsData
{
    public String clientId;
    public String clientName;

    public String getClientId()
    {
        return clientId;
    }

    public void setClientId(String clientId)
    {
        this.clientId = clientId;
    }

    public String getClientName()
    {
        return clientName;
    }

    public void setClientName(String clientName)
    {
        this.clientName = clientName;
    }
}
