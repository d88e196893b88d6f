/*
 * Holds one record of thirteen String fields, among them v-prefixed type, company, capacity and
 * model fields, an expiry date, an image value and several identifiers. All of them sit behind
 * plain accessors that store and return values as given.
 */
package com.belrevik.livenewst.model;

public class ModelMaintainance {
    /**
     * Accessors for the v-prefixed fields keep a lowercase v after get and set, as in getvType and
     * setvType, so callers must use that exact method spelling.
     */
    private String vType;
    private String name;
    /**
     * srid, did and maintainanceId are separate strings. Nothing here ties them together or checks
     * that they are unique.
     */
    private String srid;
    private String remark;
    private String vCompany;
    private String vCapacity;
    private String vModel;
    private String did;
    private String deviceName;
    /**
     * expiryDate is plain text that nothing here parses or checks against a format, so any date
     * comparison must parse it first.
     */
    private String expiryDate;
    private String exp_type;
    /**
     * image is a String, so whatever form the image takes is stored as text without any size or
     * content check.
     */
    private String image;
    private String maintainanceId;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMaintainanceId() {
        return maintainanceId;
    }

    public void setMaintainanceId(String maintainanceId) {
        this.maintainanceId = maintainanceId;
    }

    public String getvCapacity() {
        return vCapacity;
    }

    public void setvCapacity(String vCapacity) {
        this.vCapacity = vCapacity;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getvCompany() {
        return vCompany;
    }

    public void setvCompany(String vCompany) {
        this.vCompany = vCompany;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getExp_type() {
        return exp_type;
    }

    public void setExp_type(String exp_type) {
        this.exp_type = exp_type;
    }

    public String getSrid() {
        return srid;
    }

    public void setSrid(String srid) {
        this.srid = srid;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getvType() {
        return vType;
    }

    public void setvType(String vType) {
        this.vType = vType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getvModel() {
        return vModel;
    }

    public void setvModel(String vModel) {
        this.vModel = vModel;
    }
}
