/*
 * Holds one stoppage-report row as strings: sdate and edate, hold, moving time, distance, average
 * speed, a location text and the lat and lang coordinates. Setters store values unchanged, and no
 * field is derived from another. The text in hold and movingtime therefore need not agree with
 * sdate and edate unless whoever fills the row makes it so.
 */
package com.belrevik.livenewst.model;

public class ModelClassReportStoppage {
    private String dname;
    private String sdate;
    private String edate;
    private String hold;
    private String movingtime;
    private String distance;
    private String averagespeed;
    private String location;
    /**
     * Coordinates stay text, so a reader placing the stop on a map must parse both and allow for
     * null when they were never set.
     */
    private String lat;
    private String lang;

    public void setDname(String dname) {
        this.dname = dname;
    }

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public String getEdate() {
        return edate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public String getHold() {
        return hold;
    }

    public void setHold(String hold) {
        this.hold = hold;
    }

    public String getMovingtime() {
        return movingtime;
    }

    public void setMovingtime(String movingtime) {
        this.movingtime = movingtime;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getAveragespeed() {
        return averagespeed;
    }

    public void setAveragespeed(String averagespeed) {
        this.averagespeed = averagespeed;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
