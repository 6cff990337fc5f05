/*
 * Runs a video search for the term passed in the fragment's arguments and shows the results as an
 * endlessly scrolling list under an optional banner ad. Invoke starts RequestThread, which stores
 * the first page in subc_movie and signals movie_handler; that handler flattens each result into a
 * HashMap row in menuItems and attaches UserAdapter. Scrolling near the end calls onLoadMore,
 * which appends a null placeholder row and starts RequestThreadLoadMore. That thread raises
 * current_page, stores the reply in load_more_data and signals load_more_movie_handler, which
 * swaps the placeholder for the new rows. menuItems, current_page and the two response fields are
 * shared by the threads, the handlers and the adapter.
 */
package com.obdafen.bdflixlive.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obdafen.bdflixlive.R;
import com.obdafen.bdflixlive.adapter.OnLoadMoreListener;
import com.obdafen.bdflixlive.bean.SingleVideoJson;
import com.obdafen.bdflixlive.model.ActionClick;
import com.obdafen.bdflixlive.others.CheckUserInfo;
import com.obdafen.bdflixlive.others.HTTPGateway;
import com.obdafen.bdflixlive.others.ServerUtilities;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class SearchFragment extends Fragment {

    public static final String FRAGMENT_TAG = "SearchFragment";
    FragmentActivity activity;
    private AdView adView;
    /**
     * Page number sent to checkAppSearch. The first request sends its current value (1 on a fresh
     * fragment), each load-more raises it before asking, and a failed load-more lowers it again.
     */
    int current_page = 1;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Reply for the latest load-more page, written by RequestThreadLoadMore and read by
     * load_more_movie_handler, where null is treated as a failed request.
     */
    public JSONObject load_more_data;
    AppEventsLogger logger;

    private RecyclerView mRecyclerView;
    private ProgressBar splashbar;
    public DisplayImageOptions options;
    private TextView tv_NoResult;
    /**
     * First-page results as parsed by HTTPGateway; the next field holds the latest load-more page.
     * Both are replaced on each reply and are only read to copy rows into menuItems.
     */
    private List<SingleVideoJson> jsonMovie = new ArrayList<>();
    private List<SingleVideoJson> jsonMovie2 = new ArrayList<>();
    /**
     * First-page reply written by RequestThread; when movie_handler finds it null it shows the
     * no-result text and logs an unsuccessful search.
     */
    public JSONObject subc_movie;
    private String idOfSelectedVideo, categoryOfSelectedVideo;
    /**
     * Trimmed "Search" argument, reused for every page request, the no-result text and the logged
     * search event.
     */
    private String search_string;

    private UserAdapter mUserAdapter;
    // A null entry marks the "loading more" row at the end of the list
    ArrayList<HashMap<String, String>> menuItems = new ArrayList<>();
    private AdRequest request;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the row click handler, which passes it to ActionClick.
        this.activity = getActivity();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_movie_listview_new, container, false);
        CheckUserInfo.setCurrentSection(getActivity(), "video");
        Bundle bundle = getArguments();
        logger = AppEventsLogger.newLogger(getActivity());
        // Without arguments search_string stays null, and the first request below is still made
        // with it.
        if (bundle != null) {
            search_string = bundle.getString("Search").trim();
        }

        getActivity().setTitle("সার্চ রেজাল্ট");
        splashbar = (ProgressBar) root.findViewById(R.id.splashMovieProgress);
        mRecyclerView = (RecyclerView) root.findViewById(R.id.recycleView);
        tv_NoResult = (TextView) root.findViewById(R.id.no_result);

        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        // Every failure case shows the no_img drawable. RGB_565 stores 2 bytes per pixel instead
        // of the 4 of ARGB_8888, halving memory for list thumbnails.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.no_img)
                .showImageForEmptyUri(R.drawable.no_img)
                .showImageOnFail(R.drawable.no_img)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // This must precede the adapter constructor below, which reads getLayoutManager() and
        // casts it; otherwise the scroll listener would hold null.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The load-more listener of the previous view's adapter, if any, is kept for the new one.
        UserAdapter previous = mUserAdapter;
        mUserAdapter = new UserAdapter();
        // menuItems is a field, so it survives when the fragment's view is recreated. An existing
        // list is reattached, with its load-more listener, without fetching again; only an empty
        // list triggers the first request.
        if (menuItems.size() == 0) {
            // The adapter is attached only once results arrive, in movie_handler.
            Invoke();
        } else {
            mRecyclerView.setAdapter(mUserAdapter);
            mUserAdapter.setOnLoadMoreListener(previous.mOnLoadMoreListener);
        }

        // The banner of a previous view of this fragment is released before it is replaced.
        if (adView != null) {
            adView.destroy();
        }
        adView = (AdView) root.findViewById(R.id.adView);
        request = new AdRequest.Builder().build();
        try {
            // The banner loads only when getShowAdStatus() returns 1; any exception from loading
            // is just logged, so the rest of the screen is still built.
            if (CheckUserInfo.getShowAdStatus() == 1) {
                adView.loadAd(request);
            } else {
                adView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.d("AD ERROR HOME", "cantshowaudioad");
        }

        // onAdLoaded is the only override that does anything: it makes the banner visible again.
        // The others only call super.
        adView.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
            }

            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            public void onAdOpened() {
                super.onAdOpened();
            }

            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }

            public void onAdClicked() {
                super.onAdClicked();
            }

            public void onAdImpression() {
                super.onAdImpression();
            }
        });

        return root;
    }

    /**
     * The spinner shown here is hidden by movie_handler as its first step, whatever the reply was.
     */
    public void Invoke() {
        try {
            splashbar.setVisibility(View.VISIBLE);
            RequestThread data_thread = new RequestThread();
            data_thread.start();
        } catch (Exception e) {
            Log.d("TAG", "Error in Requested Thread");
        }
    }

    /**
     * No spinner here; the null loading row added in onLoadMore shows progress instead.
     */
    public void LoadMoreInvoke() {
        try {
            RequestThreadLoadMore data_thread_mre = new RequestThreadLoadMore();
            data_thread_mre.start();
        } catch (Exception e) {
            Log.d("TAG", "Error in Requested Thread");
        }
    }

    /**
     * Created with no Looper argument, this Handler binds to the thread that constructs the
     * fragment, so UI work runs there. The worker only sends an empty message; the data travels
     * through subc_movie and the message's contents are never read.
     */
    Handler movie_handler = new Handler() {
        public void handleMessage(Message msg) {
            splashbar.setVisibility(View.GONE);
            try {

                if (subc_movie != null) {
                    tv_NoResult.setVisibility(View.GONE);
                    // The search counts as successful whenever the server replied, even if the
                    // result list turns out empty.
                    logSearchedEvent("video", "", "", search_string, true);
                    jsonMovie = HTTPGateway.getDynamicCatJSONSeeAll(subc_movie);

                    if (jsonMovie.size() == 0) {
                        tv_NoResult.setVisibility(View.VISIBLE);
                        tv_NoResult.setText("No result found for * " + search_string + " *");
                    } else {
                        // Each result becomes a map with fixed keys that onBindViewHolder and the
                        // row click handler read back, so the keys must stay identical in all
                        // three places.
                        for (int i = 0; i < jsonMovie.size(); i++) {
                            HashMap<String, String> map = new HashMap<>();
                            final SingleVideoJson iteminfo = jsonMovie.get(i);
                            map.put("contentid_list", iteminfo.getId());
                            map.put("name_list", iteminfo.getName());
                            map.put("image_list", iteminfo.getImage());
                            map.put("category_list", iteminfo.getCategory());
                            map.put("duration_list", iteminfo.getDuration());
                            map.put("cp_list", iteminfo.getCP());
                            map.put("genre_list", iteminfo.getGenre());
                            map.put("isfree_list", iteminfo.getIsfree());
                            menuItems.add(map);

                        }
                        // On an empty or null reply this is skipped, so no adapter or load-more
                        // listener is set and the list never pages.
                        mRecyclerView.setAdapter(mUserAdapter);

                        mUserAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                menuItems.add(null);
                                // The placeholder's index is size - 1: with 20 rows it is inserted
                                // at position 20. The scroll listener sets isLoading after this
                                // call returns, so further scrolling does not fire again until
                                // setLoaded.
                                mUserAdapter.notifyItemInserted(menuItems.size() - 1);
                                LoadMoreInvoke();
                            }
                        });
                    }

                } else {
                    tv_NoResult.setVisibility(View.VISIBLE);
                    tv_NoResult.setText("No result found for " + search_string);
                    logSearchedEvent("video", "", "", search_string, false);
                    Log.d("TAG", "Movie Action data not found");
                }
            } catch (Exception e) {
                Log.d("TAG", "Error in Movie json");
            }
        }
    };

    Handler load_more_movie_handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // The load-more handler assumes the last entry is the null placeholder added
                // in onLoadMore and removes it first, whether or not the page came. After removal
                // the list size equals the placeholder's old index: with 20 items plus the
                // placeholder (21 entries), index 20 is removed, the size becomes 20, and position
                // 20 is reported as removed.
                menuItems.remove(menuItems.size() - 1);
                mUserAdapter.notifyItemRemoved(menuItems.size());
                if (load_more_data != null) {
                    jsonMovie2 = HTTPGateway.getDynamicCatJSONSeeAll(load_more_data);

                    if (jsonMovie2.size() == 0) {
                        Toast.makeText(getActivity(), "No More Item to Load", Toast.LENGTH_SHORT).show();
                    } else {
                        // New rows are appended after the existing ones. notifyDataSetChanged
                        // rebinds every row, and setLoaded re-arms the scroll check for the next
                        // page.
                        for (int i = 0; i < jsonMovie2.size(); i++) {
                            HashMap<String, String> map = new HashMap<>();
                            final SingleVideoJson iteminfo = jsonMovie2.get(i);
                            map.put("contentid_list", iteminfo.getId());
                            map.put("name_list", iteminfo.getName());
                            map.put("image_list", iteminfo.getImage());
                            map.put("category_list", iteminfo.getCategory());
                            map.put("duration_list", iteminfo.getDuration());
                            map.put("cp_list", iteminfo.getCP());
                            map.put("genre_list", iteminfo.getGenre());
                            map.put("isfree_list",iteminfo.getIsfree());
                            menuItems.add(map);
                        }
                        mUserAdapter.notifyDataSetChanged();
                        mUserAdapter.setLoaded();
                    }
                } else {
                    // A failed request: the next view of this screen asks for the same page
                    // again. Paging stays paused here, as after an empty page, since the layout
                    // that drops the loading row would otherwise ask again at once.
                    current_page--;
                    Toast.makeText(getActivity(), "Couldn't connect to server", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.d("TAG", "Error in Load More Movie json");
            }
        }
    };


    /**
     * Holds one result row's views. A click looks the row up in menuItems by its current adapter
     * position.
     */
    class UserViewHolder extends RecyclerView.ViewHolder {
        public TextView name, duration, genre, cp;
        public ImageView image, badge;

        public UserViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.lv_title);
            duration = (TextView) view.findViewById(R.id.lv_duration);
            genre = (TextView) view.findViewById(R.id.lv_genre);
            cp = (TextView) view.findViewById(R.id.lv_cp);
            image = (ImageView) view.findViewById(R.id.lv_image);
            badge = (ImageView) view.findViewById(R.id.iv_card_image_badge);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // During layout changes this can be RecyclerView.NO_POSITION (-1);
                    // menuItems.get then throws, and the catch below only logs it.
                    int pos = getAdapterPosition();
                    try {
                        HashMap<String, String> map = menuItems.get(pos);
                        idOfSelectedVideo = map.get("contentid_list");
                        categoryOfSelectedVideo = map.get("category_list");
                        ActionClick.goToContentOverViewFragment(activity, idOfSelectedVideo, categoryOfSelectedVideo, map.get("image_list"), "0");

                    } catch (Exception e) {
                        Log.d("Error", "Album onitem click");
                    }
                }
            });
        }
    }

    /**
     * View for the null placeholder row, inflated from layout_loading_item.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;


        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * The static list is shared by every adapter and fragment in the process. A URL fades in over
     * 500 ms only the first time it is shown, and later binds of the same image, such as recycled
     * rows, appear at once. The synchronized wrapper guards the contains/add pair against
     * concurrent calls.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A failed load passes a null bitmap; it gets no animation and is not recorded, so a
            // later success still fades in.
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

    /**
     * Reads menuItems directly rather than a copy, so each change to that list must be followed by
     * a notify call on the UI thread, as both handlers do.
     */
    class UserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int VIEW_TYPE_ITEM = 0;
        private final int VIEW_TYPE_LOADING = 1;
        private OnLoadMoreListener mOnLoadMoreListener;
        private boolean isLoading;
        /**
         * Number of rows from the end at which the next page is requested.
         */
        private int visibleThreshold = 5;
        private int lastVisibleItem, totalItemCount;
        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

        /**
         * Each new adapter adds its own scroll listener to the RecyclerView that is current at
         * construction.
         */
        public UserAdapter() {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView
                    .getLayoutManager();

            mRecyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            // With 20 entries, paging fires once the last visible position reaches
                            // 15 (20 <= 15 + 5). At position 14 the test 20 <= 19 fails.
                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager
                                    .findLastVisibleItemPosition();
                            if (!isLoading
                                    && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                                if (mOnLoadMoreListener != null) {
                                    mOnLoadMoreListener.onLoadMore();
                                }
                                // Set even when no listener is registered, and cleared only by
                                // setLoaded.
                                isLoading = true;
                            }
                        }
                    });
        }

        public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
            this.mOnLoadMoreListener = mOnLoadMoreListener;
        }

        @Override
        public int getItemViewType(int position) {
            // The null placeholder gets the loading layout; every other entry is a result row.
            return menuItems.get(position) == null ? VIEW_TYPE_LOADING
                    : VIEW_TYPE_ITEM;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;

            if (viewType == VIEW_TYPE_ITEM) {
                View view = LayoutInflater.from(getActivity())
                        .inflate(R.layout.videolist_item, parent, false);
                viewHolder = new UserViewHolder(view);

            } else if (viewType == VIEW_TYPE_LOADING) {
                View view = LayoutInflater.from(getActivity())
                        .inflate(R.layout.layout_loading_item, parent, false);
                viewHolder = new LoadingViewHolder(view);
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof UserViewHolder) {
                HashMap<String, String> map = menuItems.get(position);
                UserViewHolder userViewHolder = (UserViewHolder) holder;
                userViewHolder.name.setText(map.get("name_list"));
                userViewHolder.duration.setText(map.get("duration_list"));
                userViewHolder.genre.setText(map.get("genre_list"));
                userViewHolder.cp.setText(map.get("cp_list"));
                // The free badge is hidden first, so a recycled row drops it, and shown only when
                // getUserPlayStatus() is 0 and the item's isfree value contains "1".
                userViewHolder.badge.setVisibility(View.GONE);
                if(CheckUserInfo.getUserPlayStatus() == 0) {
                    String isFree = map.get("isfree_list");
                    if (isFree != null) {
                        if (isFree.contains("1")) {
                            userViewHolder.badge.setVisibility(View.VISIBLE);
                        } else {
                            userViewHolder.badge.setVisibility(View.GONE);
                        }
                    }
                }
                // Null or failed URLs fall back to no_img through options, and the shared listener
                // handles the first-display fade.
                imageLoader.displayImage(map.get("image_list"), userViewHolder.image, options, animateFirstListener);

            } else if (holder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                // The spinner animates only when the placeholder is the last entry, which is where
                // onLoadMore puts it.
                if (position == menuItems.size() - 1) {
                    loadingViewHolder.progressBar.setIndeterminate(true);
                } else {
                    loadingViewHolder.progressBar.setIndeterminate(false);
                }
            }

        }


        @Override
        public int getItemCount() {
            return menuItems == null ? 0 : menuItems.size();
        }

        public void setLoaded() {
            isLoading = false;
        }

    }


    /**
     * Because current_page is raised before the request, the first load-more asks for page 2. The
     * handler message is sent outside the try, so the placeholder is removed even when the request
     * throws.
     */
    public class RequestThreadLoadMore extends Thread {
        public void run() {
            synchronized (this) {
                try {
                    current_page++;
                    load_more_data = ServerUtilities.checkAppSearch(search_string, CheckUserInfo.getUserMsisdn(), current_page);

                } catch (Exception e) {
                    Log.d("TAG", "Error in data thread");
                }
            }
            load_more_movie_handler.sendEmptyMessage(0);
        }
    }


    /**
     * Asks for current_page without changing it. The message is sent after the try, so
     * movie_handler always runs and hides the spinner, even on an exception.
     */
    public class RequestThread extends Thread {
        public void run() {
            synchronized (this) {
                try {
                    subc_movie = ServerUtilities.checkAppSearch(search_string, CheckUserInfo.getUserMsisdn(), current_page);
                } catch (Exception e) {
                    Log.d("TAG", "Error in data thread");
                }
            }
            movie_handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView!=null){
            adView.destroy();
        }
    }

    /**
     * Logs the App Events standard "searched" event with the content type, content, id and search
     * term, and success stored as 1 or 0. Both callers in this fragment pass "video" and empty
     * content and id.
     */
    public void logSearchedEvent(String contentType, String contentData,
                                 String contentId, String searchString, boolean success) {
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, contentData);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        params.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, searchString);
        params.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, success ? 1 : 0);
        logger.logEvent(AppEventsConstants.EVENT_NAME_SEARCHED, params);
    }

}
