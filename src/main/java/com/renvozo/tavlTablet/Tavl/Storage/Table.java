package com.renvozo.tavlTablet.Tavl.Storage;

/**
 * One row of the alert service's "table" array (the position of each alert message), read by Gson.
 * JSON fields: messageId, objectId, altitude, gpsTime, x, y, vectorAngle, vectorSpeed,
 * visibleSatelites. DB.insertTableA stores them in TableA under the same names.
 */
public class Table {

    private int messageId;
    private int objectId;
    private int altitude;
    private String gpsTime;
    private String x;
    private String y;
    private int vectorAngle;
    private int vectorSpeed;
    private int visibleSatelites;

    public int getMessageId() {
        return messageId;
    }

    public int getObjectId() {
        return objectId;
    }

    public int getAltitude() {
        return altitude;
    }

    public String getGpsTime() {
        return gpsTime;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    public int getVectorAngle() {
        return vectorAngle;
    }

    public int getVectorSpeed() {
        return vectorSpeed;
    }

    public int getVisibleSatelites() {
        return visibleSatelites;
    }
}
