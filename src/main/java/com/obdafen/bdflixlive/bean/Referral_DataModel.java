/*
 * Holds one referral history row: when it happened, who was referred, the charge type and the
 * points, all as strings read through getters.
 */
package com.obdafen.bdflixlive.bean;

public class Referral_DataModel {

    private String date_time, referred, charge_type, referredPoint;

    /**
     * All four arguments are Strings, so a swapped order compiles unnoticed.
     */
    public Referral_DataModel(String date_time, String referred, String charge_type, String referredPoint) {
        this.date_time = date_time;
        this.referred = referred;
        this.charge_type = charge_type;
        this.referredPoint = referredPoint;
    }

    public String getDate_time() {
        return date_time;
    }

    public String getReferred() {
        return referred;
    }

    public String getCharge_type() {
        return charge_type;
    }

    public String getReferredPoint() {
        return referredPoint;
    }
}
