package com.renvozo.tavlTablet.Tavl.Storage;

/**
 * One row of the alert service's "table1" array (the alert raised on a message), read by Gson.
 * JSON fields: messageId, eventLogId, low, high, units, format, name, value, loginId, username,
 * vectorAngle, vectorSpeed. DB.insertTableB stores them in Table1 under the same names.
 */
public class Table1 {

    private int messageId;
    private int eventLogId;
    private int low;
    private int high;
    private String units;
    private String format;
    private String name;
    private int value;
    private String loginId;
    private String username;
    private int vectorAngle;
    private int vectorSpeed;

    public int getMessageId() {
        return messageId;
    }

    public int getEventLogId() {
        return eventLogId;
    }

    public int getLow() {
        return low;
    }

    public int getHigh() {
        return high;
    }

    public String getUnits() {
        return units;
    }

    public String getFormat() {
        return format;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getUsername() {
        return username;
    }

    public int getVectorAngle() {
        return vectorAngle;
    }

    public int getVectorSpeed() {
        return vectorSpeed;
    }
}
