package com.obdafen.bdflixlive.audio;

import org.json.JSONObject;

/**
 * Server calls of the audio section; the URLs are built by others.ServerUtilities.
 */
public class ServerUtilities {

    /**
     * One page (from 1) of the songs whose names contain the text; null on failure.
     */
    public static JSONObject checkAppSearch(String search, String msisdn, int page) {
        return com.obdafen.bdflixlive.others.ServerUtilities.getObject(
                com.obdafen.bdflixlive.others.HTTPGateway.SEARCH,
                "search", search, "msisdn", msisdn, "page", String.valueOf(page), "type", "audio");
    }
}
