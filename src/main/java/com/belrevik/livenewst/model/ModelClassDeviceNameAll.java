/*
 * Holds a device's dname and did, plus a tick flag that can be set but has no getter in this
 * class.
 */
package com.belrevik.livenewst.model;

public class ModelClassDeviceNameAll {
    private boolean tick;
    private String dname;
    private String did;

    public void setTick(boolean tick) {
        this.tick = tick;
    }

    public String getDname() {
        return dname;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }
}
