/*
 * Holds one history entry as plain strings: date, speed, address, location and the two coordinates
 * latitute and langitude. Nothing is parsed or checked. Each field stays null until its setter
 * runs, and readers must turn speed and the coordinates into numbers themselves.
 */
package com.belrevik.livenewst.model;

public class ModelClassHistory {
    private String date;
    private String speed;
    private String address;
    private String location;
    private String latitute;
    private String langitude;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLatitute() {
        return latitute;
    }

    public void setLatitute(String latitute) {
        this.latitute = latitute;
    }

    public String getLangitude() {
        return langitude;
    }

    public void setLangitude(String langitude) {
        this.langitude = langitude;
    }
}
