/*
 * Holds a promotion's show flag, promo URL, promo text URL and type, set once in the constructor
 * and read through getters.
 */
package com.obdafen.bdflixlive.bean;

public class Promo {

    private int show;
    private String promourl, promotexturl, promoType;

    /**
     * The three Strings follow the show flag in this order, and a swap still compiles.
     */
    public Promo(int show, String promourl, String promotexturl, String promoType) {
        this.show = show;
        this.promourl = promourl;
        this.promotexturl = promotexturl;
        this.promoType = promoType;
    }

    public int getShow() {
        return show;
    }

    public String getPromourl() {
        return promourl;
    }

    public String getPromotexturl() {
        return promotexturl;
    }

    public String getPromoType() {
        return promoType;
    }
}
