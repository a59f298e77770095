/*
 * A plain bean for one row of the SMS log. Every field is stored as given, with no checks, and the
 * time stays as text.
 */
package com.renvozo.tavlTablet;

/**
 * One row of DB's SMS log: the number a command went to, its type, message and time.
 */
public class SMS_Data_Class {

    private int id;
    private String number;
    private String type;
    /**
     * Kept as text; nothing here parses or orders it.
     */
    private String datetime;
    private String message;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
