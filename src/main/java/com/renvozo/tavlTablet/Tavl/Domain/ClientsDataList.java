/*
 * Wraps a list of ClientsData; the no-argument constructor leaves it null, and the getter and
 * setter pass the same list reference without copying.
 */
package com.renvozo.tavlTablet.Tavl.Domain;

import java.util.List;

public class ClientsDataList
{
    List<ClientsData> clientsDataList;

    public ClientsDataList()
    {

    }

    public ClientsDataList(List<ClientsData> clientsDataList)
    {
        this.clientsDataList = clientsDataList;
    }

    public List<ClientsData> getClientsDataList()
    {
        return clientsDataList;
    }

    public void setClientsDataList(List<ClientsData> clientsDataList)
    {
        this.clientsDataList = clientsDataList;
    }
}
