/*
 * Shows the detail page of one content item together with a list of related items that can be
 * played as a playlist. onCreateView reads the item id, category code, image and share address
 * from the fragment arguments and starts RequestThread, which fetches the detail text and a
 * playlist off the main thread. detail_handler then parses both on the main thread, fills the
 * views and wires the rating, comment, share and play controls. Comments, ratings and consent
 * follow the same pattern: a Post method shows a blocking ProgressDialog kept in pd and starts a
 * thread that calls the server, and that thread's handler dismisses pd and reports the outcome.
 * Threads and handlers exchange data through fields such as detailDataString, playlist, userFeed,
 * userRating and res, not through message payloads.
 */
package com.obdafen.bdflixlive.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obdafen.bdflixlive.R;
import com.obdafen.bdflixlive.bean.SingleEpisode;
import com.obdafen.bdflixlive.bean.SingleVideoDetail;
import com.obdafen.bdflixlive.bean.SingleVideoJson;
import com.obdafen.bdflixlive.model.ActionClick;
import com.obdafen.bdflixlive.others.CheckUserInfo;
import com.obdafen.bdflixlive.others.HTTPGateway;
import com.obdafen.bdflixlive.others.ServerUtilities;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the spinner callbacks so that picking an entry in episode_spinner opens the overview
 * of the content code stored at the same index in code_list.
 */
public class ContentPlaylistFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    public static final String FRAGMENT_TAG = "ContentPlaylistFragment";
    /**
     * These three are static, so every instance shares them, and each successful detail load
     * overwrites them with the values from the last parsed detail entry.
     */
    public static int videoPlayPosition;
    public static int videoMyList;
    public static int videoEpisode;
    /**
     * result and message are filled from the consent reply in consent_handler; userRating is set
     * by the rating bar listener and is read later by RequestThreadPostRating and rating_handler.
     */
    private static String result;
    private static String message;
    private static String userRating;
    public static boolean cdback;
    private static String TAG = ContentOverviewFragment.class.getName();
    /**
     * Written by RequestThread and read by detail_handler; a reply that is null or 10 characters
     * or shorter is treated as a failed request.
     */
    public String detailDataString = "";
    /**
     * Parallel arrays built from the playlist: one index refers to the same item in all four, and
     * AlbumsAdapter reads them by adapter position.
     */
    private String[] contentIdArray;
    private String[] contentNameArray;
    private String[] contentFileArray;
    private String[] contentImageArray;
    /**
     * Each Post method creates a new dialog here before starting its thread, and the matching
     * handler dismisses it.
     */
    private ProgressDialog pd;
    private List<SingleVideoDetail> videoData;
    private List<SingleVideoJson> jsonTop20Content;
    /**
     * Stays null until RequestThread gets a playlist; the list setup, the play button and the
     * thumbnail clicks all check it first.
     */
    private JSONArray playlist = null;
    /**
     * Set from the parsed detail; only the value 1 shows the badge image.
     */
    private int freecontent = 0;
    private String btnText = null;
    private String userFeed = null;
    private int showad = 0;
    private int hd = 0;
    /**
     * Raw consent reply, parsed by consent_handler as a JSON array; it stays null when the request
     * throws.
     */
    private String res;
    private RecyclerView recyclerView;
    private ImageButton ib_video_comment, ib_video_play, ib_video_share;
    private Spinner episode_spinner;
    private RatingBar ratingBar;
    private Button btn_addMyList;
    private ShareButton shareButton;
    private ProgressBar splashbar;
    /**
     * Captured in onCreate and used later for navigation, playback and the connection-failure
     * toast.
     */
    FragmentActivity activity;
    private AdView adView;
    private AdRequest request;
    private String consent;
    /**
     * Indexed by spinner position in onItemSelected, so it must line up with the spinner's
     * entries.
     */
    private List<String> code_list;
    ShareDialog shareDialog;
    private CallbackManager callbackManager;

    public String videoCatCode, actionBarTitle;
    /**
     * Filled from the "shareUrl" argument; it is sent with the detail request, used as the share
     * link and passed on when opening another item's overview.
     */
    public String resolution = "";
    public String videoShareUrl, videoUrlHd, videoCp, videoLength2;
    public String videoUrl, videoUrlPreview, videoGenre, videoId, videoName, videoInfo, videoCover, videoLength;
    public String videoSerialName, videoEpisodeList, videoRating;
    public String imageForHome;
    public TextView tv_videoTitle, tv_videoCp, tv_video_duration, tv_video_rating_text,
            tv_video_info, tv_videoGenre, tv_video_rating, tv_similar_like;
    public ImageView iv_videoCover, iv_bagde;
    public ArrayList<SingleEpisode> episodeList;
    /**
     * Created in onCreateView; both log methods at the bottom of the class depend on it.
     */
    AppEventsLogger logger;

    /**
     * Only logs the share outcome; it is registered with callbackManager in onCreate, and results
     * reach it through onActivityResult.
     */
    private FacebookCallback<Sharer.Result> callback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            Log.v(TAG, "Successfully posted");
        }

        @Override
        public void onCancel() {
            Log.v(TAG, "Sharing cancelled");

        }

        @Override
        public void onError(FacebookException e) {
            Log.v(TAG, e.getMessage());
        }
    };

    /**
     * Calling Activity Event
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();

        // The callback manager must exist before the share dialog registers with it, and
        // onActivityResult relies on it being set.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, callback);
    }

    /**
     * Main Fragment View
     */

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_content_playlist, container, false);

        // CheckUserInfo: Current Section
        CheckUserInfo.setCurrentSection(getActivity(), "video");
        getActivity().setTitle("বিডিফ্লিক্স");

        logger = AppEventsLogger.newLogger(getActivity());

        // Finding The View from Layout
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        episode_spinner = (Spinner) v.findViewById(R.id.video_spinner);
        episode_spinner.setOnItemSelectedListener(this);
        iv_videoCover = (ImageView) v.findViewById(R.id.iv_card_image);
        iv_bagde = (ImageView) v.findViewById(R.id.iv_card_image_badge);
        ib_video_comment = (ImageButton) v.findViewById(R.id.comment_btn);
        ib_video_play = (ImageButton) v.findViewById(R.id.play_btn);
        ib_video_share = (ImageButton) v.findViewById(R.id.share_btn);
        shareButton = (ShareButton) v.findViewById(R.id.fb_share_button);
        tv_videoTitle = (TextView) v.findViewById(R.id.video_title);
        // Marking the title selected lets it scroll when the layout gives it marquee ellipsizing,
        // since a marquee only runs on a selected view.
        tv_videoTitle.setSelected(true);
        tv_video_duration = (TextView) v.findViewById(R.id.video_duration);
        tv_video_info = (TextView) v.findViewById(R.id.video_info);
        tv_videoGenre = (TextView) v.findViewById(R.id.video_genre);
        tv_videoCp = (TextView) v.findViewById(R.id.video_cp);
        tv_similar_like = (TextView) v.findViewById(R.id.more_like);
        tv_video_rating = (TextView) v.findViewById(R.id.video_rating);
        tv_video_rating_text = (TextView) v.findViewById(R.id.video_rating_text);
        ratingBar = (RatingBar) v.findViewById(R.id.rs_ratingBar);
        btn_addMyList = (Button) v.findViewById(R.id.btn_add_to_mylist);
        splashbar = (ProgressBar) v.findViewById(R.id.splashCOProgress);


        // Data received with the fragment arguments
        Bundle bundle = getArguments();

        // Without arguments every field stays null, and the server request below still starts with
        // those values.
        if (null != bundle) {
            try {
                videoId = bundle.getString("contentId");
                videoCatCode = bundle.getString("ct");
                imageForHome = bundle.getString("img_src");
                resolution = bundle.getString("shareUrl");
                actionBarTitle = bundle.getString("title");
                // The title is replaced only when one was passed; otherwise the fixed title set
                // above remains.
                if (actionBarTitle != null) {
                    getActivity().setTitle(actionBarTitle);
                }
            } catch (Exception e) {
                Log.d("Tag", "error while getting data from item");
            }
        }

        // Invoke server request
        Invoke();

        // Add Ad
        adView = (AdView) v.findViewById(R.id.adView);
        request = new AdRequest.Builder().build();
        try {
            // Ads load only when the stored show-ad status is 1; any other value hides the ad
            // view, and any exception here is just logged so view creation continues.
            if (CheckUserInfo.getShowAdStatus() == 1) {
                adView.loadAd(request);
            } else {
                adView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.d("AD ERROR HOME", "cantshowaudioad");
        }

        // Set an AdListener for the AdView, so the ad view is shown once an ad has finished
        // loading.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });

        // Return 'v' as a complete view
        return v;
    }


    /**
     * Called when the fragment is destroyed; releases the ad view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before onCreateView ran.
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Builds link share content from the given address and makes the visible share image button
     * forward its click to the ShareButton, which runs the share flow with that content.
     */
    private void setVideoShare(String url) {

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .build();
        shareButton.setShareContent(content);

        ib_video_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareButton.performClick();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to callbackManager so the share callback above receives the
        // share outcome.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resume
     */
    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        // cdback is static, so clearing it on resume resets it for every instance of this
        // fragment.
        if (cdback == true) {
            cdback = false;
        }
        super.onResume();
    }

    /**
     * Request content details from the server
     */

    public void Invoke() {
        // The progress bar shown here is hidden by detail_handler once RequestThread reports back.
        try {
            splashbar.setVisibility(View.VISIBLE);
            RequestThread request = new RequestThread();
            request.start();
        } catch (Exception e) {
            Log.d("TAG", "Error Occured while called RequestThread");
        }

    }


    /**
     * Shows a non-cancelable comment dialog, so only Send or Cancel closes it; Send posts only
     * non-empty text and otherwise shows a hint, and the dialog closes in both cases.
     */
    private void Comment() {
        LayoutInflater li = getActivity().getLayoutInflater();
        View view = li.inflate(R.layout.feedback, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setTitle(Html.fromHtml("<font color='#0CC036'>User Comment</font>"));

        alertDialogBuilder.setView(view);

        final EditText userInput = (EditText) view
                .findViewById(R.id.et_userFeed);


        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Send",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Saved in a field because RequestThreadPostComment reads it after
                                // the dialog is gone.
                                userFeed = userInput.getText().toString();
                                if (userFeed != null && userFeed.length() > 0) {
                                    PostComment();
                                } else {
                                    Toast.makeText(getActivity(), "Please type something to send!", Toast.LENGTH_LONG).show();
                                }
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    /*
    Post Comment
    @ NO Return
     */

    public void PostComment() {
        try {
            // The non-cancelable dialog blocks the screen until comment_handler dismisses it after
            // the thread reports.
            pd = new ProgressDialog(getActivity(), 0);
            pd.setMessage("Loading Please Wait ...");
            pd.setIndeterminate(false);
            pd.setCancelable(false);
            pd.show();

            RequestThreadPostComment request = new RequestThreadPostComment();
            request.start();
        } catch (Exception e) {
            Log.d("TAG", "Error Occured PostComment");
        }
    }

    /*
    Post Consent
    @ NO Return
     */
    public void PostConsent() {
        // Same flow as PostComment; consent_handler dismisses the dialog and parses res.
        try {
            pd = new ProgressDialog(getActivity(), 0);
            pd.setMessage("Loading Please Wait ...");
            pd.setIndeterminate(false);
            pd.setCancelable(false);
            pd.show();

            RequestThreadPostConsent request = new RequestThreadPostConsent();
            request.start();
        } catch (Exception e) {
            Log.d("TAG", "Error Occured PostConsent");
        }
    }

    /*
   Post Rating
   @ NO Return
    */
    public void PostRating() {
        // Same flow as PostComment; rating_handler dismisses the dialog and, on success, hides the
        // rating bar.
        try {
            pd = new ProgressDialog(getActivity(), 0);
            pd.setMessage("Adding Rating ...");
            pd.setIndeterminate(false);
            pd.setCancelable(false);
            pd.show();

            RequestThreadPostRating request = new RequestThreadPostRating();
            request.start();
        } catch (Exception e) {
            Log.d("TAG", "Error Occured PostRating");
        }
    }

    /**
     * On selecting a spinner item
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Index 0 is skipped, and a Spinner reports index 0 when its adapter is first set, so
        // showing the spinner does not navigate; any exception from code_list or navigation is
        // swallowed.
        if (position > 0) {
            try {
                String contentCode = code_list.get(position);
                ActionClick.goToContentOverViewFragment(activity, contentCode, videoCatCode, imageForHome,
                        resolution);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }


    /*
    Calling import Content Data
     */
    public class RequestThread extends Thread {
        /**
         * A new RequestThread is started for each request, so Looper.prepare, which throws if the
         * thread already has a Looper, runs once per thread.
         */
        public void run() {
            Looper.prepare();
            synchronized (this) {
                // Both requests share one try, so when the detail request throws, the playlist
                // request is skipped and playlist keeps its earlier value.
                try {
                    //General Content View Request
                    detailDataString = ServerUtilities.checkDetailInfo(getActivity(), videoId, CheckUserInfo.getUserMsisdn(),
                            CheckUserInfo.getUserToken(), resolution);
                    //Playlist Request
                    playlist = ServerUtilities.requestForContentPlaylist();
                } catch (Exception E) {
                    Log.d("TAG", "Error Occured while checkDetailInfo or requestForCatJsonPost");
                }
            }
            // The message is sent in every case; detail_handler tells success from failure by the
            // length of detailDataString, which stays "" on a first failed load.
            detail_handler.sendEmptyMessage(0);
        }
    }

    /*
    Handle Data After Received
     */

    Handler detail_handler = new Handler() {
        // The no-argument Handler is bound to the Looper of the thread that constructs the
        // fragment, so with the usual main-thread construction this runs on the main thread and
        // may touch views.
        public void handleMessage(Message msg) {
            splashbar.setVisibility(View.GONE);
            // The length check sends empty or very short replies to the failure toast; for
            // example, a two-character reply such as [] shows "Couldn't connect to server".
            if (detailDataString != null && detailDataString.length() > 10) {
                //Parse The Received Data
                try {
                    videoData = HTTPGateway.getDynamicVideoDeatail(detailDataString);
                    // Every entry overwrites the same fields, so only the last entry's values
                    // remain; with two entries the second wins, and with none the fields keep
                    // their earlier values.
                    for (int i = 0; i < videoData.size(); i++) {
                        SingleVideoDetail singleVideoDetail = videoData.get(i);
                        videoName = singleVideoDetail.getName();
                        videoInfo = singleVideoDetail.getInfo();
                        videoLength = singleVideoDetail.getLength();
                        videoGenre = singleVideoDetail.getGenre();
                        videoCatCode = singleVideoDetail.getCatCode();
                        videoUrl = singleVideoDetail.getUrl();
                        videoCover = singleVideoDetail.getImage();
                        videoPlayPosition = singleVideoDetail.getPlayPosition();
                        videoMyList = singleVideoDetail.getMyList();
                        videoEpisode = singleVideoDetail.getEpisode();
                        videoSerialName = singleVideoDetail.getSerialName();
                        videoEpisodeList = singleVideoDetail.getEpisodeList();
                        videoRating = singleVideoDetail.getRating();
                        freecontent = singleVideoDetail.getFreeContent();
                        videoUrlPreview = singleVideoDetail.getUrlPreview();
                        showad = singleVideoDetail.getShowAd();
                        videoShareUrl = singleVideoDetail.getShareUrl();
                        hd = singleVideoDetail.getHd();
                        videoUrlHd = singleVideoDetail.getUrlHd();
                        videoCp = singleVideoDetail.getCp();
                        videoLength2 = singleVideoDetail.getLength2();
                    }

                    // Badge Icon
                    if (freecontent == 1) {
                        iv_bagde.setVisibility(View.VISIBLE);
                    }

                    // Facebook Autologger for view content
                    logViewedContentEvent(videoGenre, "", videoId, "", 0.00, videoName);

                    // All Views set
                    tv_videoTitle.setText(videoName);
                    // Any category code containing "liv" hides the duration view.
                    if (videoCatCode.contains("liv")) {
                        tv_video_duration.setVisibility(View.GONE);
                    }
                    tv_videoGenre.setVisibility(View.VISIBLE);
                    tv_videoGenre.setText(videoGenre);
                    tv_videoCp.setVisibility(View.VISIBLE);
                    tv_videoCp.setText(videoCp);

                    // The content rating line appears only when the detail supplies a rating.
                    if (videoRating != null) {
                        tv_video_rating.setVisibility(View.VISIBLE);
                        tv_video_rating.setText("Content Rating : " + videoRating);
                    }

                    // Star Rating Model
                    tv_video_rating_text.setVisibility(View.VISIBLE);
                    ratingBar.setVisibility(View.VISIBLE);
                    // Posts a rating only for users with a valid phone number; on a successful
                    // post the thanks toast shown here appears a second time from rating_handler.
                    ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

                        @Override
                        public void onRatingChanged(RatingBar ratingBar, float rating,
                                                    boolean fromUser) {
                            if (CheckUserInfo.isValidPhoneNumber(CheckUserInfo.getUserMsisdn())) {
                                userRating = String.valueOf(rating);
                                PostRating();
                                Toast.makeText(getActivity(), "Thanks for your " + userRating + " Rating", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getActivity(), "Please Login first", Toast.LENGTH_LONG).show();
                            }
                        }
                    });


                    // Info longer than 10 characters is shown; shorter text keeps the view in its
                    // layout state.
                    if (videoInfo != null && videoInfo.length() > 10) {
                        tv_video_info.setVisibility(View.VISIBLE);
                        tv_video_info.setText("Info : " + videoInfo);
                    }

                    //Share Call back
                    if (resolution != null) {
                        setVideoShare(resolution);
                    }

                    //Add Comment
                    ib_video_comment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Commenting also requires a valid phone number.
                            if (CheckUserInfo.isValidPhoneNumber(CheckUserInfo.getUserMsisdn())) {
                                Comment();
                            } else {
                                Toast.makeText(getActivity(), "Please SignIn first", Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                    //Set Cover Images
                    try {
                        // Glide caches both the source and the transformed image on disk and shows
                        // the same fallback drawable while loading and on error; exceptions are
                        // caught so a failed image load cannot stop the playlist setup that
                        // follows.
                        Glide.with(getActivity())
                                .load(videoCover)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop()
                                .error(R.drawable.no_img_album)
                                .placeholder(R.drawable.no_img_album)
                                .into(iv_videoCover);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // When no playlist arrived, the related list stays hidden and the play button
                    // below does nothing.
                    if (playlist != null) {
                        tv_similar_like.setVisibility(View.VISIBLE);
                        jsonTop20Content = HTTPGateway.getDynamicTop20VideoContent(playlist);

                        List<String> tempImg;
                        List<String> tempContentName;
                        List<String> tempContentId;
                        List<String> tempfileUrl;

                        tempImg = new ArrayList<>();
                        tempContentName = new ArrayList<>();
                        tempContentId = new ArrayList<>();
                        tempfileUrl = new ArrayList<>();

                        // Adding one entry to each list per item keeps the four lists aligned by
                        // index.
                        for (int i = 0; i < jsonTop20Content.size(); i++) {
                            SingleVideoJson singleTop = jsonTop20Content.get(i);

                            // The four-argument SingleVideoJson keeps the "file" address in
                            // category.
                            tempfileUrl.add(singleTop.getCategory());
                            tempImg.add(singleTop.getImage());
                            tempContentName.add(singleTop.getName());
                            tempContentId.add(singleTop.getId());
                        }
                        contentIdArray = tempContentId.toArray(new String[0]);
                        contentNameArray = tempContentName.toArray(new String[0]);
                        contentImageArray = tempImg.toArray(new String[0]);
                        contentFileArray = tempfileUrl.toArray(new String[0]);

                        // The default LinearLayoutManager lays out a vertical list.
                        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(layoutManager1);
                        // The adapter is created only after the arrays are filled, because it
                        // reads them for its item count and while binding rows.
                        recyclerView.setAdapter(new AlbumsAdapter(getActivity()));

                    } else {
                        Log.d("TAG", "Similar Data data not found");
                    }



                    //Play button plays the whole playlist
                    ib_video_play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (playlist != null) {
                                    // "full" with index 0 plays the playlist from its first item.
                                    ActionClick.PlayPlaylist(activity, playlist, "full", 0);
                                }
                            } catch (Exception e) {
                                Log.d("Error in Play", e.toString());
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any exception above leaves the remaining views and listeners unset and is
                    // only logged.
                    Log.d("TAG", "Crashed While parsing video data");
                }

            } else {
                // Reached when the request threw or the reply was too short.
                Toast.makeText(activity, "Couldn't connect to server", Toast.LENGTH_SHORT).show();
            }
            return;
        }
    };

    /*
    POST COMMENT
    @ WITHOUT RETURN
     */
    public class RequestThreadPostComment extends Thread {
        /**
         * reply stays null when the post throws, and the what value sent below depends on it.
         */
        public void run() {
            String reply = null;
            synchronized (this) {
                try {
                    reply = ServerUtilities.postComment(getActivity(), videoId, CheckUserInfo.getUserMsisdn(), userFeed);
                } catch (Exception E) {
                    Log.d("TAG", "Error Occured RequestThreadPostComment");
                }

            }
            // The message is sent whether or not the post succeeded, so the dialog is always
            // dismissed; what 1 tells the handler that it failed.
            comment_handler.sendEmptyMessage(reply != null ? 0 : 1);
        }
    }

    Handler comment_handler = new Handler() {
        public void handleMessage(Message msg) {
            // The dialog is dismissed before the activity check, so it closes even when the toast
            // is skipped.
            pd.dismiss();
            // A fragment that has left its activity shows nothing.
            if (getActivity() == null) {
                return;
            }
            Toast.makeText(getActivity(), msg.what == 0 ? "Send Successfully" : "Couldn't connect to server",
                    Toast.LENGTH_LONG).show();
        }
    };

    /*
    POST CONSENT
    @ WITHOUT RETURN
     */
    public class RequestThreadPostConsent extends Thread {
        /**
         * res keeps its previous value when the request throws, and consent_handler then parses
         * whatever res holds.
         */
        public void run() {
            synchronized (this) {
                try {
                    res = ServerUtilities.postConsent(getActivity(), CheckUserInfo.getUserMsisdn(), CheckUserInfo.getConsentUrl(), consent, CheckUserInfo.deviceId);
                } catch (Exception E) {
                    Log.d("TAG", "Error Occured RequestThreadPostConsent");
                }

            }
            consent_handler.sendEmptyMessage(0);
        }
    }

    Handler consent_handler = new Handler() {
        public void handleMessage(Message msg) {
            // The dialog is dismissed first so a parse error cannot leave it on screen.
            pd.dismiss();

            try {

                if (res != null) {
                    JSONArray resp = new JSONArray(res);
                    int con = 0;
                    // Each object overwrites result, message and con, so the last one wins; for
                    // example, [{"result":"success","replytext":"Done","consent":1}] stores
                    // consent 1 and shows "Done".
                    for (int i = 0; i < resp.length(); i++) {
                        JSONObject jsonObject = resp.getJSONObject(i);
                        result = jsonObject.getString("result");
                        message = jsonObject.getString("replytext");
                        con = jsonObject.getInt("consent");
                    }

                    // Check Result state
                    if (result.contains("success")) {

                        //set sp consent
                        CheckUserInfo.changeConsentToSp(getActivity(), con);
                        //Show message from server
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    }
                }

            } catch (Exception e) {
                Log.d("TAG", "Error Occured in Consent");
            }
        }
    };

    /*
    POST Rating
    @ WITHOUT RETURN
     */
    public class RequestThreadPostRating extends Thread {
        /**
         * reply stays null when the post throws, which makes the handler take the failure branch.
         */
        public void run() {
            String reply = null;
            synchronized (this) {
                try {
                    reply = ServerUtilities.postRating(getActivity(), videoId, CheckUserInfo.getUserMsisdn(), userRating, CheckUserInfo.deviceId);
                } catch (Exception E) {
                    Log.d("TAG", "Error Occured RequestThreadPostRating");
                }
            }
            // what 1: the post failed.
            rating_handler.sendEmptyMessage(reply != null ? 0 : 1);
        }
    }

    Handler rating_handler = new Handler() {
        public void handleMessage(Message msg) {
            pd.dismiss();
            // userRating comes from String.valueOf(float), so a rating of 3.5 arrives as "3.5" and
            // parseDouble reads it back as 3.5; the event records a maximum of 5.
            try {
                // A failed post leaves the rating bar in place, so the user can rate again.
                if (msg.what != 0) {
                    // The early return skips the event log and keeps the bar visible.
                    Toast.makeText(getActivity(), "Couldn't connect to server", Toast.LENGTH_LONG).show();
                    return;
                }

                //Register Rating Event
                logRatedEvent(videoGenre, "", videoId, 5, Double.parseDouble(userRating));

                //Change ratingbar
                tv_video_rating_text.setVisibility(View.GONE);
                // Hiding the bar and its label allows one successful rating per page view.
                ratingBar.setVisibility(View.GONE);

                //Reply Rating To user

                Toast.makeText(getActivity(), "Thanks for your " + userRating + " Rating", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Log.d("TAG", "Error Occured rating_handler");
            }
        }
    };

    /**
     * Lists the related items from the fragment's parallel arrays; its count comes from
     * contentIdArray, and tapping a thumbnail plays the playlist from that row.
     */
    public class AlbumsAdapter extends RecyclerView.Adapter<AlbumsAdapter.MyViewHolder> {

        private Context mContext;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView row, title;
            public ImageView thumbnail;

            public MyViewHolder(View view) {
                super(view);
                row = (TextView) view.findViewById(R.id.tv_Row);
                title = (TextView) view.findViewById(R.id.lv_title);
                thumbnail = (ImageView) view.findViewById(R.id.lv_image);
            }
        }

        public AlbumsAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent gives the row correct layout params, while false leaves
            // attaching to RecyclerView.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.video_playlist_item, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {


            // Rows are numbered from 1, so position 0 shows "1".
            holder.row.setText(String.valueOf(position + 1));
            holder.title.setText(contentNameArray[position]);

            Glide.with(mContext)
                    .load(contentImageArray[position])
                    .into(holder.thumbnail);

            // Each bind sets a new listener that captures this position, so a recycled holder
            // plays the item for its current row; exceptions during playback are swallowed.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (playlist != null) {
                            ActionClick.PlayPlaylist(activity, playlist, "single", position);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from the id array, and the name and image arrays read in
            // onBindViewHolder have the same length because they are filled in the same loop.
            return contentIdArray.length;
        }
    }

    /**
     * Logs the rating as the event's value to sum, with the content type, content, id and maximum
     * rating as parameters.
     */
    public void logRatedEvent(String contentType, String content, String contentId, int maxRatingValue, double ratingValue) {
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, content);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        parameters.putInt(AppEventsConstants.EVENT_PARAM_MAX_RATING_VALUE, maxRatingValue);
        logger.logEvent(AppEventsConstants.EVENT_NAME_RATED, ratingValue,
                parameters);
    }

    /**
     * Logs a viewed-content event with price as its value to sum; detail_handler passes 0.00 and
     * an empty currency, and the item name as the description.
     */
    public void logViewedContentEvent(String contentType, String content, String contentId, String currency, double price, String description) {
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, content);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        parameters.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, description);
        logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, price,
                parameters);
    }


}
