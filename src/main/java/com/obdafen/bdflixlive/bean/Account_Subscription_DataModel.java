/*
 * Holds one subscription history row as four strings, date_time, purpose, pack and amount, with no
 * getters.
 */
package com.obdafen.bdflixlive.bean;

public class Account_Subscription_DataModel {

    private String date_time, purpose, pack, amount;

    public Account_Subscription_DataModel(String date_time, String purpose, String pack, String amount) {
        this.date_time = date_time;
        this.purpose = purpose;
        this.pack = pack;
        this.amount = amount;
    }
}
