/*
 * Holds one overstay-alert record as ten independent String fields, each read and written through
 * a plain getter and setter with no validation, conversion or cross-field checks. Every field
 * starts as null until its setter is called, and the setters may be called in any order.
 */
package com.belrevik.livenewst.model;

public class ModelAllOverstayAlerts {
    private String deviceName;
    /**
     * Values such as alertLimit, timelimit and overstaytime are kept as text, so any arithmetic or
     * comparison on them must parse them first and deal with null or non-numeric input at that
     * point.
     */
    private String alertLimit;
    private String deviceid;
    private String timelimit;
    private String csEmailAddress;
    private String overstaytime;
    private String emailTemplate;
    private String srno;
    private String smsTemplate;
    private String csMobileNo;

    /**
     * Passing null to any setter simply stores null, and each getter returns exactly what was last
     * stored.
     */
    public String getCsMobileNo() {
        return csMobileNo;
    }

    public void setCsMobileNo(String csMobileNo) {
        this.csMobileNo = csMobileNo;
    }

    public String getSrno() {
        return srno;
    }

    public void setSrno(String srno) {
        this.srno = srno;
    }

    public String getEmailTemplate() {
        return emailTemplate;
    }

    public void setEmailTemplate(String emailTemplate) {
        this.emailTemplate = emailTemplate;
    }

    public String getSmsTemplate() {
        return smsTemplate;
    }

    public void setSmsTemplate(String smsTemplate) {
        this.smsTemplate = smsTemplate;
    }

    public String getOverstaytime() {
        return overstaytime;
    }

    public void setOverstaytime(String overstaytime) {
        this.overstaytime = overstaytime;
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

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getTimelimit() {
        return timelimit;
    }

    public void setTimelimit(String timelimit) {
        this.timelimit = timelimit;
    }

    public String getCsEmailAddress() {
        return csEmailAddress;
    }

    public void setCsEmailAddress(String csEmailAddress) {
        this.csEmailAddress = csEmailAddress;
    }
}
