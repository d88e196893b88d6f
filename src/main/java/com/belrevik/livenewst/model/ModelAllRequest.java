/*
 * Plain holder for one request entry, with vehicle name, request response, message and date, all
 * strings that stay null until set and are accessed only through their getters and setters.
 */
package com.belrevik.livenewst.model;

public class ModelAllRequest {
    private String vehicleName;
    private String requestResponse;
    private String massage;
    private String date;

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public String getRequestResponse() {
        return requestResponse;
    }

    public void setRequestResponse(String requestResponse) {
        this.requestResponse = requestResponse;
    }

    public String getMassage() {
        return massage;
    }

    public void setMassage(String massage) {
        this.massage = massage;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
