/*
 * Pairs a dname string with an expiry string; both start null and are stored and returned
 * unchanged by their accessors.
 */
package com.belrevik.livenewst.model;

public class ModelClassExpiry {
    private String dname;
    private String expiry;

    public String getDname() {
        return dname;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }
}
