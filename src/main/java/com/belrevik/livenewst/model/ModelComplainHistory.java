/*
 * Holds one complaint record as strings: id, device name, type, status, the user's and admin's
 * remarks, the date raised, and when and by whom it was resolved. Each field is written only
 * through its setter and read back unchanged. Nothing checks status values or the order of the two
 * dates.
 */
package com.belrevik.livenewst.model;

public class ModelComplainHistory {
    private String complainId;
    private String deviceName;
    private String complainType;
    /**
     * Any text is accepted here, and nothing maps it to a fixed set of states.
     */
    private String complainStatus;
    private String userRemark;
    private String adminRemark;
    private String complainDate;
    private String complainResolvedDate;
    /**
     * A record whose resolution fields were never set keeps them null, not empty, so readers of
     * complainResolvedBy must allow for that.
     */
    private String complainResolvedBy;

    public void setComplainId(String complainId) {
        this.complainId = complainId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getComplainType() {
        return complainType;
    }

    public void setComplainType(String complainType) {
        this.complainType = complainType;
    }

    public String getComplainStatus() {
        return complainStatus;
    }

    public void setComplainStatus(String complainStatus) {
        this.complainStatus = complainStatus;
    }

    public String getUserRemark() {
        return userRemark;
    }

    public void setUserRemark(String userRemark) {
        this.userRemark = userRemark;
    }

    public String getAdminRemark() {
        return adminRemark;
    }

    public void setAdminRemark(String adminRemark) {
        this.adminRemark = adminRemark;
    }

    public String getComplainDate() {
        return complainDate;
    }

    public void setComplainDate(String complainDate) {
        this.complainDate = complainDate;
    }

    public void setComplainResolvedDate(String complainResolvedDate) {
        this.complainResolvedDate = complainResolvedDate;
    }

    public String getComplainResolvedBy() {
        return complainResolvedBy;
    }

    public void setComplainResolvedBy(String complainResolvedBy) {
        this.complainResolvedBy = complainResolvedBy;
    }
}
