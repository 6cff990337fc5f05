/*
 * Builds the server endpoint URLs from one base address, fetches a response body as a string
 * through RequestTask, and turns JSON or plain-text responses into bean objects. Each list parser
 * clears a static list, fills it item by item from a JSON array and returns that same list object,
 * or returns null as soon as any key is missing or has the wrong type. Several parsers share one
 * list: six fill jsonData and two fill subData, so a later call empties the list an earlier caller
 * still holds. getDuration and getDynamicEpisodeList parse plain text rather than JSON.
 */
package com.obdafen.bdflixlive.others;

import android.util.Log;

import com.obdafen.bdflixlive.bean.Account_Subscription_DataModel;
import com.obdafen.bdflixlive.bean.LoginJson;
import com.obdafen.bdflixlive.bean.MsisdnJson;
import com.obdafen.bdflixlive.bean.Product;
import com.obdafen.bdflixlive.bean.Promo;
import com.obdafen.bdflixlive.bean.Referral_DataModel;
import com.obdafen.bdflixlive.bean.SingleAudio;
import com.obdafen.bdflixlive.bean.SingleEpisode;
import com.obdafen.bdflixlive.bean.SingleVideoDetail;
import com.obdafen.bdflixlive.bean.SingleVideoJson;
import com.obdafen.bdflixlive.bean.SubJson;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class HTTPGateway {

    /**
     * The base comes from the system property bdflix.base.url when it is set, otherwise from the
     * default. Every endpoint below is concatenated in a static initialiser, so the property must
     * be set before this class is first loaded. Each path is appended with no separator, so the
     * base must end in a slash.
     */
    public static final String BASE_URL = System.getProperty("bdflix.base.url", "https://streamapp.example/api/");

    public static final String VIEW = BASE_URL+ "flix_json_app_data";
    public static final String LOGIN_DETAILS = BASE_URL + "flix_makemylogingettoken";
    public static final String CHECK_MSISDN = BASE_URL + "flix_request_msisdn";
    public static final String SIGNUP = BASE_URL + "flix_signup";
    public static final String CHECK_SDP = BASE_URL + "flix_sub_instant_sdp";
    public static final String INSTANT_SUB = BASE_URL + "flix_sub_instant";
    public static final String INSTANT_UNSUB = BASE_URL + "flix_unsub_instant";
    public static final String CAT_JSON_POST = BASE_URL + "flixlist_json_app";
    public static final String VIDEO_DETAILS = BASE_URL + "flixlist_json_app_single";
    public static final String MY_LIST = BASE_URL + "flix_mylist";
    public static final String ADD_MY_LIST = BASE_URL + "flix_setmylist";
    public static final String REMOVE_MY_LIST = BASE_URL + "flix_unsetmylist";
    public static final String POST_PLAY_TIME = BASE_URL + "flix_postplaytime";
    public static final String POST_PLAY_TIME_PREV = BASE_URL + "flix_postplaytime_preview";
    public static final String POST_FEEDBACK = BASE_URL + "flix_postfeedback";
    public static final String POST_COMMENT = BASE_URL + "flix_postcomment";
    public static final String POST_RATING = BASE_URL + "flix_rating";
    public static final String HOME_CONTINUE_WATCH = BASE_URL + "flix_continue_list_android";
    public static final String SEARCH = BASE_URL + "flix_src_app";
    public static final String FCM_SERVER_URL = BASE_URL + "flix_entergcmid_ios";
    public static final String TOP_PLAYLIST = BASE_URL + "playlist";
    public static final String LOGOUT_REQ =BASE_URL + "flix_makemylogout";

    /**
     * Holds the same string as BASE_URL, so it also follows any property override.
     */
    public static final String BASE_URL_MSISDN = BASE_URL;
    public static final String APPINFO = BASE_URL + "flix_appinfo";
    public static final String REFERRAL = BASE_URL + "flix_referral";
    public static final String REFERRAL_LIST = BASE_URL + "flix_myreferral";
    public static final String MY_ACCOUNT = BASE_URL + "flix_myaccount";
    public static final String SUB_STATUS_CHECK = BASE_URL + "flix_subscription_status_check";
    public static final String SUBSCHEMES = BASE_URL + "flix_subschemes";


    public static ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
    public static ArrayList<SingleAudio> audioList = new ArrayList<SingleAudio>();

    /**
     * The lists from here down are the return values of the parsers below. Each call clears its
     * list and returns the same object, not a copy, so a caller that keeps the reference sees it
     * change on the next parse.
     */
    private static List<MsisdnJson> msisdnData = new ArrayList<MsisdnJson>();
    private static List<LoginJson> loginData = new ArrayList<LoginJson>();
    private static List<SubJson> subData = new ArrayList<SubJson>();
    private static List<SingleVideoJson> jsonData = new ArrayList<SingleVideoJson>();
    private static List<SingleVideoDetail> videoData = new ArrayList<SingleVideoDetail>();
    private static List<Product> products = new ArrayList<Product>();
    private static List<Promo> promoList = new ArrayList<Promo>();
    private static ArrayList<SingleEpisode>  episodeList = new ArrayList<SingleEpisode>();

    /**
     * Holds the last referrallog array read by getDynamicReferral_DataModel; no other method in
     * this class reads it.
     */
    private static JSONArray contents_referral = null;

    private static List<Referral_DataModel> acc_referralData = new ArrayList<Referral_DataModel>();
    private static final String TAG_CONTENTS_REFERRAL = "referrallog";



    /**
     * Holds the last subscriptionlog array read by getDynamicAccount_Subscription_DataModel; no
     * other method in this class reads it.
     */
    private static JSONArray contents_subscription = null;

    private static List<Account_Subscription_DataModel> acc_subscriptionData = new ArrayList<Account_Subscription_DataModel>();
    private static final String TAG_CONTENTS_SUBSCRIPTION = "subscriptionlog";


    public HTTPGateway(){

    }

    /**
     * Runs RequestTask with the URL and returns what its get() yields. Any exception thrown by
     * execute or get is swallowed and the method returns null, so callers must treat null as a
     * failed request.
     */
    public static String getHttpResponseString(String url){
        String response = null;

        try {
            response = new RequestTask().execute(url).get();

        } catch (Exception e) {

        }

        return response;
    }

    /**
     * Expects a JSON object whose subscriptionlog key holds an array of objects, each with
     * datetime, purpose, pack and amount. For example, {"subscriptionlog":[{...},{...}]} yields
     * two models. If a key is missing or the body is not an object, the method returns null, and
     * the shared list keeps any rows added before the failure until the next call clears it.
     */
    public static List<Account_Subscription_DataModel> getDynamicAccount_Subscription_DataModel(String dataAsString){

        acc_subscriptionData.clear();

        try {
            // Getting JSON Array
            JSONObject jsonObj = new JSONObject(dataAsString);
            contents_subscription = jsonObj.getJSONArray(TAG_CONTENTS_SUBSCRIPTION);

            for (int j = 0; j < contents_subscription.length(); j++) {
                JSONObject c = contents_subscription.getJSONObject(j);

                acc_subscriptionData.add(
                        new Account_Subscription_DataModel(c.getString("datetime"),
                                c.getString("purpose"),
                                c.getString("pack"),
                                c.getString("amount")
                        ));
            }
        }catch (Exception e){

            return null;
        }

        return acc_subscriptionData;
    }

    /**
     * Parses a top-level JSON array. It reads userinfo and play as ints, and response, userdetail
     * and sdpurl as strings, into the five-argument SubJson form. It shares subData with
     * getSubCredential, so calling either one empties the list the other returned.
     */
    public static List<SubJson> getSdpCredential(String dataAsString){

        subData.clear();

        try {

            JSONArray array = new JSONArray(dataAsString);

            for (int j = 0; j < array.length(); j++) {
                JSONObject c = array.getJSONObject(j);

                subData.add(
                        new SubJson(c.getInt("userinfo"),
                                c.getString("response"),
                                c.getString("userdetail"),
                                c.getInt("play"),
                                c.getString("sdpurl")
                        ));
            }
        }catch (Exception e){

            return null;
        }

        return subData;
    }

    /**
     * Works like the subscription parser, but reads the referrallog array and takes datetime,
     * referred, referredfor and points from each element.
     */
    public static List<Referral_DataModel> getDynamicReferral_DataModel(String dataAsString){

        acc_referralData.clear();

        try {
            // Getting JSON Array
            JSONObject jsonObj = new JSONObject(dataAsString);
            contents_referral = jsonObj.getJSONArray(TAG_CONTENTS_REFERRAL);

            for (int j = 0; j < contents_referral.length(); j++) {
                JSONObject c = contents_referral.getJSONObject(j);

                acc_referralData.add(
                        new Referral_DataModel(c.getString("datetime"),
                                c.getString("referred"),
                                c.getString("referredfor"),
                                c.getString("points")
                        ));
            }
        }catch (Exception e){

            return null;
        }

        return acc_referralData;
    }

    /**
     * One element with a missing or mistyped field, such as showaudio not being readable as a
     * boolean, makes the whole call return null instead of skipping that element.
     */
    public static List<MsisdnJson> getMsisdnCredential(String dataAsString){

        msisdnData.clear();

        try {

            JSONArray array = new JSONArray(dataAsString);

            for (int j = 0; j < array.length(); j++) {
                JSONObject c = array.getJSONObject(j);

                msisdnData.add(
                        new MsisdnJson(c.getString("msisdn"),
                                c.getInt("promotion"),
                                c.getInt("network"),
                                c.getString("infotext"),
                                c.getString("promourl"),
                                c.getString("promotexturl"),
                                c.getInt("showad"),
                                c.getString("hlr"),
                                c.getBoolean("showaudio")

                        ));
            }
        }catch (Exception e){

            return null;
        }

        return msisdnData;
    }

    /**
     * Every element must carry all nineteen fields, from result through audioad. A single absent
     * field returns null for the whole response.
     */
    public static List<LoginJson> getLoginCredential(String dataAsString){

        loginData.clear();

        try {

            JSONArray array = new JSONArray(dataAsString);

            for (int j = 0; j < array.length(); j++) {
                JSONObject c = array.getJSONObject(j);

                loginData.add(
                        new LoginJson(c.getString("result"),
                                c.getString("token"),
                                c.getInt("play"),
                                c.getString("packcode"),
                                c.getString("packname"),
                                c.getString("packtext"),
                                c.getString("msisdn"),
                                c.getInt("enforce"),
                                c.getString("enforcetext"),
                                c.getInt("currentversion"),
                                c.getInt("concurrent"),
                                c.getString("concurrenttext"),
                                c.getInt("consent"),
                                c.getString("consenttext"),
                                c.getString("consenturl"),
                                c.getInt("referral"),
                                c.getString("referralimage"),
                                c.getInt("showad"),
                                c.getBoolean("audioad")
                        ));
            }
        }catch (Exception e){

            return null;
        }

        return loginData;
    }

    /**
     * Works like getSdpCredential but uses the four-argument SubJson constructor and never reads
     * sdpurl, so a response without that key still parses here.
     */
    public static List<SubJson> getSubCredential(String dataAsString){

        subData.clear();

        try {

            JSONArray array = new JSONArray(dataAsString);

            for (int j = 0; j < array.length(); j++) {
                JSONObject c = array.getJSONObject(j);

                subData.add(
                        new SubJson(c.getInt("userinfo"),
                                c.getString("response"),
                                c.getString("userdetail"),
                                c.getInt("play")
                        ));
            }
        }catch (Exception e){

            return null;
        }

        return subData;
    }

    /**
     * Takes an already parsed array, so JSON syntax errors are the caller's concern. Here only a
     * missing or mistyped field, or a null array, leads to a null result. Each element needs nine
     * string fields.
     */
    public static List<SingleVideoJson> getDynamicSingleVideoJSONArray(JSONArray jsonArray){

        jsonData.clear();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject json_category = jsonArray.getJSONObject(i);

                jsonData.add(new SingleVideoJson(
                        json_category.getString("contentid"),
                        json_category.getString("name"),
                        json_category.getString("image_location"),
                        json_category.getString("catcode"),
                        json_category.getString("duration"),
                        json_category.getString("cp"),
                        json_category.getString("genre"),
                        json_category.getString("hd"),
                        json_category.getString("isfree")

                ));

            }


        } catch (Exception e) {

            return null;
        }

        return jsonData;
    }

    /**
     * Maps each playlist item's mediaid, title, image and file onto the four-argument
     * SingleVideoJson. No duration, category or flag keys are read.
     */
    public static List<SingleVideoJson> getDynamicTop20VideoContent(JSONArray jsonArray){

        jsonData.clear();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject json_category = jsonArray.getJSONObject(i);

                jsonData.add(new SingleVideoJson(
                        json_category.getString("mediaid"),
                        json_category.getString("title"),
                        json_category.getString("image"),
                        json_category.getString("file")
                ));

            }


        } catch (Exception e) {

            return null;
        }

        return jsonData;
    }

    /**
     * Continue-watching items also carry url, and they read watched, playposition and showad as
     * ints, which gives the eleven-argument SingleVideoJson form.
     */
    public static List<SingleVideoJson> getDynamicSingleContinueWatch(JSONArray jsonArray){

        jsonData.clear();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject json_category = jsonArray.getJSONObject(i);

                jsonData.add(new SingleVideoJson(
                        json_category.getString("contentid"),
                        json_category.getString("name"),
                        json_category.getString("image_location"),
                        json_category.getString("catcode"),
                        json_category.getString("url"),
                        json_category.getInt("watched"),
                        json_category.getInt("playposition"),
                        json_category.getString("duration"),
                        json_category.getInt("showad"),
                        json_category.getString("hd"),
                        json_category.getString("isfree")
                ));

            }


        } catch (Exception e) {

            return null;
        }

        return jsonData;
    }

    /**
     * Builds each Product through setters, not a constructor. size must be readable as an int, and
     * all seven keys must be present in every element.
     */
    public static List<Product> getDynamicSliderJSONArray(JSONArray jsonArray){

        products.clear();

        try{
            for(int i=0; i<jsonArray.length(); i++){
                Product product = new Product();
                JSONObject json_product = jsonArray.getJSONObject(i);

                product.setContentId(json_product.getString("contentid"));
                product.setName(json_product.getString("name"));
                product.setImage(json_product.getString("image_location"));
                product.setCatCode(json_product.getString("catcode"));
                product.setSize(json_product.getInt("size"));
                product.setType(json_product.getString("type"));
                product.setUrl(json_product.getString("url"));

                products.add(product);

            }

        }catch (Exception e){

            return null;
        }

        return products;
    }

    /**
     * Each promo needs showinapp as an int and promourl, promotexturl and type as strings.
     */
    public static List<Promo> getDynamicPromoJSONArray(JSONArray jsonArray){

        promoList.clear();

        try{
            for(int i=0; i<jsonArray.length(); i++){

                JSONObject json_promo = jsonArray.getJSONObject(i);

                promoList.add(new Promo(
                        json_promo.getInt("showinapp"),
                        json_promo.getString("promourl"),
                        json_promo.getString("promotexturl"),
                        json_promo.getString("type")

                ));


            }

        }catch (Exception e){

            return null;
        }

        return promoList;
    }

    /**
     * Reads the contents array from a category response object. The field mapping is the same as
     * in getDynamicCatJSONSeeAll, so both give the same items for the same object.
     */
    public static List<SingleVideoJson> getDynamicCatJSONPOST(JSONObject jsonObject){

        jsonData.clear();

        try {
            JSONArray jsonArray = jsonObject.getJSONArray("contents");
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject json_category = jsonArray.getJSONObject(i);

                jsonData.add(new SingleVideoJson(
                        json_category.getString("contentid"),
                        json_category.getString("name"),
                        json_category.getString("image_location"),
                        json_category.getString("catcode"),
                        json_category.getString("duration"),
                        json_category.getString("cp"),
                        json_category.getString("genre"),
                        json_category.getString("hd"),
                        json_category.getString("isfree")
                ));

            }


        } catch (Exception e) {

            return null;
        }

        return jsonData;
    }

    public static List<SingleVideoJson> getDynamicCatJSONSeeAll(JSONObject jsonObject){

        jsonData.clear();

        try {
            JSONArray jsonArray = jsonObject.getJSONArray("contents");
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject json_category = jsonArray.getJSONObject(i);

                jsonData.add(new SingleVideoJson(
                        json_category.getString("contentid"),
                        json_category.getString("name"),
                        json_category.getString("image_location"),
                        json_category.getString("catcode"),
                        json_category.getString("duration"),
                        json_category.getString("cp"),
                        json_category.getString("genre"),
                        json_category.getString("hd"),
                        json_category.getString("isfree")
                ));

            }


        } catch (Exception e) {

            return null;
        }

        return jsonData;
    }

    /**
     * These rows use the length and catname keys in the positions that other parsers fill from
     * duration and genre. The last two arguments, filled elsewhere from hd and isfree, are fixed
     * to "0".
     */
    public static List<SingleVideoJson> getDynamicJSONContinueWatchSR(String response){

        jsonData.clear();

        try {

            JSONArray array = new JSONArray(response);

            for (int j = 0; j < array.length(); j++) {
                JSONObject c = array.getJSONObject(j);

                jsonData.add(
                        new SingleVideoJson(c.getString("contentid"),
                                c.getString("name"),
                                c.getString("image_location"),
                                c.getString("catcode"),
                                c.getString("length"),
                                c.getString("cp"),
                                c.getString("catname"),
                                "0",
                                "0"
                        ));
            }


        }catch (Exception e){

            return null;
        }

        return jsonData;
    }

    /**
     * Each element must supply twenty-two fields. hd is read as an int here, unlike the list
     * parsers, which take hd as a string.
     */
    public static List<SingleVideoDetail> getDynamicVideoDeatail(String dataString){

        videoData.clear();

        try {

            JSONArray array = new JSONArray(dataString);

            for (int j = 0; j < array.length(); j++) {
                JSONObject c = array.getJSONObject(j);

                videoData.add(
                        new SingleVideoDetail(c.getString("id"),
                                c.getString("name"),
                                c.getString("info"),
                                c.getString("length"),
                                c.getString("genre"),
                                c.getString("catcode"),
                                c.getString("url"),
                                c.getString("image_location"),
                                c.getInt("playposition"),
                                c.getInt("mylist"),
                                c.getInt("episode"),
                                c.getString("serialname"),
                                c.getString("episodelist"),
                                c.getString("rating"),
                                c.getInt("freecontent"),
                                c.getString("urlpreview"),
                                c.getInt("showad"),
                                c.getString("sharable"),
                                c.getInt("hd"),
                                c.getString("url_hd"),
                                c.getString("cp"),
                                c.getString("length2")
                        ));
            }
        }catch (Exception e){

            return null;
        }

        return videoData;
    }

    /**
     * Returns the category string. It returns "" when the input is null or is not a JSON object
     * with a category key. Failures are only logged, never thrown.
     */
    public static String getDynamicTitleString(String categorydata){
        String title="";

        if(categorydata!=null){

          try {

              JSONObject jsonObj = new JSONObject(categorydata);

              title = jsonObj.getString("category");

          }catch (Exception e){
              Log.d("TAG", "Error Occured");
          }

        }else{
            Log.e("HTTPGateway", "Couldn't get any data from the url");
        }

        return title;
    }

    /**
     * Parses plain text with one episode per line as title;code. For example, "Part 1;A1\r\nPart
     * 2;A2" becomes (Part 1, A1) and (Part 2, A2) once the carriage returns are stripped. Text
     * after a second semicolon is ignored, and split drops a trailing newline. A line without a
     * code throws at seperated[1], and the catch then returns the episodes parsed so far. Unlike
     * the JSON parsers, this method never returns null, and a null body gives an empty list
     * because clear runs first.
     */
    public static ArrayList<SingleEpisode> getDynamicEpisodeList(String responseBody){
        try{
            episodeList.clear();

            String[] lines = responseBody.split("\n");

            for (int i = 0; i < lines.length; i++) {
                String line = lines[i].replace("\r",  "");

                String[] seperated = line.split(";");
                SingleEpisode episode = new SingleEpisode();
                episode.episodeTitle = seperated[0];
                episode.episodeCode = seperated[1];
                episodeList.add(episode);
            }

        }catch (Exception e){
            Log.d("TAG", "Error Occured");
        }

        return episodeList;
    }

    /**
     * Returns whole seconds from an h:m:s, m:s or s string. For example, "1:02:03" gives 3 s + 2
     * min + 1 h = 3,723,000 ms, which returns 3723, and "05:30" gives 330. Only the last three
     * parts count, so "1:00:00:00" gives 0. A non-numeric part throws NumberFormatException to the
     * caller.
     */
    public static int getDuration(String durationString){
        long timeInMilliSec =0;

        //Split the duration string based on ":" to get hours, minutes and seconds
        String[] seperated = durationString.split(":");

        //Parts are read from the end: the last one is seconds, then minutes, then hours
        int i = seperated.length - 1;

        if (i >= 0) {
            //Convert into milliseconds from seconds
            timeInMilliSec += TimeUnit.SECONDS.toMillis(Long.parseLong(seperated[i]));
            i--;
        }
        if (i >= 0) {
            //Convert into milliseconds from minutes
            timeInMilliSec += TimeUnit.MINUTES.toMillis(Long.parseLong(seperated[i]));
            i--;
        }
        if (i >= 0) {
            //Convert into milliseconds from hours
            timeInMilliSec += TimeUnit.HOURS.toMillis(Long.parseLong(seperated[i]));
        }

        //converting milliseconds to seconds
        return (int) timeInMilliSec / 1000;

    }

    /**
     * Accepts names ending in .3gp or .mp4 in all-lower or all-upper case only, so a mixed-case
     * name such as .Mp4 is rejected. As a non-static inner class, it can only be created through
     * an HTTPGateway instance.
     */
    class FileExtensionFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            return (name.endsWith(".3gp") || name.endsWith(".mp4") || name.endsWith(".3GP") || name.endsWith(".MP4"));
        }
    }
}
