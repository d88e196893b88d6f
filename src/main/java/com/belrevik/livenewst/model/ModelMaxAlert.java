/*
 * Holds one max-alert record of seven String fields behind plain accessors that store and return
 * values unchanged, with no validation.
 */
package com.belrevik.livenewst.model;

public class ModelMaxAlert {
    private String deviceName;
    private String alertLimit;
    private String csMobileNo;
    /**
     * speedLimit, alertLimit and timeDiffernce are text. Comparing a speed against the limit
     * therefore means parsing both values first and handling null or non-numeric values.
     */
    private String speedLimit;
    private String timeDiffernce;
    private String csEmailAddress;
    /**
     * no is a plain String field; like the others, it stays null until setNo is called.
     */
    private String no;

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getCsMobileNo() {
        return csMobileNo;
    }

    public void setCsMobileNo(String csMobileNo) {
        this.csMobileNo = csMobileNo;
    }

    public String getSpeedLimit() {
        return speedLimit;
    }

    public void setSpeedLimit(String speedLimit) {
        this.speedLimit = speedLimit;
    }

    public String getTimeDiffernce() {
        return timeDiffernce;
    }

    public void setTimeDiffernce(String timeDiffernce) {
        this.timeDiffernce = timeDiffernce;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getAlertLimit() {
        return alertLimit;
    }

    public void setAlertLimit(String alertLimit) {
        this.alertLimit = alertLimit;
    }

    public String getCsEmailAddress() {
        return csEmailAddress;
    }

    public void setCsEmailAddress(String csEmailAddress) {
        this.csEmailAddress = csEmailAddress;
    }
}
