/*
 * Plays one video full screen from a map passed in the launching intent, counts the seconds it
 * actually plays, and reports progress back. onCreate reads the map and starts playback, onResume
 * starts a one-second timer that counts playTime, and leaving by back or a completion broadcast
 * posts the position and playTime on a worker thread. onPause also sends a continue-watching
 * update built from the current position. The finish flag, set by the completion broadcast and
 * cleared by back, decides whether a zero position is posted instead of the current one.
 */
package com.obdafen.bdflixlive.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ProgressBar;

import com.obdafen.bdflixlive.R;
import com.obdafen.bdflixlive.model.ActionClick;
import com.obdafen.bdflixlive.others.CheckUserInfo;
import com.obdafen.bdflixlive.others.HTTPGateway;
import com.obdafen.bdflixlive.others.ServerUtilities;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.potyvideo.library.AndExoPlayerView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ContentOverviewActivity extends AppCompatActivity {

    /**
     * Fields read from the intent map; they default to empty strings so later contains and equals
     * calls have a value to test when a key is missing.
     */
    private String videoTitle = "", videoUrl = "", videoCover = "", videoLength = "", playType = "", freeType = "", videoId = "", videoType = "";
    private int playPosition = 0, percent = 0;
    private AndExoPlayerView andExoPlayerView;
    private String fullpath = "";
    /**
     * When finish is true, the worker thread posts position 0. When error is true, it posts
     * error_playtime instead of playPosition.
     */
    private boolean finish = false, error = false;
    private int error_playtime = 0;
    private IntentFilter mIntentFilter;
    private HashMap<String, String> mItem;

    private int playTime = 0;
    private Timer timer;
    private ProgressBar progressBar = null;

    AppEventsLogger logger;
    /**
     * Action string this activity listens for, between onResume and onPause, to learn that
     * playback reached the end.
     */
    public final String mBroadcastPlaybackComplete = "com.obdafen.airtelscreen.complete";

    /**
     * Created with no looper argument, so messages run on the thread that builds the activity. Its
     * only job is to clear the seconds counter after a failed post.
     */
    Handler ppt_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            playTime = 0;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);

        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(mBroadcastPlaybackComplete);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        andExoPlayerView = (AndExoPlayerView) this.findViewById(R.id.andExoPlayerView);

        logger = AppEventsLogger.newLogger(this.getApplicationContext());

        // If the extra is absent, the first get throws. The fields then keep their empty defaults
        // and playPosition stays 0, so playback starts from the beginning.
        try {
            mItem = (HashMap<String, String>) this.getIntent().getSerializableExtra("videoContent");
            playType = mItem.get("play_option");
            freeType = mItem.get("free_content");
            videoId = mItem.get("contentid_list");
            videoTitle = mItem.get("name_list");
            videoCover = mItem.get("image_list");
            videoType = mItem.get("catcode_list");
            videoUrl = mItem.get("url_list");
            percent = Integer.parseInt(mItem.get("percent_list"));
            playPosition = Integer.parseInt(mItem.get("playposition_list"));
            videoLength = mItem.get("duration_list");
        } catch (NullPointerException e) {
            Log.d("Tag", "Empty field");
        }


        playMedia();
    }

    private void playMedia() {
        try {
            if (freeType.contains("1")) {
                fullpath = videoUrl;
            } else {
                fullpath = videoUrl + "?token=" + CheckUserInfo.getUserToken();
            }

            andExoPlayerView.setSource(fullpath);

            // Seeks only to resume a saved position, and only when the play option is "play". A
            // preview or a zero position starts from the beginning.
            if (!(playPosition == 0) && playType.equals("play")) {
                andExoPlayerView.seek(playPosition);
            }

            // Logs an initiated-checkout app event for one item with no payment info and a total
            // of 0.0 in BDT.
            logInitiatedCheckoutEvent(videoTitle, videoId, videoType, 1, false, "BDT", 0.0);

        } catch (Exception e) {
            Log.d("Error in playMedia", e.toString());
        }

    }

    public void SetPostPlayTime() {
        try {
            // The position is captured here because the worker thread reads playPosition when it
            // runs.
            playPosition = (int) andExoPlayerView.getCurrentPosition();
            new RequestThreadPost().start();
        } catch (Exception e) {
            Log.d("TAG", "Error Occured");
        }
    }

    public class RequestThreadPost extends Thread {

        @Override
        public void run() {
            // Prepares a looper on this worker thread before the server call runs.
            Looper.prepare();
            synchronized (this) {
                try {
                    if (!finish) {
                        if (error) {
                            ServerUtilities.registerPostPlayTime(error_playtime, videoId, CheckUserInfo.getUserMsisdn(), playTime, playType);
                        } else {
                            ServerUtilities.registerPostPlayTime(playPosition, videoId, CheckUserInfo.getUserMsisdn(), playTime, playType);
                        }
                    } else {
                        ServerUtilities.registerPostPlayTime(0, videoId, CheckUserInfo.getUserMsisdn(), playTime, playType);
                    }
                    // A successful post returns here and skips the handler message below, so
                    // playTime is kept.
                    return;
                } catch (Exception e) {
                    Log.d("TAG", "Error Occured registerPostPlayTime");
                }
            }
            // Only reached when posting the play time failed
            ppt_handler.sendEmptyMessage(0);
        }
    }

    public void UpdateCWData() {
        try {
            // No continue-watching entry is saved for live categories, previews or free content.
            if (mItem.get("catcode_list").contains("liv")) {
                return;
            } else if (mItem.get("play_option").contains("preview")) {
                return;
            } else if (mItem.get("free_content").contains("1")) {
                return;
            }
            int dura = HTTPGateway.getDuration(videoLength);
            int currentPosition = (int) andExoPlayerView.getCurrentPosition();
            // Integer percent of the position (ms) over the duration (s, so times 1000), e.g.
            // position 90000 over duration 180 gives 50. A zero duration throws
            // ArithmeticException, which the catch logs, and no update is sent.
            int percent = (currentPosition * 100) / (dura * 1000);

            // Rebuilds the entry with the same keys that onCreate reads, so reopening it seeks to
            // the saved position. It is marked as not free with play option "play".
            HashMap<String, String> map = new HashMap<>();
            map.put("contentid_list", videoId);
            map.put("name_list", videoTitle);
            map.put("image_list", videoCover);
            map.put("catcode_list", videoType);
            map.put("url_list", videoUrl);
            map.put("percent_list", String.valueOf(percent));
            map.put("playposition_list", String.valueOf(currentPosition));
            map.put("duration_list", videoLength);
            map.put("free_content", String.valueOf(0));
            map.put("play_option", "play");

            ActionClick.requestForUpdateCw(map);
        } catch (Exception e) {
            Log.d("Error UpdateCWData", e.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(mReceiver, mIntentFilter);
        // Started here and cancelled in onPause, so counting goes on after every resume.
        timer = new Timer();
        // Ticks every 1000 ms on the timer's own thread and counts only the seconds in which the
        // player reports it is playing, so paused or buffering time is not counted.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (andExoPlayerView.isPlaying()) {
                    playTime++;
                    Log.d("PlayTime", String.valueOf(playTime) + " sec");
                }
            }
        }, 0, 1000);
    }

    @Override
    protected void onPause() {
        // The timer is cancelled before pausing, so no counting happens while the activity is not
        // in the foreground.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Unregistered here to match the registration in onResume. The continue-watching update
        // then captures the position at the moment of leaving.
        unregisterReceiver(mReceiver);
        UpdateCWData();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves fullscreen; only a back press outside fullscreen stops counting, posts
        // the play time and closes the activity.
        if (andExoPlayerView.isFullScreen) {
            andExoPlayerView.exitFullScreen();
            return;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Cleared so that a back press posts the current position rather than the zero that a
        // completion broadcast would post.
        finish = false;
        if (!videoType.contains("liv")) {
            // Sessions shorter than five counted seconds are not reported. For example, 4 seconds
            // posts nothing, while 5 posts.
            if (playTime >= 5) {
                SetPostPlayTime();
            }
        }
        super.onBackPressed();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(mBroadcastPlaybackComplete)) {
                try {
                    // Setting finish makes the worker thread post position 0, even though
                    // SetPostPlayTime still reads the current player position into playPosition.
                    finish = true;
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    playPosition = 0;
                    if (!videoType.contains("liv")) {
                        if (playTime >= 5) {
                            SetPostPlayTime();
                        }
                    }

                } catch (Exception e) {
                    Log.d("Erorinonreceivedownload", e.toString());
                }
            }
        }
    };

    /**
     * Packs the content fields into Facebook app-event parameters, with payment info as 1 or 0,
     * and logs them with totalPrice as the event value.
     */
    public void logInitiatedCheckoutEvent(String contentData, String contentId, String contentType, int numItems, boolean paymentInfoAvailable, String currency, double totalPrice) {
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, contentData);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        params.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, numItems);
        params.putInt(AppEventsConstants.EVENT_PARAM_PAYMENT_INFO_AVAILABLE, paymentInfoAvailable ? 1 : 0);
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        logger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, totalPrice, params);
    }

}
