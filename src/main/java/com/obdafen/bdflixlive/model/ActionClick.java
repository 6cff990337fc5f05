/*
 * Static helpers that move the app to a screen when a row, banner or button is tapped, and that
 * decide whether a content item may play. Every public entry first stores the given activity in
 * mActivity, which the later package-private steps and the handler reuse. Screen moves replace the
 * fragment in R.id.content_frame, push a back stack entry and send an analytics event. Play
 * requests keep the item in mItem and either play it at once or show a progress dialog, fetch the
 * user's status on RequestThreadCPC and let cpc_handler pick the outcome: play, subscribe, sign up
 * or a message dialog. requestForUpdateCw moves an item to the front of the shared
 * continue-watching list and rebuilds that home section.
 */
package com.obdafen.bdflixlive.model;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import com.obdafen.bdflixlive.R;
import com.obdafen.bdflixlive.activity.BannerWebViewActivity;
import com.obdafen.bdflixlive.activity.BdFlixSignUpLogInActivity;
import com.obdafen.bdflixlive.activity.ContentOverviewActivity;
import com.obdafen.bdflixlive.fragment.AudioFragment;
import com.obdafen.bdflixlive.fragment.ContentOverviewFragment;
import com.obdafen.bdflixlive.fragment.ContentPlaylistFragment;
import com.obdafen.bdflixlive.fragment.ContentSeeAllFragment;
import com.obdafen.bdflixlive.fragment.HomeFragment;
import com.obdafen.bdflixlive.fragment.MainCategoryFragment;
import com.obdafen.bdflixlive.fragment.PromoBannerFragment;
import com.obdafen.bdflixlive.fragment.SeeRecentFragment;
import com.obdafen.bdflixlive.fragment.SubscriptionFragment;
import com.obdafen.bdflixlive.others.CheckUserInfo;
import com.obdafen.bdflixlive.others.MyApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ActionClick {

    /**
     * The activity from the most recent public call; the dialogs, PlayVideo, goToSubBox and the
     * handler all run against it.
     */
    private static FragmentActivity mActivity;
    /**
     * Created only in ContentPlayCheck and dismissed by cpc_handler once the status lookup
     * finishes.
     */
    private static ProgressDialog pd;
    private static Tracker mTracker;
    /**
     * The item from the latest requestForPlay; PlayVideo sends whatever is stored here.
     */
    private static HashMap<String,String> mItem;

    /**
     * Receives the single empty message RequestThreadCPC sends after the user lookup and turns the
     * fetched status into an outcome.
     */
    static Handler cpc_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Dismiss the loading progress dialog; that of an activity already gone throws,
                // and the catch below logs it.
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }

                // The concurrency status is tested first, so its dialog wins over either access
                // type; a status outside 1 and 7 only shows the toast.
                if (CheckUserInfo.getConCurrentStatus() == 1) {

                    ConcurrentDialog();
                } else if (CheckUserInfo.getUserNetworkAccess() == 1) {

                    AccessTypeOne();
                } else if (CheckUserInfo.getUserNetworkAccess() == 7) {

                    AccessTypeSeven();
                } else {
                    Toast.makeText(mActivity, "Can't process your request now", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                // Any exception from the dismissal, the status getters or the dialogs is only
                // logged.
                Log.d("Login Error", "Error while parsing login data");
            }
        }
    };


    /**
     * Opens the banner web page as its own activity, passing the url and pack as the extras
     * "webUrl" and "pack".
     */
    public static void goToBannerWebActivity(FragmentActivity activity, String weburl, String pack) {
        try {
            mActivity = activity;
            Intent i = new Intent(mActivity, BannerWebViewActivity.class);
            i.putExtra("webUrl", weburl);
            i.putExtra("pack", pack);
            mActivity.startActivity(i);
            mTracker = ((MyApplication) mActivity.getApplication()).getDefaultTracker();
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Bkash Payment").setAction("WebView").build());
        } catch (Exception e) {
            Log.d("Error BannerWebActivity", e.toString());
        }

    }

    /**
     * Like the other goTo fragment methods, this uses the same string as tag and back stack name,
     * so Back returns to the screen underneath.
     */
    public static void goToPromoFragment(FragmentActivity activity, String url, String textUrl) {
        try {
            mActivity = activity;
            FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
            Fragment fragment = new PromoBannerFragment();
            Bundle bundle = new Bundle();
            bundle.putString("imgUrl", url);
            bundle.putString("textUrl", textUrl);
            fragment.setArguments(bundle);
            ft.replace(R.id.content_frame, fragment, "PromoBannerFragment");
            ft.addToBackStack("PromoBannerFragment");
            ft.commit();
            mTracker = ((MyApplication) mActivity.getApplication()).getDefaultTracker();
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Promo").setAction("goToPromoFragment").build());
        } catch (Exception e) {
            Log.d("Error goToPromoFragment", e.toString());
        }
    }


    /**
     * tc and resolution go into the arguments as ints, and the analytics category is the section
     * title.
     */
    public static void goToContentSeeAllFragment(FragmentActivity activity, String catTitle, String catCode, final int tc, final int resolution) {
        try {
            mActivity = activity;
            FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
            Fragment fragment = new ContentSeeAllFragment();
            Bundle bundle = new Bundle();
            bundle.putString("catTitle", catTitle);
            bundle.putString("catCode", catCode);
            bundle.putInt("tc", tc);
            bundle.putInt("resolution", resolution);

            fragment.setArguments(bundle);
            ft.replace(R.id.content_frame, fragment, "ContentSeeAllFragment");
            ft.addToBackStack("ContentSeeAllFragment");
            ft.commit();
            mTracker = ((MyApplication) mActivity.getApplication()).getDefaultTracker();
            mTracker.send(new HitBuilders.EventBuilder().setCategory(catTitle).setAction("See All").build());
        } catch (Exception e) {
            Log.d("Error goToContentSeeAll", e.toString());
        }

    }


    /**
     * Opens a main category by title and code; unlike the see-all screen it passes no count or
     * resolution.
     */
    public static void goToMainCategoryFragment(FragmentActivity activity, String catTitle, String catCode) {
        try {
            mActivity = activity;
            FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
            Fragment fragment = new MainCategoryFragment();
            Bundle bundle = new Bundle();
            bundle.putString("catTitle", catTitle);
            bundle.putString("catCode", catCode);

            fragment.setArguments(bundle);
            ft.replace(R.id.content_frame, fragment, "MainCategoryFragment");
            ft.addToBackStack("MainCategoryFragment");
            ft.commit();
            mTracker = ((MyApplication) mActivity.getApplication()).getDefaultTracker();
            mTracker.send(new HitBuilders.EventBuilder().setCategory(catTitle).setAction("Main See All").build());
        } catch (Exception e) {
            Log.d("Error MCF", e.toString());
        }
    }

    /**
     * Takes no arguments; the recent screen is built without a bundle.
     */
    public static void goToSeeRecentFragment(FragmentActivity activity) {

        try {
            mActivity = activity;
            FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
            Fragment fragment = new SeeRecentFragment();

            ft.replace(R.id.content_frame, fragment, "SeeRecentFragment");
            ft.addToBackStack("SeeRecentFragment");
            ft.commit();
            mTracker = ((MyApplication) mActivity.getApplication()).getDefaultTracker();
            mTracker.send(new HitBuilders.EventBuilder().setCategory("CW").setAction("See Recent").build());
        } catch (Exception e) {
            Log.d("Error GoToSeeRecent", e.toString());
        }

    }

    public static void goToAudioFragment(FragmentActivity activity) {

        try {
            mActivity = activity;
            FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
            Fragment fragment = new AudioFragment();
            ft.replace(R.id.content_frame, fragment, "AudioFragment");
            ft.addToBackStack("AudioFragment");
            ft.commit();
            mTracker = ((MyApplication) mActivity.getApplication()).getDefaultTracker();
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Audio").setAction("Audio Song").build());
        } catch (Exception e) {
            Log.d("Error GoToSeeRecent", e.toString());
        }

    }

    /**
     * Here resolution travels as a string, not as the int the see-all screen gets.
     */
    public static void goToContentOverViewFragment(FragmentActivity activity, String contentId, String ct, String imgSrc, String resolution) {
        try {
            mActivity = activity;
            FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
            Fragment fragment = new ContentOverviewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("contentId", contentId);
            bundle.putString("ct", ct);
            bundle.putString("img_src", imgSrc);
            bundle.putString("resolution", resolution);
            fragment.setArguments(bundle);
            ft.replace(R.id.content_frame, fragment, "ContentOverviewFragment");
            ft.addToBackStack("ContentOverviewFragment");
            ft.commit();
            mTracker = ((MyApplication) mActivity.getApplication()).getDefaultTracker();
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Content id: " + contentId).setAction("Single Content").build());
        } catch (Exception e) {
            Log.d("TAG", "Error while went to content details page");
        }

    }

    /**
     * Adds the share url and title, which the overview screen does not receive.
     */
    public static void goToContentPlaylistFragment(FragmentActivity activity, String contentId, String ct,
                                                   String imgSrc, String shareUrl, String title) {
        try {
            mActivity = activity;
            FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
            Fragment fragment = new ContentPlaylistFragment();
            Bundle bundle = new Bundle();
            bundle.putString("contentId", contentId);
            bundle.putString("ct", ct);
            bundle.putString("img_src", imgSrc);
            bundle.putString("shareUrl", shareUrl);
            bundle.putString("title", title);
            fragment.setArguments(bundle);
            ft.replace(R.id.content_frame, fragment, "ContentPlaylistFragment");
            ft.addToBackStack("ContentPlaylistFragment");
            ft.commit();
            mTracker = ((MyApplication) mActivity.getApplication()).getDefaultTracker();
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Content id: " + contentId).setAction("Video Playlist").build());
        } catch (Exception e) {
            Log.d("TAG", "Error while went to content details page");
        }
    }

    /**
     * Decides how an item plays: play_option containing "preview" or free_content containing "1"
     * starts the player directly, any other item goes through the network status check. The tests
     * match substrings, so a missing key throws, the error is logged and no event is sent.
     */
    public static void requestForPlay(FragmentActivity activity, HashMap<String,String> item) {
        try {
            mActivity = activity;
            mItem=item;
            if (mItem.get("play_option").contains("preview")) {

                PlayVideo();

            } else if (mItem.get("free_content").contains("1")) {

                PlayVideo();
            } else {
                ContentPlayCheck();
            }
            // The event is sent right after dispatch, so on the checked path it goes out before
            // the status lookup has finished.
            mTracker = ((MyApplication) mActivity.getApplication()).getDefaultTracker();
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Content id: " + mItem.get("contentid_list")).setAction("Content Play").build());
        } catch (Exception e) {
            Log.d("TAG", "Error Occured requestForPlay");
        }
    }

    /**
     * Keeps the continue-watching list in most-recent-first order without duplicates by content
     * id; if several entries match, the last one found is used. Example: list [A, B, C] with item
     * B gives [B, A, C]; a new item D gives [D, A, B, C], so the list grows by one.
     */
    public static void requestForUpdateCw(HashMap<String,String> item) {
        try {
            CWListOffline clo = new CWListOffline();
            ArrayList<HashMap<String, String>> cwList = clo.getCwListOffLine();
            boolean isMatched = false;
            int matchedIndex = 0;
            for (int i = 0; i < cwList.size(); i++) {
                HashMap<String, String> mMap = cwList.get(i);
                if (mMap.get("contentid_list").equals(item.get("contentid_list"))) {
                    isMatched = true;
                    matchedIndex = i;
                }
            }
            if (!isMatched) {
                cwList.add(0, item);
                clo.setCwListOffLine(cwList);
            } else {
                // Removing before add(0) keeps matchedIndex pointing at the matched entry.
                cwList.remove(matchedIndex);
                cwList.add(0, item);
                clo.setCwListOffLine(cwList);
            }
            // Rebuilds the whole continue-watching section with the updated list, under code "cwt"
            // and the header CWListOffline holds.
            SectionDataModel dm = new SectionDataModel();
            dm.setCatCode("cwt");
            dm.setMainCategory("");
            dm.setHeaderTitle(clo.getCatName());
            dm.setContentType(2);
            dm.setContentViewType(2);
            dm.setTc(0);
            dm.setDt(0);
            dm.setSectionData(cwList);
            ArrayList<SectionDataModel> allDataSet = HomeFragment.allDataSet;
            // The slot comes from CWListOffline, so the home screen must have stored it before
            // this runs.
            allDataSet.set(clo.getUpdateIndex(), dm);
            // Home's own list is told, so a shown home rebinds its continue watching row.
            Fragment home = mActivity.getSupportFragmentManager().findFragmentByTag(HomeFragment.FRAGMENT_TAG);
            ((RecyclerView) home.getView().findViewById(R.id.recycler_view_main)).getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            Log.d("TAG", "Error Occured Update CW");
        }

    }


    /**
     * Shows a progress dialog that the user cannot cancel, since cpc_handler is what dismisses it,
     * then fetches the user's status off the main thread.
     */
    static void ContentPlayCheck() {

        try {
            pd = new ProgressDialog(mActivity, 0);
            pd.setMessage("Loading Please Wait ...");
            pd.setIndeterminate(false);
            pd.setCancelable(false);
            pd.show();

            // Start the thread task
            new RequestThreadCPC().start();

        } catch (Exception e) {
            Log.d("TAG", "Error Occured PlayMsisdnCheck");
        }
    }


    /**
     * Worker that loads the user's number and then the login info with that number and pin, so the
     * second call sees what the first stored.
     */
    static class RequestThreadCPC extends Thread {


        RequestThreadCPC() {

        }

        @Override
        public void run() {
            // Prepare a looper for this worker thread
            Looper.prepare();

            synchronized (this) {

                try {
                    // A failure here is only logged; the handler still gets its message and
                    // decides from whatever status values are set.
                    CheckUserInfo.getUserMsisdnInfo(mActivity);
                    CheckUserInfo.getUserLoginInfo(mActivity, CheckUserInfo.getUserMsisdn(), CheckUserInfo.getUserPinCode());

                } catch (Exception e) {
                    Log.d("TAG", "Error Occured RequestThreadPMC");
                }
            }
            // Sent outside the try, so the dialog is dismissed even when the lookup fails.
            cpc_handler.sendEmptyMessage(0);
        }
    }

    /**
     * Opens the subscription screen for users who may not play; it sends no analytics event.
     */
    static void goToSubBox() {

        FragmentTransaction tx = mActivity.getSupportFragmentManager().beginTransaction();
        Fragment fragment = new SubscriptionFragment();
        tx.replace(R.id.content_frame, fragment, "SubscriptionFragment");
        tx.addToBackStack("SubscriptionFragment");
        tx.commit();
    }

    /**
     * Shows the server's concurrency text; the dialog cannot be cancelled, and both buttons only
     * close it.
     */
    static void ConcurrentDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("Dear User");
        builder.setMessage(CheckUserInfo.getConCurrentText());
        builder.setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Access type 1: a server number containing "no" or an invalid stored number shows the
     * server's info text. A valid number plays when play status is 1 and otherwise opens the
     * subscription screen.
     */
    static void AccessTypeOne() {

        if (CheckUserInfo.getMsisdnFromServer().contains("no")) {

            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle("Dear User");
            builder.setMessage(CheckUserInfo.getUserInfoText());
            builder.setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.dismiss();
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {

            if (CheckUserInfo.isValidPhoneNumber(CheckUserInfo.getUserMsisdn())) {

                if (CheckUserInfo.getUserPlayStatus() == 1) {

                    PlayVideo();
                } else {

                    goToSubBox();
                }
            } else {

                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle("Dear User");
                builder.setMessage(CheckUserInfo.getUserInfoText());
                builder.setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();
                            }
                        });
                AlertDialog alertDialog = builder.create();

                alertDialog.show();
            }
        }
    }

    /**
     * Access type 7 skips the server number check; an invalid number opens the sign-up and login
     * screen instead of a dialog.
     */
    static void AccessTypeSeven() {

        if (CheckUserInfo.isValidPhoneNumber(CheckUserInfo.getUserMsisdn())) {

            if (CheckUserInfo.getUserPlayStatus() == 1) {

                PlayVideo();
            } else {

                goToSubBox();
            }
        } else {

            Intent i = new Intent(mActivity, BdFlixSignUpLogInActivity.class);
            mActivity.startActivity(i);
        }
    }

    /**
     * Starts the player activity with the whole item map as the "videoContent" extra, passed as a
     * Serializable HashMap.
     */
    static void PlayVideo() {
        try {
            Intent videoView = new Intent(mActivity, ContentOverviewActivity.class);
            videoView.putExtra("videoContent", mItem);
            mActivity.startActivity(videoView);
        } catch (Exception e) {
            Log.d("Login Error", "Error while open VideoViewNew");
        }

    }


    /**
     * Plays one entry without watch state (a playlist entry, a song) through requestForPlay, as a
     * player map that is neither a preview nor free.
     */
    public static void requestForPlay(FragmentActivity activity, String id, String name, String image, String url,
                                      String catcode, String duration) {
        // percent_list and playposition_list are "0", so the item starts with no saved progress.
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("contentid_list", id);
        item.put("name_list", name);
        item.put("image_list", image);
        item.put("url_list", url);
        item.put("catcode_list", catcode);
        item.put("duration_list", duration);
        item.put("percent_list", "0");
        item.put("playposition_list", "0");
        // "0" holds no "1" and "play" holds no "preview", so this item always goes through
        // ContentPlayCheck.
        item.put("free_content", "0");
        item.put("play_option", "play");
        requestForPlay(activity, item);
    }

    /**
     * Plays entry pos of the playlist ("full" passes 0) through requestForPlay, so the same player
     * and the same subscription check serve it.
     */
    public static void PlayPlaylist(FragmentActivity activity, JSONArray con_array, String img_src, int pos) {

        try {
            mActivity = activity;
            // Reads mediaid, title, image and file from the entry; an out-of-range pos or a
            // missing key throws JSONException, which is logged and nothing plays. Category code
            // and duration are passed empty.
            JSONObject entry = con_array.getJSONObject(pos);
            requestForPlay(activity, entry.getString("mediaid"), entry.getString("title"), entry.getString("image"),
                    entry.getString("file"), "", "");
        } catch (Exception e) {
            Log.d("Login Error", "Error while open VideoViewNew");
        }
    }


    /**
     * Opens the system chooser to share the app's store page as plain text.
     */
    static void GoToShare() {

        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.obdafen.bdflixlive");
            mActivity.startActivity(Intent.createChooser(sendIntent, "Share via"));

        } catch (Exception e) {
            Log.d("Error GoToShare", e.toString());
        }
    }
}
