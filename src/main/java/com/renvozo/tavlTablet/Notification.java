/*
 * A plain Serializable bean for one alert notification. Its fields are set one by one through
 * setters, and LazyAdapterNotification reads name, number, gpsTime, x and y for each row. There is
 * no validation: every field is stored exactly as given.
 */
package com.renvozo.tavlTablet;

import java.io.Serializable;

/**
 * One alert notification as DB keeps it: the alert (Table1), where the object was (TableA: gpsTime,
 * x = longitude, y = latitude) and the object's number (Table2). isread is "1" once opened.
 */
public class Notification implements Serializable {

    /**
     * Fixed so that serialized forms stay readable across builds as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every field is an int or a String, so the whole object serializes without further work.
     */
    private int id;
    private String name;
    private String username;
    private int vectorAngle;
    private int vectorSpeed;
    private int value;
    private int high;
    private String loginId;
    private int low;
    private int eventLogId;
    private int messageId;
    private String units;
    private int altitude;
    private String gpsTime;
    /**
     * Coordinates are kept as text, as stored, and never parsed here.
     */
    private String x;
    private String y;
    private int visibleSatelites;
    private String number;
    /**
     * Text, not a boolean, so compare it to "1" with equals.
     */
    private String isread;
    private int notification_userId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getVectorAngle() {
        return vectorAngle;
    }

    public void setVectorAngle(int vectorAngle) {
        this.vectorAngle = vectorAngle;
    }

    public int getVectorSpeed() {
        return vectorSpeed;
    }

    public void setVectorSpeed(int vectorSpeed) {
        this.vectorSpeed = vectorSpeed;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getHigh() {
        return high;
    }

    public void setHigh(int high) {
        this.high = high;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public int getLow() {
        return low;
    }

    public void setLow(int low) {
        this.low = low;
    }

    public int getEventLogId() {
        return eventLogId;
    }

    public void setEventLogId(int eventLogId) {
        this.eventLogId = eventLogId;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    /**
     * altitude has a setter but no getter, so it can be filled but not read through this class.
     */
    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public String getGpsTime() {
        return gpsTime;
    }

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    /**
     * Write-only as well, like altitude.
     */
    public void setVisibleSatelites(int visibleSatelites) {
        this.visibleSatelites = visibleSatelites;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Null until it is set; callers comparing it should put "1" on the left.
     */
    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    /**
     * Also write-only, with no getter.
     */
    public void setNotification_userId(int notification_userId) {
        this.notification_userId = notification_userId;
    }
}
