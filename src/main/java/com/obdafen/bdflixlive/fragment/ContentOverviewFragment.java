/*
 * Shows the detail page of one video and the actions that can be taken on it. onCreateView reads
 * the content id, category code, home image and resolution from the arguments and then calls
 * Invoke. Invoke's worker thread fetches the detail string and the similar-content JSON into
 * fields and messages detail_handler, which fills the views, wires the buttons and builds a
 * two-column grid. Comment, rating, consent, add and remove all follow one pattern: show the
 * shared dialog pd, make a ServerUtilities call on a new thread, then post to a handler that
 * dismisses pd and updates the screen. Episode picks, similar cards and the cdback flag reopen the
 * page through ActionClick.
 */
package com.obdafen.bdflixlive.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentOverviewFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    private static String TAG = ContentOverviewFragment.class.getName();
    public static final String FRAGMENT_TAG = "ContentOverviewFragment";
    /**
     * Activity captured in onCreate. Navigation and play requests use it, including from listeners
     * and onResume, which run later.
     */
    FragmentActivity activity;

    private ImageButton ib_video_addMyList;
    private ImageButton ib_video_comment;
    private ImageButton ib_video_play;
    private ImageButton ib_video_preview;
    public ImageView iv_videoCover;
    private ImageButton ib_video_share;
    public TextView tv_videoTitle;
    public TextView tv_video_info;
    public TextView tv_videoGenre;
    public TextView tv_videoCp;
    public TextView tv_video_duration;
    public TextView tv_video_rating;
    public TextView tv_video_rating_text;
    private RatingBar ratingBar;
    public TextView tv_similar_like;

    private RecyclerView recyclerView;

    /**
     * Parsed from the detail's episode list string. Its titles fill the spinner, and its codes
     * fill code_list at the same indexes.
     */
    public ArrayList<SingleEpisode> episodeList;

    private Spinner episode_spinner;
    /**
     * Episode codes, aligned by index with the spinner's entries, so a spinner position maps
     * straight to the code to open.
     */
    private List<String> code_list;

    ShareDialog shareDialog;
    ShareButton shareButton;
    AppEventsLogger logger;
    /**
     * Receives the Facebook share results that onActivityResult forwards, and routes them to
     * callback.
     */
    private CallbackManager callbackManager;

    private Button btn_addMyList;

    public ImageView iv_bagde;
    /**
     * Filled from the last entry of the parsed detail list in detail_handler. videoId,
     * videoCatCode and imageForHome start from the fragment arguments, and videoCatCode is then
     * replaced by the detail's value.
     */
    public String videoName, videoLength, videoLength2, videoId, videoCatCode, videoGenre, videoUrl, videoUrlPreview, videoUrlHd, videoShareUrl, videoCp, videoCover, imageForHome;
    public String detailDataString = "", videoSerialName, videoEpisodeList;
    public String videoInfo, videoRating;
    /**
     * Passed to the detail and similar-content requests and to pages opened from here. The
     * similar-content request parses it as an int.
     */
    public String resolution = "";
    /**
     * Similar-content JSON fetched by RequestThread. While it is null, the similar grid and its
     * heading stay hidden.
     */
    private JSONObject similar_data = null;

    /**
     * Static, so every instance of this fragment shares these values. videoPlayPosition is the
     * saved play position in milliseconds, which play and preview turn into a percentage.
     */
    public static int videoPlayPosition, videoMyList, videoEpisode;
    /**
     * Static flag checked in onResume. When it is true, the page reloads itself once and clears
     * the flag.
     */
    public static boolean cdback;

    private List<SingleVideoJson> jsonSimilarContent;

    /**
     * Parallel arrays built from jsonSimilarContent. Index i of each array describes the same
     * card, and AlbumsAdapter reads them by adapter position.
     */
    private String[] contentIdArray;
    private String[] contentNameArray;
    private String[] contentImageArray;
    private String[] contentCategoryArray;
    private String[] contentCpArray;
    private String[] contentIsFreeArray;

    /**
     * One progress dialog shared by every posting action. Each action replaces it, and each
     * handler dismisses whichever dialog the field holds at that moment.
     */
    private ProgressDialog pd;
    /**
     * A value of 1 marks free content: it shows the badge, and the value is passed along in play
     * and preview requests.
     */
    private int freecontent = 0;
    private String btnText = null;
    private String userFeed = null;
    /**
     * Static fields, filled by consent_handler from the last element of the consent reply.
     */
    private static String result;
    private static String message;

    /**
     * Either "later" or "confirm". A consent dialog button sets it just before PostConsent's
     * thread reads it.
     */
    private String consent;

    private int showad = 0;
    private int hd = 0;

    private AdView adView;
    private AdRequest request;

    /**
     * Static string form of the rating bar value; for example, 3.5f becomes "3.5". The rating
     * thread sends it, and rating_handler parses it back to a double for the analytics event.
     */
    private static String userRating;

    private ProgressBar splashbar;

    /*
     *
     * FaceBook SDK Call Back
     *
     */

    private FacebookCallback<Sharer.Result> callback = new FacebookCallback<Sharer.Result>() {
        // Share results reach these methods only after onActivityResult forwards them through
        // callbackManager. Each outcome is only logged.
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

    /*
     *
     * OnCreate
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();

        // The callback manager must exist before the dialog registers with it. The dialog is built
        // on this fragment, so share results come back to this fragment's onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, callback);
    }

    /*
     *
     * OnCreate View
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_content_overview_new, container, false);

        CheckUserInfo.setCurrentSection(getActivity(), "video");
        getActivity().setTitle("বিডিফ্লিক্স");

        // Logger used by the three analytics helpers at the end. It must exist before
        // detail_handler logs the viewed-content event.
        logger = AppEventsLogger.newLogger(this.getActivity());

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        episode_spinner = (Spinner) rootView.findViewById(R.id.video_spinner);
        // Episode selections arrive in this fragment's onItemSelected.
        episode_spinner.setOnItemSelectedListener(this);

        iv_videoCover = (ImageView) rootView.findViewById(R.id.iv_card_image);
        iv_bagde = (ImageView) rootView.findViewById(R.id.iv_card_image_badge);

        ib_video_addMyList = (ImageButton) rootView.findViewById(R.id.mylist_btn);

        ib_video_comment = (ImageButton) rootView.findViewById(R.id.comment_btn);
        ib_video_play = (ImageButton) rootView.findViewById(R.id.play_btn);
        ib_video_preview = (ImageButton) rootView.findViewById(R.id.preview_btn);
        ib_video_share = (ImageButton) rootView.findViewById(R.id.share_btn);

        shareButton = (ShareButton) rootView.findViewById(R.id.fb_share_button);

        tv_videoTitle = (TextView) rootView.findViewById(R.id.video_title);
        // A TextView runs a marquee only while it is selected; this takes effect only if the
        // layout sets marquee ellipsizing.
        tv_videoTitle.setSelected(true);

        tv_video_duration = (TextView) rootView.findViewById(R.id.video_duration);
        tv_video_info = (TextView) rootView.findViewById(R.id.video_info);
        tv_videoGenre = (TextView) rootView.findViewById(R.id.video_genre);
        tv_videoCp = (TextView) rootView.findViewById(R.id.video_cp);
        tv_similar_like = (TextView) rootView.findViewById(R.id.more_like);
        tv_video_rating = (TextView) rootView.findViewById(R.id.video_rating);
        tv_video_rating_text = (TextView) rootView.findViewById(R.id.video_rating_text);
        ratingBar = (RatingBar) rootView.findViewById(R.id.rs_ratingBar);

        btn_addMyList = (Button) rootView.findViewById(R.id.btn_add_to_mylist);
        splashbar = (ProgressBar) rootView.findViewById(R.id.splashCOProgress);

        // These values must be read before Invoke, because RequestThread sends videoId,
        // videoCatCode and resolution. A missing key yields null, and for resolution that null
        // replaces the empty default.
        Bundle activityBundle = getArguments();
        if (activityBundle != null) {
            try {
                videoId = activityBundle.getString("contentId");
                videoCatCode = activityBundle.getString("ct");
                imageForHome = activityBundle.getString("img_src");
                resolution = activityBundle.getString("resolution");
            } catch (Exception e) {
                Log.d("Tag", "error while getting data from item");
            }
        }

        // Starts the background fetch. It needs splashbar, which is assigned above.
        Invoke();

        adView = (AdView) rootView.findViewById(R.id.adView);
        request = new AdRequest.Builder().build();

        try {
            // An ad status of 1 loads the banner, and any other value hides it. A successful load
            // later makes the banner visible in onAdLoaded.
            if (CheckUserInfo.getShowAdStatus() == 1) {
                adView.loadAd(request);
            } else {
                adView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.d("AD ERROR HOME", "cantshowaudioad");
        }

        // Only onAdLoaded adds behaviour; every other override just calls through to the base
        // listener.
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

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Releases the banner when the fragment is destroyed; a null check covers a view that was
        // never created.
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Binds the share link to the Facebook share button. The app's own share icon clicks that
     * button, so both open the same share flow for url.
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
        // Forwards every result to the Facebook callback manager; without this, the share callback
        // above never fires.
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        // The flag is cleared before navigating so the reload happens only once. The page reopens
        // with the same id, category, image and resolution.
        if (adView != null) {
            adView.resume();
        }

        if (cdback) {
            cdback = false;
            ActionClick.goToContentOverViewFragment(activity, videoId, videoCatCode, imageForHome, resolution);
        }
        super.onResume();
    }

    /*
     *
     * Start loading the detail info
     */
    public void Invoke() {
        // The spinner stays visible until detail_handler hides it. The worker hands its results
        // over through fields, not through the message.
        try {
            splashbar.setVisibility(View.VISIBLE);
            new RequestThread().start();
        } catch (Exception e) {
            Log.d("TAG", "Error Occured while called RequestThread");
        }
    }

    /*
     *
     * RequestThread for Detail Info
     */
    public class RequestThread extends Thread {
        /**
         * Gives this worker thread a message queue, since creating a Handler on a thread without
         * one throws. The two requests run in order, and if the first throws the second is
         * skipped. If resolution is null or not an integer, parseInt throws, so similar_data stays
         * null while any detail string already fetched is kept.
         */
        @Override
        public void run() {
            Looper.prepare();
            synchronized (this) {
                try {
                    detailDataString = ServerUtilities.checkDetailInfo(ContentOverviewFragment.this.getActivity(), videoId, CheckUserInfo.getUserMsisdn(), CheckUserInfo.getUserToken(), resolution);
                    similar_data = ServerUtilities.requestForCatJsonPost(ContentOverviewFragment.this.getActivity(), videoCatCode, 0, 0, Integer.parseInt(resolution));
                } catch (Exception e) {
                    Log.d("TAG", "Error Occured while checkDetailInfo or requestForCatJsonPost");
                }
            }
            // Sent whether or not the requests succeeded, so the spinner is always hidden.
            // detail_handler is bound to the looper of the thread that constructed this fragment,
            // so the UI work runs there rather than on this worker.
            detail_handler.sendEmptyMessage(0);
        }
    }

    /**
     * Every entry parsed from the detail string. detail_handler copies fields from each entry in
     * turn, so the last entry's values win.
     */
    private List<SingleVideoDetail> videoData;

    /*
     *
     * Handler RequestThread
     */

    Handler detail_handler = new Handler() {
        // A detail string that is null or 10 characters or shorter counts as a failed connection
        // and only shows a toast. Otherwise the page is filled inside one try, so a parse failure
        // skips the rest of the setup, such as the button listeners. The consent check after that
        // try still runs.
        @Override
        public void handleMessage(Message msg) {

            splashbar.setVisibility(View.GONE);

            if (detailDataString != null && detailDataString.length() > 10) {
                try {
                    videoData = HTTPGateway.getDynamicVideoDeatail(detailDataString);

                    // With several entries, each one overwrites the fields; for example, two
                    // entries leave the second entry's name and URL in place.
                    for (int i = 0; i < videoData.size(); i++) {
                        SingleVideoDetail mySingleVideoDetail = videoData.get(i);
                        videoName = mySingleVideoDetail.getName();
                        videoInfo = mySingleVideoDetail.getInfo();
                        videoLength = mySingleVideoDetail.getLength();
                        videoGenre = mySingleVideoDetail.getGenre();
                        videoCatCode = mySingleVideoDetail.getCatCode();
                        videoUrl = mySingleVideoDetail.getUrl();
                        videoCover = mySingleVideoDetail.getImage();
                        videoPlayPosition = mySingleVideoDetail.getPlayPosition();
                        videoMyList = mySingleVideoDetail.getMyList();
                        videoEpisode = mySingleVideoDetail.getEpisode();
                        videoSerialName = mySingleVideoDetail.getSerialName();
                        videoEpisodeList = mySingleVideoDetail.getEpisodeList();
                        videoRating = mySingleVideoDetail.getRating();
                        freecontent = mySingleVideoDetail.getFreeContent();
                        videoUrlPreview = mySingleVideoDetail.getUrlPreview();
                        showad = mySingleVideoDetail.getShowAd();
                        videoShareUrl = mySingleVideoDetail.getShareUrl();
                        hd = mySingleVideoDetail.getHd();
                        videoUrlHd = mySingleVideoDetail.getUrlHd();
                        videoCp = mySingleVideoDetail.getCp();
                        videoLength2 = mySingleVideoDetail.getLength2();
                    }

                    // The badge is only ever shown here and never hidden, so any other value
                    // leaves the layout's default.
                    if (freecontent == 1) {
                        iv_bagde.setVisibility(View.VISIBLE);
                    }

                    // Logged as a viewed-content event with value 0.0, the genre as the type and
                    // the title as the description.
                    logViewedContentEvent(videoGenre, "", videoId, "", 0.0, videoName);

                    tv_videoTitle.setText(videoName);

                    tv_video_duration.setVisibility(View.VISIBLE);
                    tv_video_duration.setText(videoLength2);

                    // A category code containing "liv" hides the duration that was just shown.
                    if (videoCatCode.contains("liv")) {
                        tv_video_duration.setVisibility(View.GONE);
                    }

                    tv_videoGenre.setVisibility(View.VISIBLE);
                    tv_videoGenre.setText(videoGenre);

                    tv_videoCp.setVisibility(View.VISIBLE);
                    tv_videoCp.setText(videoCp);

                    // The rating line appears only when a rating came back, while the rating bar
                    // itself is always shown.
                    if (videoRating != null) {
                        tv_video_rating.setVisibility(View.VISIBLE);
                        tv_video_rating.setText("ভিডিও রেটিং : " + videoRating);
                    }

                    tv_video_rating_text.setVisibility(View.VISIBLE);
                    ratingBar.setVisibility(View.VISIBLE);

                    // Each rating change sends a post, and a failed post leaves the bar in place
                    // for another try. Users without a valid phone number only get a login prompt.
                    ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                        @Override
                        public void onRatingChanged(RatingBar arg0, final float rating, boolean arg2) {
                            if (CheckUserInfo.isValidPhoneNumber(CheckUserInfo.getUserMsisdn())) {
                                userRating = String.valueOf(rating);
                                PostRating();
                            } else {
                                Toast.makeText(getActivity(), "প্রিয় গ্রাহক, প্রথমে লগইন করুন", Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                    // Info of 10 characters or fewer is treated as absent and stays hidden.
                    if (videoInfo != null && videoInfo.length() > 10) {
                        tv_video_info.setVisibility(View.VISIBLE);
                        tv_video_info.setText("তথ্য : " + videoInfo);
                    }

                    // Only an episode flag of exactly 1 shows the spinner. The prompt and the
                    // adapter below are set either way.
                    if (videoEpisode == 1) {
                        episode_spinner.setVisibility(View.VISIBLE);
                    }

                    if (videoSerialName != null) {
                        episode_spinner.setPrompt(videoSerialName);
                    } else {
                        episode_spinner.setPrompt("পর্ব তালিকা ");
                    }

                    // Titles and codes are added in the same loop, so spinner position i maps to
                    // code_list entry i.
                    if (videoEpisodeList != null) {

                        episodeList = HTTPGateway.getDynamicEpisodeList(videoEpisodeList);

                        List<String> categories = new ArrayList<String>();
                        code_list = new ArrayList<String>();

                        for (int i = 0; i < episodeList.size(); i++) {
                            SingleEpisode mySingleEpisode = episodeList.get(i);
                            categories.add(mySingleEpisode.episodeTitle);
                            code_list.add(mySingleEpisode.episodeCode);
                        }

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, categories);

                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        episode_spinner.setAdapter(dataAdapter);

                    }

                    // Without a share URL, the share icon is left without a click listener.
                    if (videoShareUrl != null) {
                        setVideoShare(videoShareUrl);
                    }

                    // Login is checked when the button is clicked, not when the page loads.
                    ib_video_comment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CheckUserInfo.isValidPhoneNumber(CheckUserInfo.getUserMsisdn())) {
                                Comment();
                            } else {
                                Toast.makeText(getActivity(), "প্রিয় গ্রাহক, প্রথমে লগইন করুন", Toast.LENGTH_LONG).show();
                            }
                        }
                    });


                    // A value of 0 means the video is not in the list. The label set here also
                    // holds the list state, because the my-list click handler compares it to
                    // decide between add and remove.
                    if (videoMyList == 0) {
                        btn_addMyList.setText(getResources().getString(R.string.add_to_list));
                        ib_video_addMyList.setImageResource(R.drawable.ib_mylist_add);
                    } else {
                        btn_addMyList.setText(getResources().getString(R.string.remove_from_list));
                        ib_video_addMyList.setImageResource(R.drawable.ib_mylist_remove);
                    }

                    try {
                        // The placeholder and the error image are the same fallback. Any exception
                        // is caught, so the rest of the page still gets wired.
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


                    // Each fetched item becomes one card in a two-column grid, with the "more like
                    // this" heading shown above it.
                    if (similar_data != null) {

                        tv_similar_like.setVisibility(View.VISIBLE);

                        jsonSimilarContent = HTTPGateway.getDynamicCatJSONPOST(similar_data);

                        List<String> contentId = new ArrayList<String>();
                        List<String> contentName = new ArrayList<String>();
                        List<String> contentImage = new ArrayList<String>();
                        List<String> contentCategory = new ArrayList<String>();
                        List<String> contentCp = new ArrayList<String>();
                        List<String> contentIsFree = new ArrayList<String>();

                        // All six lists are filled in the same loop, so one index addresses every
                        // attribute of a card.
                        for (int i = 0; i < jsonSimilarContent.size(); i++) {
                            SingleVideoJson mySingleVideoJson = jsonSimilarContent.get(i);
                            contentId.add(mySingleVideoJson.getId());
                            contentName.add(mySingleVideoJson.getName());
                            contentImage.add(mySingleVideoJson.getImage());
                            contentCategory.add(mySingleVideoJson.getCategory());
                            contentCp.add(mySingleVideoJson.getCP());
                            contentIsFree.add(mySingleVideoJson.getIsfree());
                        }

                        contentIdArray = contentId.toArray(new String[0]);
                        contentNameArray = contentName.toArray(new String[0]);
                        contentImageArray = contentImage.toArray(new String[0]);
                        contentCategoryArray = contentCategory.toArray(new String[0]);
                        contentCpArray = contentCp.toArray(new String[0]);
                        contentIsFreeArray = contentIsFree.toArray(new String[0]);

                        GridLayoutManager mLayoutManager = new GridLayoutManager(ContentOverviewFragment.this.getActivity(), 2);
                        recyclerView.setLayoutManager(mLayoutManager);
                        // 10 dp is converted to pixels for the decoration. includeEdge true puts
                        // the full gap on the outer edges as well.
                        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(10), true));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(new AlbumsAdapter(ContentOverviewFragment.this.getActivity()));

                    } else {
                        Log.d("TAG", "Similar Data data not found");
                    }

                    // Play and preview build the same request map and differ only in the URL and
                    // play_option. Any exception is logged, and then no request is sent.
                    ib_video_play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                int duration = HTTPGateway.getDuration(videoLength);
                                // Integer percentage of the saved position (ms) against the
                                // parsed length (s, so times 1000). For example, 30000 of 120
                                // gives 25 and 119000 of 120 gives 99. A parsed length of 0 throws
                                // ArithmeticException, which the catch below logs, and then no
                                // play request is sent.
                                int playcontent = ((videoPlayPosition * 100) / (duration * 1000));

                                HashMap<String, String> item = new HashMap<String, String>();
                                item.put("contentid_list", videoId);
                                item.put("name_list", videoName);
                                // The image passed in the arguments wins; when it is empty, the
                                // cover from the detail data is used.
                                if (imageForHome.length() > 0) {
                                    item.put("image_list", imageForHome);
                                } else {
                                    item.put("image_list", videoCover);
                                }
                                item.put("catcode_list", videoCatCode);
                                item.put("url_list", videoUrl);
                                item.put("percent_list", String.valueOf(playcontent));
                                item.put("playposition_list", String.valueOf(videoPlayPosition));
                                item.put("duration_list", videoLength);
                                item.put("free_content", String.valueOf(freecontent));
                                item.put("play_option", "play");

                                ActionClick.requestForPlay(activity, item);

                            } catch (Exception e) {
                                Log.d("Error in Play", e.toString());
                            }
                        }
                    });

                    // Sends the same request as play, with the same progress percentage, but with
                    // the preview URL and "preview".
                    ib_video_preview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                int duration = HTTPGateway.getDuration(videoLength);
                                int playcontent = ((videoPlayPosition * 100) / (duration * 1000));

                                HashMap<String, String> item = new HashMap<String, String>();
                                item.put("contentid_list", videoId);
                                item.put("name_list", videoName);
                                if (imageForHome.length() > 0) {
                                    item.put("image_list", imageForHome);
                                } else {
                                    item.put("image_list", videoCover);
                                }
                                item.put("catcode_list", videoCatCode);
                                item.put("url_list", videoUrlPreview);
                                item.put("percent_list", String.valueOf(playcontent));
                                item.put("playposition_list", String.valueOf(videoPlayPosition));
                                item.put("duration_list", videoLength);
                                item.put("free_content", String.valueOf(freecontent));
                                item.put("play_option", "preview");

                                ActionClick.requestForPlay(activity, item);

                            } catch (Exception e) {
                                Log.d("Error in Preview", e.toString());
                            }
                        }
                    });


                    // The action follows the current label: while it contains the add text, an add
                    // request goes out, and otherwise a remove request does. Both need a valid
                    // phone number, and any exception is dropped without a log.
                    ib_video_addMyList.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                btnText = btn_addMyList.getText().toString();
                                if (btnText.contains(getResources().getString(R.string.add_to_list))) {
                                    if (CheckUserInfo.isValidPhoneNumber(CheckUserInfo.getUserMsisdn())) {
                                        AddToMyList();
                                    } else {
                                        Toast.makeText(getActivity(), "প্রিয় গ্রাহক, প্রথমে লগইন করুন", Toast.LENGTH_LONG).show();
                                    }

                                } else {
                                    if (CheckUserInfo.isValidPhoneNumber(CheckUserInfo.getUserMsisdn())) {
                                        RemoveFromMyList();
                                    } else {
                                        Toast.makeText(getActivity(), "প্রিয় গ্রাহক, প্রথমে লগইন করুন", Toast.LENGTH_LONG).show();
                                    }

                                }
                            } catch (Exception e) {
                            }
                        }
                    });

                } catch (Exception e) {
                    Log.d("TAG", "Crashed While parsing video data");
                }
                /*
                 *
                 *   Consent Check .............
                 */
                if (CheckUserInfo.getConsentStatus() == 1) {
                    // show dialog for consent
                    try {
                        // This sits outside the parse try, so it runs whenever the detail string
                        // passed the length check. The dialog can't be dismissed without a choice.
                        // Both buttons post the answer: the positive one sends "later" and the
                        // negative one "confirm".
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                        builder1.setTitle("প্রিয় গ্রাহক");
                        builder1.setMessage(CheckUserInfo.getConsentText());
                        builder1.setCancelable(false);

                        builder1.setPositiveButton(
                                "পুনরায় মনে করিয়ে দিন",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        consent = "later";
                                        PostConsent();
                                    }
                                });

                        builder1.setNegativeButton(
                                "হ্যাঁ সম্মত",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        consent = "confirm";
                                        PostConsent();
                                    }
                                });

                        AlertDialog alert11 = builder1.create();
                        alert11.show();
                    } catch (Exception e) {
                        Log.d("consent", e.toString());
                    }
                }

            } else {
                // Shown when the detail fetch failed or returned 10 characters or fewer, in which
                // case no view is filled.
                Toast.makeText(activity, "Couldn't connect to server", Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * Posts the answer held in consent, with the device id. The reply goes into res, which only
     * this thread writes. The handler is messaged even on failure, so pd is dismissed.
     */
    public class RequestThreadPostConsent extends Thread {
        @Override
        public void run() {
            synchronized (this) {
                try {
                    res = ServerUtilities.postConsent(getActivity(), CheckUserInfo.getUserMsisdn(), CheckUserInfo.getConsentUrl(), consent, CheckUserInfo.deviceId);
                } catch (Exception e) {
                    Log.d("TAG", "Error Occured RequestThreadPostConsent");
                }
            }
            consent_handler.sendEmptyMessage(0);
        }
    }

    Handler consent_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed before parsing, and a null reply does nothing else. The
            // reply is a JSON array, and each element overwrites result, message and replyConsent,
            // so the last element counts. Only a result containing "success" stores the returned
            // consent value and shows the server's text; parse errors are only logged.
            pd.dismiss();
            try {
                if (res != null) {
                    JSONArray jsonArray = new JSONArray(res);
                    int replyConsent = 0;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        result = obj.getString("result");
                        message = obj.getString("replytext");
                        replyConsent = obj.getInt("consent");
                    }
                    if (result.contains("success")) {
                        CheckUserInfo.changeConsentToSp(getActivity(), replyConsent);
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                Log.d("TAG", "Error Occured in Consent");
            }
        }
    };

    /*
     *
     * Comment DIalog
     */

    private void Comment() {
        // Inflates the feedback layout into a dialog that can't be cancelled by tapping outside.
        // The text is read only when the post button is pressed.
        LayoutInflater li = getActivity().getLayoutInflater();
        View dialogView = li.inflate(R.layout.feedback, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // Set title
        alertDialogBuilder.setTitle(Html.fromHtml("<font color='#0CC036'>গ্রাহক মন্তব্য</font>"));

        alertDialogBuilder.setView(dialogView);
        final EditText userInput = (EditText) dialogView.findViewById(R.id.et_userFeed);

        // set dialog message
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("পোস্ট করুন",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The text is stored in userFeed for the posting thread to read.
                                // An empty entry shows a prompt and sends nothing.
                                userFeed = userInput.getText().toString();
                                if (userFeed != null && userFeed.length() > 0) {
                                    PostComment();
                                } else {
                                    Toast.makeText(getActivity(), "কিছু টাইপ করুন !", Toast.LENGTH_LONG).show();
                                }
                            }
                        })
                .setNegativeButton("না",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /*
     *
     *  POST Comment
     */
    public void PostComment() {
        // Shows a non-cancelable progress dialog, then posts userFeed for videoId on a new thread.
        try {
            pd = new ProgressDialog(getActivity(), 0);
            pd.setMessage("Loading Please Wait ...");
            pd.setIndeterminate(false);
            pd.setCancelable(false);
            pd.show();
            new RequestThreadPostComment().start();
        } catch (Exception e) {
            Log.d("TAG", "Error Occured PostComment");
        }
    }

    /**
     * Runs the comment post off the main thread. A null reply and an exception both count as
     * failure.
     */
    public class RequestThreadPostComment extends Thread {
        @Override
        public void run() {
            String reply = null;
            synchronized (this) {
                try {
                    reply = ServerUtilities.postComment(getActivity(), videoId, CheckUserInfo.getUserMsisdn(), userFeed);
                } catch (Exception e) {
                    Log.d("TAG", "Error Occured RequestThreadPostComment");
                }
            }
            // This is sent after every attempt, so the dialog is always dismissed; what 1 tells
            // the handler that the post failed.
            comment_handler.sendEmptyMessage(reply != null ? 0 : 1);
        }
    }

    Handler comment_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            pd.dismiss();
            // A fragment that has left its activity shows nothing.
            if (getActivity() == null) {
                return;
            }
            Toast.makeText(getActivity(), msg.what == 0 ? "আপনার মন্তব্য সফলভাবে পোস্ট হয়েছে"
                    : "Couldn't connect to server", Toast.LENGTH_LONG).show();
        }
    };

    /*
     *
     *  POST Consent
     */
    public void PostConsent() {
        // Same dialog pattern as the other posts. consent must already be set by a dialog button.
        try {
            pd = new ProgressDialog(getActivity(), 0);
            pd.setMessage("Loading Please Wait ...");
            pd.setIndeterminate(false);
            pd.setCancelable(false);
            pd.show();
            new RequestThreadPostConsent().start();
        } catch (Exception e) {
            Log.d("TAG", "Error Occured PostConsent");
        }
    }

    /*
     *
     *  POST Rating
     */

    private String res;

    /**
     * Shows a waiting dialog and posts userRating for videoId on a new thread.
     */
    public void PostRating() {
        try {
            pd = new ProgressDialog(getActivity(), 0);
            pd.setMessage("অপেক্ষা করুন ...");
            pd.setIndeterminate(false);
            pd.setCancelable(false);
            pd.show();
            new RequestThreadPostRating().start();
        } catch (Exception e) {
            Log.d("TAG", "Error Occured PostRating");
        }
    }

    public class RequestThreadPostRating extends Thread {
        @Override
        public void run() {
            String reply = null;
            // Sends the rating with the device id. A null reply and an exception both count as
            // failure.
            synchronized (this) {
                try {
                    reply = ServerUtilities.postRating(getActivity(), videoId, CheckUserInfo.getUserMsisdn(), userRating, CheckUserInfo.deviceId);
                } catch (Exception e) {
                    Log.d("TAG", "Error Occured RequestThreadPostRating");
                }
            }
            // what 1: the post failed.
            rating_handler.sendEmptyMessage(reply != null ? 0 : 1);
        }
    }

    Handler rating_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismisses the dialog first on every outcome.
            pd.dismiss();
            try {
                // A failed post leaves the rating bar in place, so the user can rate again.
                if (msg.what != 0) {
                    Toast.makeText(getActivity(), "Couldn't connect to server", Toast.LENGTH_LONG).show();
                    return;
                }
                // The rated event uses a maximum of 5 and the posted value; for example, "4.0"
                // logs 4.0.
                logRatedEvent(videoGenre, "", videoId, 5, Double.parseDouble(userRating));
                // The rating bar is hidden once the rating is posted, so a rating can be sent
                // only once per page load.
                tv_video_rating_text.setVisibility(View.GONE);
                ratingBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "ধন্যবাদ " + userRating + " রেটিং এর জন্য", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Log.d("TAG", "Error Occured rating_handler");
            }

        }
    };


    /*
     *
     * Add to my list
     */
    public void AddToMyList() {
        // Adds videoId, this page's video, to the user's list behind a non-cancelable dialog.
        // add_handler switches the label only once the request succeeds.
        try {
            pd = new ProgressDialog(getActivity(), 0);
            pd.setMessage("Loading Please Wait ...");
            pd.setIndeterminate(false);
            pd.setCancelable(false);
            pd.show();
            new RequestThreadAdd().start();
        } catch (Exception e) {
            Log.d("TAG", "Error Occured RequestThreadAdd");
        }
    }

    public class RequestThreadAdd extends Thread {
        @Override
        public void run() {
            String reply = null;
            // A null reply and an exception both count as failure.
            synchronized (this) {
                try {
                    reply = ServerUtilities.registerToAddMyList(getActivity(), videoId, CheckUserInfo.getUserMsisdn());
                } catch (Exception e) {
                    Log.d("TAG", "Error Occured RequestThreadAdd");
                }
            }
            // what 1: the request failed.
            add_handler.sendEmptyMessage(reply != null ? 0 : 1);
        }
    }

    Handler add_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // This runs after every add attempt. A fragment that has left its activity shows
            // nothing, and a failed request (what 1) leaves the label and icon in the add state.
            pd.dismiss();
            if (getActivity() == null) {
                return;
            }
            if (msg.what != 0) {
                Toast.makeText(getActivity(), "Couldn't connect to server", Toast.LENGTH_LONG).show();
                return;
            }
            // Logged as an added-to-wishlist event with currency BDT and value 0.0, with the genre
            // as the content type.
            logAddedToWishlistEvent("", videoId, videoGenre, "BDT", 0.0);
            Toast.makeText(getActivity(), "আমার লিস্ট এ যোগ হয়েছে", Toast.LENGTH_LONG).show();
            // Switching the label also switches what the next my-list click does, from add to
            // remove.
            btn_addMyList.setText(getResources().getString(R.string.remove_from_list));
            ib_video_addMyList.setImageResource(R.drawable.ib_mylist_remove);
        }
    };


    /*
     *
     * Remove from my list
     */
    public void RemoveFromMyList() {
        // Mirrors AddToMyList for removal, and remove_handler switches the label back once the
        // request succeeds.
        try {
            pd = new ProgressDialog(getActivity(), 0);
            pd.setMessage("Loading Please Wait ...");
            pd.setIndeterminate(false);
            pd.setCancelable(false);
            pd.show();
            new RequestThreadRemove().start();
        } catch (Exception e) {
            Log.d("TAG", "Error Occured RequestThreadRemove");
        }
    }

    public class RequestThreadRemove extends Thread {
        @Override
        public void run() {
            String reply = null;
            // Same failure rule as the add thread.
            synchronized (this) {
                try {
                    reply = ServerUtilities.registerRemoveFromMyList(getActivity(), videoId, CheckUserInfo.getUserMsisdn());
                } catch (Exception e) {
                    Log.d("TAG", "Error Occured RequestThreadRemove");
                }
            }
            // what 1: the request failed.
            remove_handler.sendEmptyMessage(reply != null ? 0 : 1);
        }
    }

    Handler remove_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Like the add handler, this runs after every attempt and, once the request succeeded,
            // switches the label back to the add state.
            pd.dismiss();
            if (getActivity() == null) {
                return;
            }
            if (msg.what != 0) {
                Toast.makeText(getActivity(), "Couldn't connect to server", Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(getActivity(), "আমার লিস্ট থেকে বাদ দেওয়া হয়েছে", Toast.LENGTH_LONG).show();
            btn_addMyList.setText(getResources().getString(R.string.add_to_list));
            ib_video_addMyList.setImageResource(R.drawable.ib_mylist_add);
        }
    };


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Only positions above 0 act. Setting an adapter makes the spinner report a selection at
        // position 0, and skipping it keeps that from reopening the page. A chosen episode opens
        // its own page with its code and the current category, image and resolution; errors are
        // ignored.
        if (position > 0) {

            try {
                String episode_code = code_list.get(position);
                ActionClick.goToContentOverViewFragment(activity, episode_code, videoCatCode, imageForHome, resolution);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Builds the similar-content cards from the parallel arrays filled in detail_handler. Those
     * arrays must be set before the adapter is attached, because the item count is read from
     * contentIdArray.
     */
    public class AlbumsAdapter extends RecyclerView.Adapter<AlbumsAdapter.MyViewHolder> {

        private Context mContext;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public TextView cp;
            public ImageView thumbnail;
            public ImageView badge;

            public MyViewHolder(View view) {
                // Looks up the card's views once per holder, so binding doesn't search for them
                // again.
                super(view);
                title = (TextView) view.findViewById(R.id.title);
                cp = (TextView) view.findViewById(R.id.cp);
                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                badge = (ImageView) view.findViewById(R.id.iv_card_image_badge);

            }
        }


        public AlbumsAdapter(Context mContext) {
            this.mContext = mContext;

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, because RecyclerView attaches the card itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.album_card, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            // Each card reads index position from every array.
            holder.title.setText(contentNameArray[position]);

            holder.cp.setText(contentCpArray[position]);

            // Free badges are only touched when the user's play status is 0. An isfree value
            // containing "1" shows the badge, any other value hides it, and null leaves the view
            // as it was.
            if (CheckUserInfo.getUserPlayStatus() == 0) {
                String isfree = contentIsFreeArray[position];

                if (isfree != null) {
                    if (isfree.contains("1")) {
                        holder.badge.setVisibility(View.VISIBLE);
                    } else {
                        holder.badge.setVisibility(View.GONE);
                    }
                }
            }

            // loading the thumbnail using Glide library
            Glide.with(mContext)
                    .load(contentImageArray[position])
                    .into(holder.thumbnail);

            // Tapping the image opens that item's own detail page, using its id, category and
            // image with this page's resolution; errors are ignored.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        ActionClick.goToContentOverViewFragment(activity, contentIdArray[position], contentCategoryArray[position], contentImageArray[position], resolution);
                    } catch (Exception e) {

                    }

                }
            });
        }

        /**
         * Handles the card popup menu. The add option adds this page's video through AddToMyList,
         * not the card's item. Play next is consumed without any action, and other items return
         * false so they are not consumed.
         */
        class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

            public MyMenuItemClickListener() {
            }

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_add_favourite:
                        if (CheckUserInfo.isValidPhoneNumber(CheckUserInfo.getUserMsisdn())) {
                            AddToMyList();
                        } else {
                            Toast.makeText(getActivity(), "Please SignIn first", Toast.LENGTH_LONG).show();
                        }
                        return true;
                    case R.id.action_play_next:
                        return true;
                    default:
                }
                return false;
            }
        }

        private void showPopupMenu(View view) {
            // Inflates the album menu onto a popup anchored at view and attaches the listener
            // above.
            PopupMenu popup = new PopupMenu(mContext, view);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.menu_album, popup.getMenu());
            popup.setOnMenuItemClickListener(new MyMenuItemClickListener());
            popup.show();
        }

        @Override
        public int getItemCount() {
            // The card count follows contentIdArray, and the other arrays share its length.
            return contentIdArray.length;
        }
    }

    /**
     * RecyclerView item decoration - give equal margin around grid item
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        /**
         * Spacing per item, in pixels. In this file it comes from dpToPx(10).
         */
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // The column is the position modulo the span count; for example, with 2 columns,
            // position 5 lands in column 1.
            int column = position % spanCount; // item column

            // With edges, each column's left and right shares add up so that every gap, inner or
            // outer, is the full spacing. For example, with spanCount 2 and spacing 30, column 0
            // gets left 30 and right 15, and column 1 gets left 15 and right 30, so the middle gap
            // is 15 + 15 = 30. Only the first row gets a top gap, and every item gets a bottom
            // gap.
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the outer sides stay flush. With spanCount 2 and spacing 30,
                // column 0 gets left 0 and right 15, column 1 gets left 15 and right 0, and every
                // row after the first gets a top gap.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /*
     *
     * Collapsing toolbar, titled only while fully collapsed
     */
    private void initCollapsingToolbar(View view) {
        final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);
        // Starts with a single-space title, so the toolbar shows no text while expanded.
        collapsingToolbar.setTitle(" ");
        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar);
        appBarLayout.setExpanded(true);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
                // The full scroll range is read once, on the first offset change. The bar counts
                // as collapsed when the offset equals minus that range; for example, a range of
                // 300 and an offset of -300 shows the title. isShow makes the title clear only on
                // the first change after leaving that state.
                if (scrollRange == -1) {
                    scrollRange = layout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle("Similar Content");
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbar.setTitle(" ");
                    isShow = false;
                }
            }
        });
    }

    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        // Uses the display density; for example, 10 dp at a density of 2.0 gives 20 px. The result
        // is rounded to the nearest pixel.
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }


    /*
     *
     * FaceBook App Analytics Events
     */
    public void logRatedEvent(final String contentType, final String contentData, final String contentId, int maxRatingValue, final double ratingValue) {
        // The rating becomes the event's value, and maxRatingValue is stored as a parameter.
        // Rating posts pass 5.
        final Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, contentData);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        parameters.putInt(AppEventsConstants.EVENT_PARAM_MAX_RATING_VALUE, maxRatingValue);
        logger.logEvent(AppEventsConstants.EVENT_NAME_RATED, ratingValue, parameters);
    }


    public void logViewedContentEvent(final String contentType, final String contentData, final String contentId, final String currency, final double price, final String contentDesc) {
        // price becomes the event's value. The one call in this file passes 0.0, with an empty
        // currency and an empty content string.
        final Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, contentData);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        parameters.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, contentDesc);
        logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, price, parameters);
    }

    public void logAddedToWishlistEvent(final String contentData, final String contentId, final String contentType, final String currency, final double price) {
        // Called after a successful add, with value 0.0 and currency BDT. The genre goes into the
        // content-type parameter.
        final Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, contentData);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_WISHLIST, price, parameters);
    }


    /*
     *
     * Image Loader Show Image
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so every listener shares one record of URIs already shown. The
         * record only grows.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // An image fades in over 500 ms only the first time its URI finishes loading. Later
            // loads of the same URI display without the animation.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
