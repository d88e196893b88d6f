/*
 * Holds one digital-alert record of seven String fields, exposed through plain accessors that
 * store and return values unchanged, with no validation.
 */
package com.belrevik.livenewst.model;

public class ModelDigitalAlerts {
    private String deviceName;
    /**
     * alertLimit and email share one declaration but have separate accessors. email gets no format
     * check here.
     */
    private String alertLimit,email;
    private String csMobileNo;
    /**
     * Status keeps a capital initial, so setStatus assigns it directly from its lowercase
     * parameter.
     */
    private String Status;
    private String srno;
    /**
     * Every field starts null until it is set, and the setters may run in any order.
     */
    private String digi_name;

        public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSrno() {
            return srno;
        }

        public void setSrno(String srno) {
            this.srno = srno;
        }

    public String getDigi_name() {
        return digi_name;
    }

    public void setDigi_name(String digi_name) {
        this.digi_name = digi_name;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getCsMobileNo() {
        return csMobileNo;
    }

    public void setCsMobileNo(String csMobileNo) {
        this.csMobileNo = csMobileNo;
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
}
