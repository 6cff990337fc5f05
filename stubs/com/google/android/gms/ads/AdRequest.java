/* A plain stand-in for the Google Mobile Ads SDK so the app runs here: no network, no ads (none ever loads), no sign-in. */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
