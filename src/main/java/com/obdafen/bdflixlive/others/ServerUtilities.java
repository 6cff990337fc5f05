/*
 * Builds and sends each server request. buildUrl joins an endpoint and key/value pairs into a
 * query string. getString and getObject fetch that URL as text or as a JSONObject, and getArray
 * parses the text into a JSONArray. Each public call only names its endpoint and its pairs. These
 * calls block, so callers run them off the main thread, as the fragments' threads do.
 */
package com.obdafen.bdflixlive.others;

import android.app.Activity;
import android.util.Log;

import com.obdafen.bdflixlive.json.GetJSONObject;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One static call per server request. Each builds the endpoint URL with URL-encoded query parameters
 * and fetches it through GetJSONObject; a failed request gives null.
 */
public class ServerUtilities {

    /**
     * Pairs are passed as key, value, key, value, and a trailing key with no value is dropped. For
     * example, endpoint E with ("q", "a b", "page", "2") gives E?q=a+b&page=2. Keys are not
     * encoded, and a null value yields "key=" with nothing after it.
     */
    private static String buildUrl(String endpoint, String... keysAndValues) throws Exception {
        StringBuilder url = new StringBuilder(endpoint);
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            url.append(i == 0 ? '?' : '&').append(keysAndValues[i]).append('=');
            if (keysAndValues[i + 1] != null) {
                // Values are form-encoded: spaces become +, and & and = are escaped so they can't
                // split the query.
                url.append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
        }
        return url.toString();
    }

    public static String getString(String endpoint, String... keysAndValues) {
        try {
            // Exceptions from buildUrl and from the fetch are caught together here.
            return GetJSONObject.getJSONObject(buildUrl(endpoint, keysAndValues));
        } catch (Exception e) {
            Log.d("ServerUtilities", "Request failed: " + endpoint);
            return null;
        }
    }

    public static JSONObject getObject(String endpoint, String... keysAndValues) {
        try {
            return GetJSONObject.getJSONObject2(buildUrl(endpoint, keysAndValues));
        } catch (Exception e) {
            Log.d("ServerUtilities", "Request failed: " + endpoint);
            return null;
        }
    }

    private static JSONArray getArray(String endpoint, String... keysAndValues) {
        try {
            // A null string from a failed fetch makes the JSONArray constructor throw, and the
            // catch turns that into null, just as it does for a malformed body.
            return new JSONArray(getString(endpoint, keysAndValues));
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONArray requestForViewContent(String msisdn, String type, String code) {
        return getArray(HTTPGateway.VIEW, "msisdn", msisdn, "type", type, "code", code);
    }

    /**
     * tc, page and resolution are sent as decimal text; msisdn is always the stored user number
     * rather than a parameter.
     */
    public static JSONObject requestForCatJsonPost(Activity activity, String catCode, int tc, int page, int resolution) {
        return getObject(HTTPGateway.CAT_JSON_POST, "catcode", catCode, "tc", String.valueOf(tc),
                "page", String.valueOf(page), "resolution", String.valueOf(resolution),
                "msisdn", CheckUserInfo.getUserMsisdn());
    }

    public static String checkDetailInfo(Activity activity, String id, String msisdn, String token, String resolution) {
        return getString(HTTPGateway.VIDEO_DETAILS, "id", id, "msisdn", msisdn, "token", token, "resolution", resolution);
    }

    public static JSONArray requestForContentPlaylist() {
        // Passing no pairs makes the URL the endpoint alone.
        return getArray(HTTPGateway.TOP_PLAYLIST);
    }

    public static JSONObject requestForMyList(Activity activity, String msisdn, int page) {
        return getObject(HTTPGateway.MY_LIST, "msisdn", msisdn, "page", String.valueOf(page));
    }

    public static JSONObject checkAppSearch(String search, String msisdn, int page) {
        return getObject(HTTPGateway.SEARCH, "search", search, "msisdn", msisdn, "page", String.valueOf(page));
    }

    public static String checkAppInfo(Activity activity, String type, String msisdn) {
        return getString(HTTPGateway.APPINFO, "type", type, "msisdn", msisdn);
    }

    public static String registerToAddMyList(Activity activity, String id, String msisdn) {
        return getString(HTTPGateway.ADD_MY_LIST, "id", id, "msisdn", msisdn);
    }

    public static String registerRemoveFromMyList(Activity activity, String id, String msisdn) {
        return getString(HTTPGateway.REMOVE_MY_LIST, "id", id, "msisdn", msisdn);
    }

    public static String postComment(Activity activity, String id, String msisdn, String text) {
        return getString(HTTPGateway.POST_COMMENT, "id", id, "msisdn", msisdn, "comment", text);
    }

    public static String postRating(Activity activity, String id, String msisdn, String rating, String deviceId) {
        return getString(HTTPGateway.POST_RATING, "id", id, "msisdn", msisdn, "rating", rating, "deviceid", deviceId);
    }

    public static String postConsent(Activity activity, String msisdn, String consentUrl, String consent, String deviceId) {
        // The endpoint is the consentUrl the caller passes in, rather than an HTTPGateway
        // constant.
        return getString(consentUrl, "msisdn", msisdn, "consent", consent, "deviceid", deviceId);
    }

    /**
     * Positions are milliseconds; a preview play goes to the preview endpoint.
     */
    public static String registerPostPlayTime(int position, String id, String msisdn, int seconds, String playType) {
        // Any playType containing "preview", such as "preview" or "single-preview", goes to the
        // preview endpoint; null and every other type go to the normal one.
        String endpoint = playType != null && playType.contains("preview") ? HTTPGateway.POST_PLAY_TIME_PREV : HTTPGateway.POST_PLAY_TIME;
        return getString(endpoint, "position", String.valueOf(position), "id", id, "msisdn", msisdn,
                "seconds", String.valueOf(seconds));
    }

    public static String requestForReferral(Activity activity, String msisdn, String referred) {
        return getString(HTTPGateway.REFERRAL, "msisdn", msisdn, "referred", referred);
    }

    public static String requestForReferralList(Activity activity, String msisdn) {
        return getString(HTTPGateway.REFERRAL_LIST, "msisdn", msisdn);
    }

    public static String requestForSignUp(String msisdn) {
        return getString(HTTPGateway.SIGNUP, "msisdn", msisdn);
    }

    public static String requestForSubscription(String msisdn, String pack) {
        return getString(HTTPGateway.INSTANT_SUB, "msisdn", msisdn, "pack", pack);
    }
}
