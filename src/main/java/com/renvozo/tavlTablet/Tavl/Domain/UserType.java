/*
 * Lists four user kinds, each carrying a fixed integer code from -1 to 2 returned by
 * getStatusCode.
 */
package com.renvozo.tavlTablet.Tavl.Domain;

public enum  UserType
{
    Administrator(-1), PowerUser(0), User(1), Disabled(2);

    private int statusCode;

    UserType(int statusCode)
    {
        this.statusCode = statusCode;
    }

    public int getStatusCode()
    {
        return statusCode;
    }

}
