/*
 * A plain serializable record: the constructor fills all eight fields, the getters read some of
 * them back, and the setters replace position, landmark, speed and time in place.
 */
package com.renvozo.tavlTablet.Tavl.Domain;

import java.io.Serializable;

/**
 * The object picked in the object list, passed between screens as the "CurrentLocation" extra.
 * All values are kept as the text the list showed.
 */
public class CurrentLocation implements Serializable {

    /**
     * Kept fixed, so a stream written with this class reads back as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String messageId;
    private String objectId;
    /**
     * The only public field, read and written directly rather than through accessors.
     */
    public String objectName;
    private String latitude;
    private String longitude;
    private String landMark;
    private String speed;
    private String timeStamp;

    /**
     * Every argument is a String, so a swapped pair still compiles; callers must keep this exact
     * order.
     */
    public CurrentLocation(String messageId, String objectId, String objectName, String latitude,
                           String longitude, String landMark, String speed, String timeStamp) {
        this.messageId = messageId;
        this.objectId = objectId;
        this.objectName = objectName;
        this.latitude = latitude;
        this.longitude = longitude;
        this.landMark = landMark;
        this.speed = speed;
        this.timeStamp = timeStamp;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLandMark(String landMark) {
        this.landMark = landMark;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
