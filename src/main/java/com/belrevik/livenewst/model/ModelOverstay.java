/*
 * Pairs a device id with a device name as strings, with no logic beyond storing them.
 */
package com.belrevik.livenewst.model;

public class ModelOverstay {
    private String deviceid;
    private String devicename;

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getDevicename() {
        return devicename;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }
}
