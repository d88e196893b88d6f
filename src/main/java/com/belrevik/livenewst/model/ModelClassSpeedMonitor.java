/*
 * Holds one record of start and end location text, their coordinates, start and end times,
 * duration, and average and maximum speed. All of these are Strings behind plain accessors that
 * store and return values unchanged.
 */
package com.belrevik.livenewst.model;

public class ModelClassSpeedMonitor {
    private String endlocation;
    /**
     * The spellings startlocaiton and langitude also appear in the accessor names, so any code
     * that refers to these properties by name must match them exactly.
     */
    private String startlocaiton;
    /**
     * duration is stored independently of starttime and endtime, and nothing here keeps it
     * consistent with them.
     */
    private String duration;
    /**
     * The two capitalised speed fields are assigned without this-qualification in their setters,
     * since the parameter names differ in case.
     */
    private String AvgSpeed;
    private String MaxSpeed;
    /**
     * Coordinates are kept as text, so callers must parse them to numbers before any distance or
     * map calculation and must handle null or malformed values there.
     */
    private String startlocaitonlatitude;
    private String endlocationlangitude;
    private String endtime;
    private String starttime;
    private String endlocationlatitude;
    private String startlocaitonlangitude;

    public String getEndlocation() {
        return endlocation;
    }

    public void setEndlocation(String endlocation) {
        this.endlocation = endlocation;
    }

    public String getStartlocaiton() {
        return startlocaiton;
    }

    public void setStartlocaiton(String startlocaiton) {

        this.startlocaiton = startlocaiton;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getAvgSpeed() {
        return AvgSpeed;
    }

    public void setAvgSpeed(String avgSpeed) {
        AvgSpeed = avgSpeed;
    }

    public String getMaxSpeed() {
        return MaxSpeed;
    }

    public void setMaxSpeed(String maxSpeed) {
        MaxSpeed = maxSpeed;
    }

    public String getStartlocaitonlatitude() {
        return startlocaitonlatitude;
    }

    public void setStartlocaitonlatitude(String startlocaitonlatitude) {
        this.startlocaitonlatitude = startlocaitonlatitude;
    }

    public String getEndlocationlangitude() {
        return endlocationlangitude;
    }

    public void setEndlocationlangitude(String endlocationlangitude) {
        this.endlocationlangitude = endlocationlangitude;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndlocationlatitude() {
        return endlocationlatitude;
    }

    public void setEndlocationlatitude(String endlocationlatitude) {
        this.endlocationlatitude = endlocationlatitude;
    }

    public String getStartlocaitonlangitude() {
        return startlocaitonlangitude;
    }

    public void setStartlocaitonlangitude(String startlocaitonlangitude) {
        this.startlocaitonlangitude = startlocaitonlangitude;
    }
}
