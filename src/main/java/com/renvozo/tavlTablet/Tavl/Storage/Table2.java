package com.renvozo.tavlTablet.Tavl.Storage;

/**
 * One row of the alert service's "table2" array (the object's number), read by Gson.
 * JSON fields: objectId, number. DB.insertTableC stores them in Table2 under the same names.
 */
public class Table2 {

    private int objectId;
    private String number;

    public int getObjectId() {
        return objectId;
    }

    public String getNumber() {
        return number;
    }
}
