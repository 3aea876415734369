/*
 * Gson fills the two fields by name from the JSON answer. There are no setters.
 */
package com.zentetec.clashofcash.ws.models;

/**
 * The backend's answer to a redeem request.
 */
public class PaytmReq {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
