/*
 * Holds a device name, an int distance and eight String fields named for the numbers twenty
 * through one hundred sixty, all exposed through plain accessors that store and return values
 * unchanged.
 */
package com.belrevik.livenewst.model;

public class ModelClassSpeedDist {
    private String devicenm;
    /**
     * distance is the only int here, so it defaults to 0 rather than null. A caller cannot tell an
     * unset distance from a real zero.
     */
    private int distance;
    /**
     * The eight numbered fields are independent strings, and each starts null. Nothing here
     * enforces any ordering or total between them.
     */
    private String twenty;
    private String forty;
    private String sixty;
    private String eighty;
    private String hundred;
    private String hundredtwenty;
    private String hundredforty;
    private String hundredsixty;


    public String getDevicenm() {
        return devicenm;
    }

    public void setDevicenm(String devicenm) {
        this.devicenm = devicenm;
    }

    public int getDistance() {
        return distance;
    }

    /**
     * Accepts any int, including negative values, and stores it unchanged.
     */
    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getTwenty() {
        return twenty;
    }

    public void setTwenty(String twenty) {
        this.twenty = twenty;
    }

    public String getForty() {
        return forty;
    }

    public void setForty(String forty) {
        this.forty = forty;
    }

    public String getSixty() {
        return sixty;
    }

    public void setSixty(String sixty) {
        this.sixty = sixty;
    }

    public String getEighty() {
        return eighty;
    }

    public void setEighty(String eighty) {
        this.eighty = eighty;
    }

    public String getHundred() {
        return hundred;
    }

    public void setHundred(String hundred) {
        this.hundred = hundred;
    }

    public String getHundredtwenty() {
        return hundredtwenty;
    }

    public void setHundredtwenty(String hundredtwenty) {
        this.hundredtwenty = hundredtwenty;
    }

    public String getHundredforty() {
        return hundredforty;
    }

    public void setHundredforty(String hundredforty) {
        this.hundredforty = hundredforty;
    }

    public String getHundredsixty() {
        return hundredsixty;
    }

    public void setHundredsixty(String hundredsixty) {
        this.hundredsixty = hundredsixty;
    }
}
