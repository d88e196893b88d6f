/*
 * Carries one summary row of nine String values, set and read through plain accessors that store
 * and return values as given, without parsing or validation.
 */
package com.belrevik.livenewst.model;

public class ModelClassFleetSummary {
    /**
     * The four capitalised fields are assigned in their setters without this-qualification,
     * because the lowercase parameter names do not shadow them. Speeds and times are text, so
     * callers must parse them before computing with them.
     */
    private String AvgSpeed;
    private String MaxSpeed;
    private String StoppageTime;
    private String DriveTime;
    /**
     * Five fields share this one declaration, but each still has its own getter and setter below,
     * and all of them start null.
     */
    private String drivername,drivermobile,distance,idealtime,devicename;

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

    public String getStoppageTime() {
        return StoppageTime;
    }

    public void setStoppageTime(String stoppageTime) {
        StoppageTime = stoppageTime;
    }

    public String getDriveTime() {
        return DriveTime;
    }

    public void setDriveTime(String driveTime) {
        DriveTime = driveTime;
    }

    public String getDrivername() {
        return drivername;
    }

    public void setDrivername(String drivername) {
        this.drivername = drivername;
    }

    public String getDrivermobile() {
        return drivermobile;
    }

    public void setDrivermobile(String drivermobile) {
        this.drivermobile = drivermobile;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getIdealtime() {
        return idealtime;
    }

    public void setIdealtime(String idealtime) {
        this.idealtime = idealtime;
    }

    public String getDevicename() {
        return devicename;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }
}
