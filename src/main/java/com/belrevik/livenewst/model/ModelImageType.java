/*
 * Pairs the strings exp_type and m_id through plain accessors; both start null and are stored
 * unchanged.
 */
package com.belrevik.livenewst.model;

public class ModelImageType {
    private String exp_type;
    private String m_id;

    public String getExp_type() {
        return exp_type;
    }

    public void setExp_type(String exp_type) {
        this.exp_type = exp_type;
    }

    public String getM_id() {
        return m_id;
    }

    public void setM_id(String m_id) {
        this.m_id = m_id;
    }
}
