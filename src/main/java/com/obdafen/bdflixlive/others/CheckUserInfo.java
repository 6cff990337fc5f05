/*
 * Keeps the user's state in static fields shared across the whole process. loadUser must run
 * first, as MyApplication.onCreate does, to read the number, PIN, consent and device id from a
 * private preferences file. storeUser and changeConsentToSp update both memory and that file.
 * getUserMsisdnInfo and getUserLoginInfo call the server on the calling thread, so they belong off
 * the main thread; they fill the remaining fields, which stay "" or 0 until a call succeeds.
 */
package com.obdafen.bdflixlive.others;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.obdafen.bdflixlive.bean.LoginJson;
import com.obdafen.bdflixlive.bean.MsisdnJson;

import java.util.List;
import java.util.UUID;

/**
 * The signed-in user's state. Number, PIN, consent and device id are kept in SharedPreferences and
 * loaded at start; the rest comes from the msisdn and login lookups.
 */
public class CheckUserInfo {

    private static final String PREFS = "bdflix_user";

    /**
     * Empty until loadUser runs; after that it holds a stored or newly generated UUID, which is
     * sent with each login.
     */
    public static String deviceId = "";

    /**
     * These defaults hold before loadUser runs and for a user who never stored a number.
     */
    private static String userMsisdn = "", userPinCode = "", currentSection = "video";
    private static String msisdnFromServer = "", userInfoText = "", userToken = "";
    private static String conCurrentText = "", consentText = "", consentUrl = "";
    private static int userNetworkAccess, showAdStatus, userPlayStatus, conCurrentStatus, consentStatus;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Loads the stored number, PIN and consent; makes the device id on the first start.
     */
    public static void loadUser(Context context) {
        SharedPreferences sp = prefs(context);
        userMsisdn = sp.getString("msisdn", "");
        userPinCode = sp.getString("pin", "");
        consentStatus = sp.getInt("consent", 0);
        // The null default marks the first start. The id is written only here, always as a
        // non-null UUID string.
        deviceId = sp.getString("deviceid", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            // apply writes in the background, but deviceId is already set in memory, so later
            // calls in this process see it at once.
            sp.edit().putString("deviceid", deviceId).apply();
        }
    }

    public static void storeUser(Context context, String msisdn, String pin) {
        userMsisdn = msisdn;
        userPinCode = pin;
        // Memory is updated before the write, so the getters return the new values even while
        // apply is still pending.
        prefs(context).edit().putString("msisdn", msisdn).putString("pin", pin).apply();
    }

    public static String getUserMsisdn() {
        return userMsisdn;
    }

    public static String getUserPinCode() {
        return userPinCode;
    }

    /**
     * Exactly 13 ASCII digits.
     */
    public static boolean isValidPhoneNumber(String number) {
        // A null number gives false instead of throwing.
        return number != null && number.matches("^[0-9]{13}$");
    }

    public static void setCurrentSection(Activity activity, String section) {
        // This overwrites the single shared section name; whichever screen calls it last wins.
        currentSection = section;
    }

    public static String getCurrentSection() {
        return currentSection;
    }

    /**
     * Asks the server which number this network sees; false when there is no answer.
     */
    public static boolean getUserMsisdnInfo(Activity activity) {
        // Sends the stored number, which is "" before one is stored. The first entry of the reply
        // fills the four network fields.
        List<MsisdnJson> reply = HTTPGateway.getMsisdnCredential(
                ServerUtilities.getString(HTTPGateway.CHECK_MSISDN, "msisdn", userMsisdn));
        // With no reply, the earlier values are kept rather than cleared.
        if (reply == null || reply.isEmpty()) {
            return false;
        }
        MsisdnJson info = reply.get(0);
        msisdnFromServer = info.getMsisdn();
        userNetworkAccess = info.getNetwork();
        userInfoText = info.getInfotext();
        showAdStatus = info.getShowad();
        return true;
    }

    /**
     * Logs the number in. Token, play status and consent are taken only from a successful login, and
     * cleared otherwise; the concurrent-session answer is taken from any reply.
     */
    public static boolean getUserLoginInfo(Activity activity, String msisdn, String pin) {
        // Sends deviceId, so loadUser must have run first; otherwise an empty id is sent.
        List<LoginJson> reply = HTTPGateway.getLoginCredential(ServerUtilities.getString(HTTPGateway.LOGIN_DETAILS,
                "msisdn", msisdn, "pin", pin, "deviceid", deviceId));
        if (reply == null || reply.isEmpty()) {
            return false;
        }
        LoginJson login = reply.get(0);
        // These are set before the success test, so a refused login still carries the concurrent
        // status and text.
        conCurrentStatus = login.getConcurrent();
        conCurrentText = login.getConcurrenttext();
        // Only the exact lowercase result "success" counts. Calling equals on the literal gives
        // false for a null result instead of throwing.
        boolean success = "success".equals(login.getResult());
        userToken = success ? login.getToken() : "";
        userPlayStatus = success ? login.getPlay() : 0;
        // Consent is cleared in memory only; the value stored in preferences stays as it was.
        consentStatus = success ? login.getConsent() : 0;
        // Unlike the consent status, the consent text and URL are taken from any reply, successful
        // or not.
        consentText = login.getConsenttext();
        consentUrl = login.getConsenturl();
        return success;
    }

    public static String getMsisdnFromServer() {
        return msisdnFromServer;
    }

    public static int getUserNetworkAccess() {
        return userNetworkAccess;
    }

    public static String getUserInfoText() {
        return userInfoText;
    }

    public static int getShowAdStatus() {
        return showAdStatus;
    }

    public static String getUserToken() {
        return userToken;
    }

    public static int getUserPlayStatus() {
        return userPlayStatus;
    }

    public static int getConCurrentStatus() {
        return conCurrentStatus;
    }

    public static String getConCurrentText() {
        return conCurrentText;
    }

    public static int getConsentStatus() {
        return consentStatus;
    }

    public static String getConsentText() {
        return consentText;
    }

    public static String getConsentUrl() {
        return consentUrl;
    }

    public static void changeConsentToSp(Activity activity, int consent) {
        consentStatus = consent;
        // Both memory and preferences change, so the choice survives a restart through loadUser.
        prefs(activity).edit().putInt("consent", consent).apply();
    }
}
