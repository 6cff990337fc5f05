/*
 * Holds the answer about a user's number: the number, promotion, network and ad flags, info and
 * promo texts, hlr and an audio switch. Only msisdn, network, infotext and showad have getters.
 */
package com.obdafen.bdflixlive.bean;

public class MsisdnJson {

    private String msisdn, infotext, promourl, promotexturl, hlr;
    private int promotion, network, showad;
    private boolean showaudio;

    /**
     * The constructor mixes ints and Strings out of field order, so a caller must match this
     * sequence exactly.
     */
    public MsisdnJson(String msisdn, int promotion, int network, String infotext, String promourl,
                      String promotexturl, int showad, String hlr, boolean showaudio) {
        this.msisdn = msisdn;
        this.promotion = promotion;
        this.network = network;
        this.infotext = infotext;
        this.promourl = promourl;
        this.promotexturl = promotexturl;
        this.showad = showad;
        this.hlr = hlr;
        this.showaudio = showaudio;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public int getNetwork() {
        return network;
    }

    public String getInfotext() {
        return infotext;
    }

    public int getShowad() {
        return showad;
    }
}
