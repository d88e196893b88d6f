/*
 * Carries one row of a per-device summary report as strings: deviceid and devicename, total
 * distance, drive time, idealtime, stoppage time, and average and maximum speed. It is a passive
 * bean with a getter and setter for each field and no logic. Units and number formats are whatever
 * the stored text holds.
 */
package com.belrevik.livenewst.model;

public class ModelClassReport {
    private String deviceid;
    private String devicename;
    /**
     * Kept as text, so totals or comparisons across reports need parsing first, and a field never
     * set reads back as null.
     */
    private String totalDistance;
    private String driveTime;
    private String idealtime;
    private String stoppageTime;
    private String avgSpeed;
    private String maxSpeed;

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getDevicename() {
        return devicename;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public String getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(String totalDistance) {
        this.totalDistance = totalDistance;
    }

    public String getDriveTime() {
        return driveTime;
    }

    public void setDriveTime(String driveTime) {
        this.driveTime = driveTime;
    }

    public String getIdealtime() {
        return idealtime;
    }

    public void setIdealtime(String idealtime) {
        this.idealtime = idealtime;
    }

    public String getStoppageTime() {
        return stoppageTime;
    }

    public void setStoppageTime(String stoppageTime) {
        this.stoppageTime = stoppageTime;
    }

    public String getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(String avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public String getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(String maxSpeed) {
        this.maxSpeed = maxSpeed;
    }
}
