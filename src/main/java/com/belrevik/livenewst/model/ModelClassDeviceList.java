/*
 * Mutable holder for one device's status: identity, type, location, speed, date, the ac, ignition
 * and power states, battery, fuel and hold time. Every value is a string that stays null until
 * set, except gps, which is a boolean that defaults to false.
 */
package com.belrevik.livenewst.model;

public class ModelClassDeviceList {
    private String did;
    private String dname;
    private String type;
    private String location;
    private String latlang;
    private String speed;
    private String ddate;
    private String ac;
    private String ignition;
    private String power;
    /**
     * The only non-string field, read through isGps rather than a get method.
     */
    private boolean gps;
    private String battery;
    private String fuel;
    private String holdtime;
    /**
     * lastmove and odometer have setters but no getters, so other classes can store these values
     * but cannot read them back.
     */
    private String lastmove;
    private String odometer;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getDname() {
        return dname;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLatlang() {
        return latlang;
    }

    public void setLatlang(String latlang) {
        this.latlang = latlang;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getDdate() {
        return ddate;
    }

    public void setDdate(String ddate) {
        this.ddate = ddate;
    }

    public String getAc() {
        return ac;
    }

    public void setAc(String ac) {
        this.ac = ac;
    }

    public String getIgnition() {
        return ignition;
    }

    public void setIgnition(String ignition) {
        this.ignition = ignition;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public boolean isGps() {
        return gps;
    }

    public void setGps(boolean gps) {
        this.gps = gps;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public String getFuel() {
        return fuel;
    }

    public void setFuel(String fuel) {
        this.fuel = fuel;
    }

    public String getHoldtime() {
        return holdtime;
    }

    public void setHoldtime(String holdtime) {
        this.holdtime = holdtime;
    }

    public void setLastmove(String lastmove) {
        this.lastmove = lastmove;
    }

    public void setOdometer(String odometer) {
        this.odometer = odometer;
    }
}
