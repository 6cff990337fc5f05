/*
 * Shows one category's videos as a list that grows page by page while the user scrolls.
 * onCreateView reads the category arguments and sets up the image loader, the adapter and the
 * banner ad; when no rows exist yet it starts a worker thread for page 1. Each worker thread
 * stores the server's JSON in a field and posts to a Handler, and the handler turns the videos
 * into row maps in menuItems. The adapter, the click handler and both handlers all share that
 * list. Scrolling near the end adds a null placeholder row, fetches the next page and appends its
 * rows.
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

public class ContentSeeAllFragment extends Fragment {
	public static final String FRAGMENT_TAG = "ContentSeeAllFragment";
	/**
	 * subc_movie holds the page-1 response and load_more_data the latest later page; worker
	 * threads write them and the handlers read them.
	 */
	public JSONObject subc_movie,load_more_data; 
	public String actionbarTitle, catCode;
	private String categoryOfSelectedVideo, idOfSelectedVideo;
	/**
	 * Page number sent with each request; it starts at 1 and the load-more thread raises it before
	 * asking.
	 */
	int current_page = 1;
	public int tc = 0, resolution = 0;

	private RecyclerView mRecyclerView;
	private ProgressBar splashbar;
	private UserAdapter mUserAdapter;
	public ImageLoader imageLoader = ImageLoader
			.getInstance();
	/**
	 * Loading, empty and failed images all show no_img. Bitmaps are cached in memory and on disk
	 * and decoded as RGB_565, which uses 2 bytes per pixel instead of 4.
	 */
	public DisplayImageOptions options;
	FragmentActivity activity;

	private AdView adView;
	private AdRequest request;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	private List<SingleVideoJson> jsonMovie = new ArrayList<SingleVideoJson>();
	private List<SingleVideoJson> jsonMovie2 = new ArrayList<SingleVideoJson>();

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_movie_listview_new, container,
				false);
		// Reads catTitle, catCode, tc and resolution from the arguments; catCode, tc and
		// resolution go into every category request.
		CheckUserInfo.setCurrentSection(getActivity(), "video");
		
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			actionbarTitle = bundle.getString("catTitle");
			catCode = bundle.getString("catCode");
			tc = bundle.getInt("tc");
			resolution = bundle.getInt("resolution");
		}

		if (actionbarTitle != null) {
			getActivity().setTitle(actionbarTitle);
		}

		splashbar = (ProgressBar) v.findViewById(R.id.splashMovieProgress);
		mRecyclerView = (RecyclerView) v.findViewById(R.id.recycleView);

		// ImageLoader is a process-wide singleton, and the default configuration is built from
		// this activity.
		imageLoader.init(ImageLoaderConfiguration
				.createDefault(getActivity()));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_img)
				.showImageForEmptyUri(R.drawable.no_img)
				.showImageOnFail(R.drawable.no_img).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// The layout manager must be set before the adapter is built, because the UserAdapter
		// constructor reads it from mRecyclerView.
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// The load-more listener of the previous view's adapter, if any, is kept for the new one.
		UserAdapter previous = mUserAdapter;
		mUserAdapter = new UserAdapter();

		// menuItems is a fragment field and outlives the view. When the view is rebuilt with rows
		// already loaded, the adapter is reattached, with its load-more listener, without
		// fetching page 1 again.
		if (menuItems.size() == 0) {
			Invoke();
		} else {
			mRecyclerView.setAdapter(mUserAdapter);
			mUserAdapter.setOnLoadMoreListener(previous.mOnLoadMoreListener);
		}
		
		// The banner of a previous view of this fragment is released before it is replaced.
		if (adView != null) {
			adView.destroy();
		}
		adView = (AdView)v.findViewById(R.id.adView);
    	request = new AdRequest.Builder()
        .build();
    	try {
    		// The ad is requested only when the show-ad status is 1. Otherwise the banner is
    		// hidden, and any exception is logged and ignored.
    		if (CheckUserInfo.getShowAdStatus()==1) {
    			adView.loadAd(request);
    		} else {
    			adView.setVisibility(View.GONE);
    		}
		} catch (Exception e) {
			Log.d("AD ERROR HOME", "cantshowaudioad");
		}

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

		return v;
	}

	/**
	 * Row views for real videos; each row reads its data from menuItems by adapter position when
	 * tapped.
	 */
	class UserViewHolder extends RecyclerView.ViewHolder {
		public TextView name,duration,genre,cp;
		public ImageView image, badge;

		public UserViewHolder(View itemView) {
			super(itemView);
			name = (TextView) itemView.findViewById(R.id.lv_title);
			duration = (TextView) itemView.findViewById(R.id.lv_duration);
			genre = (TextView) itemView.findViewById(R.id.lv_genre);
			cp = (TextView) itemView.findViewById(R.id.lv_cp);
			image = (ImageView) itemView.findViewById(R.id.lv_image);
			badge = (ImageView) itemView.findViewById(R.id.iv_card_image_badge);
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// If the holder is no longer bound, the position is -1, so get throws and the
					// catch logs it.
					int i = getAdapterPosition();
					try {
						HashMap<String, String> item = menuItems.get(i);
						idOfSelectedVideo = item.get("contentid_list");
						categoryOfSelectedVideo = item.get("category_list");
						// Opens the overview screen with the id, category, image URL and HD value
						// stored under the keys filled in by both handlers.
						ActionClick.goToContentOverViewFragment(activity,
								idOfSelectedVideo, categoryOfSelectedVideo, item.get("image_list"),item.get("hd_list"));
					} catch (Exception e) {
						Log.d("Error", "Album onitem click");
					}
				}
			});

		}
	}

	/**
	 * Row view for the null placeholder that stands for a page being fetched.
	 */
	class LoadingViewHolder extends RecyclerView.ViewHolder {
		public ProgressBar progressBar;

		public LoadingViewHolder(View itemView) {
			super(itemView);
			progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
		}
	}

	/**
	 * Fragment-level row list. A null entry is a loading placeholder; every other entry maps the
	 * *_list keys to one video's fields.
	 */
	ArrayList<HashMap<String, String>> menuItems = new ArrayList<HashMap<String, String>>();

	/**
	 * Each adapter adds its own scroll listener to the current RecyclerView in its constructor.
	 * isLoading stops further load-more calls until setLoaded clears it.
	 */
	class UserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private final int VIEW_TYPE_ITEM = 0;
		private final int VIEW_TYPE_LOADING = 1;
		private OnLoadMoreListener mOnLoadMoreListener;

		private boolean isLoading;
		private int visibleThreshold = 5;
		private int lastVisibleItem, totalItemCount;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		public void setOnLoadMoreListener(
				OnLoadMoreListener mOnLoadMoreListener) {
			this.mOnLoadMoreListener = mOnLoadMoreListener;
		}

		public UserAdapter() {
			final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView
					.getLayoutManager();

			mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx,
						int dy) {
					super.onScrolled(recyclerView, dx, dy);

					totalItemCount = linearLayoutManager.getItemCount();
					lastVisibleItem = linearLayoutManager
							.findLastVisibleItemPosition();
					// With visibleThreshold 5 and 20 items, a last visible position of 15 gives 20
					// <= 20 and triggers a load, while 14 gives 20 <= 19 and does not. isLoading
					// is set even when no listener is attached yet.
					if (!isLoading
							&& totalItemCount <= (lastVisibleItem + visibleThreshold)) {
						if (mOnLoadMoreListener != null) {
							mOnLoadMoreListener.onLoadMore();
						}
						isLoading = true;
					}
				}
			});
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {

			// The view type comes from getItemViewType, so null entries get the loading layout and
			// all others get the video layout.
			if (viewType == VIEW_TYPE_ITEM) {
				View view = LayoutInflater.from(getActivity()).inflate(
						R.layout.videolist_item, parent, false);
				return new UserViewHolder(view);
			} else if (viewType == VIEW_TYPE_LOADING) {
				View view = LayoutInflater.from(getActivity()).inflate(
						R.layout.layout_loading_item, parent, false);
				return new LoadingViewHolder(view);
			}
			return null;
		}

		@Override
		public int getItemViewType(int position) {
			return menuItems.get(position) == null ? VIEW_TYPE_LOADING
					: VIEW_TYPE_ITEM;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder,
				final int position) {

			if (holder instanceof UserViewHolder) {
				HashMap<String, String> m = menuItems.get(position);
				UserViewHolder userViewHolder = (UserViewHolder) holder;
				userViewHolder.name.setText(m.get("name_list"));
				userViewHolder.duration.setText(m.get("duration_list"));
				userViewHolder.genre.setText(m.get("genre_list"));
				userViewHolder.cp.setText(m.get("cp_list"));
				// The badge is hidden first, so a recycled holder drops it, and shown only when the
				// play status is 0 and isfree_list marks the item free.
				userViewHolder.badge.setVisibility(View.GONE);
				if (CheckUserInfo.getUserPlayStatus() == 0) {
					String isFree = m.get("isfree_list");
					if (isFree != null) {
						if (isFree.contains("1")) {
							userViewHolder.badge.setVisibility(View.VISIBLE);
						} else {
							userViewHolder.badge.setVisibility(View.GONE);
						}
					}
				}
				// The listener fades in an image only the first time its URL finishes loading.
				imageLoader.displayImage(m.get("image_list"), userViewHolder.image, options,
						animateFirstListener);
			} else if (holder instanceof LoadingViewHolder) {
				LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
				// The placeholder, which always stands in the final slot, spins; any other
				// position gets a determinate bar.
				if (position == menuItems.size() - 1) {
					loadingViewHolder.progressBar.setIndeterminate(true);
				} else {
					loadingViewHolder.progressBar.setIndeterminate(false);
				}

			}
		}

		@Override
		public int getItemCount() {
			// Counts placeholder rows too, so a pending page adds one item.
			return menuItems == null ? 0 : menuItems.size();
		}

		public void setLoaded() {
			isLoading = false;
		}
	}

	/**
	 * Shows the spinner and starts the page-1 fetch; movie_handler hides the spinner whether or
	 * not data came back.
	 */
	public void Invoke() {

		try {
			splashbar.setVisibility(View.VISIBLE);
			RequestThread requestThread = new RequestThread();
			requestThread.start();

		} catch (Exception e) {
			Log.d("TAG", "Error in Requested Thread");
		}
	}

	public class RequestThread extends Thread implements Runnable {
		public RequestThread() {
		}

		@Override
		public void run() {
			synchronized (this) {
				try {
					// A failed request only logs, so subc_movie stays as it was and the handler
					// decides from it.
					subc_movie = ServerUtilities
							.requestForCatJsonPost(getActivity(), catCode,
									tc, current_page, resolution);
				} catch (Exception e) {
					Log.d("TAG", "Error in data thread");
				}
			}
			// Posts even after an error so the handler always runs on the Handler's thread and can
			// touch the views.
			movie_handler.sendEmptyMessage(0);
		}

	}

	/**
	 * A Handler made without a Looper uses the Looper of the thread that constructs the fragment.
	 * If the response is missing, nothing is listed and the adapter stays unattached.
	 */
	Handler movie_handler = new Handler() {
		public void handleMessage(Message msg) {
			splashbar.setVisibility(View.GONE);
			try {
				if ((subc_movie != null)) {
					// Each parsed video becomes a map keyed by the same *_list names that
					// onBindViewHolder and the click handler read.
					jsonMovie = HTTPGateway.getDynamicCatJSONSeeAll(subc_movie);
					for (int i = 0; i < jsonMovie.size(); i++) {

						HashMap<String, String> item = new HashMap<String, String>();
						SingleVideoJson data = jsonMovie.get(i);

							item.put("contentid_list", data.getId());
							item.put("name_list", data.getName());
							item.put("image_list", data.getImage());
							item.put("category_list", data.getCategory());
							item.put("duration_list", data.getDuration());
							item.put("cp_list", data.getCP());
							item.put("genre_list", data.getGenre());
							item.put("hd_list", data.getHD());
							item.put("isfree_list", data.getIsfree());

						menuItems.add(item);
					}
					// The adapter is attached only here, once page 1 has arrived. The load-more
					// listener is then installed, and a view rebuilt later reuses this listener.
					mRecyclerView.setAdapter(mUserAdapter);
					mUserAdapter
							.setOnLoadMoreListener(new OnLoadMoreListener() {
								@Override
								public void onLoadMore() {
									// Appends the placeholder as the last row. With 20 rows it
									// lands at index 20, which is the index passed to
									// notifyItemInserted.
									menuItems.add(null);
									mUserAdapter
											.notifyItemInserted(menuItems.size() - 1);
									LoadMoreInvoke();
								}
							});
				} else {
					Log.d("TAG", "Movie Action data not found");
				}
			} catch (Exception e) {
				Log.d("TAG", "Error in Movie json");
			}
		}
	};

	public void LoadMoreInvoke() {

		try {
			RequestThreadLoadMore requestThread = new RequestThreadLoadMore();
			requestThread.start();

		} catch (Exception e) {
			Log.d("TAG", "Error in Requested Thread");
		}
	}

	public class RequestThreadLoadMore extends Thread implements Runnable {
		public RequestThreadLoadMore() {

		}

		@Override
		public void run() {
			synchronized (this) {
				try {
					// The page number is raised on the worker thread before the request, so the
					// first load-more asks for page 2.
					current_page++;
					load_more_data = ServerUtilities
							.requestForCatJsonPost(getActivity(), catCode,
									tc, current_page, resolution);
				} catch (Exception e) {
					Log.d("TAG", "Error in data thread");
				}
			}
			load_more_movie_handler.sendEmptyMessage(0);
		}
	}

	Handler load_more_movie_handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// drop the loading placeholder added by onLoadMore, whether or not the page came
				menuItems.remove(menuItems.size() - 1);
				// After the remove, size equals the removed index; for example 21 entries with the
				// placeholder at 20 leave size 20.
				mUserAdapter.notifyItemRemoved(menuItems.size());
				if ((load_more_data != null)) {
					jsonMovie2 = HTTPGateway.getDynamicCatJSONSeeAll(load_more_data);
					// An empty page shows a toast and skips setLoaded, so this adapter requests no
					// further pages.
					if (jsonMovie2.size() == 0) {
						Toast.makeText(getActivity(), "No More Item to Load",
								Toast.LENGTH_SHORT).show();
					} else {

						for (int i = 0; i < jsonMovie2.size(); i++) {

							HashMap<String, String> item = new HashMap<String, String>();
							SingleVideoJson data = jsonMovie2.get(i);

							item.put("contentid_list", data.getId());
							item.put("name_list", data.getName());
							item.put("image_list", data.getImage());
							item.put("category_list", data.getCategory());
							item.put("duration_list", data.getDuration());
							item.put("cp_list", data.getCP());
							item.put("genre_list", data.getGenre());
							item.put("hd_list", data.getHD());
							item.put("isfree_list", data.getIsfree());

							menuItems.add(item);
						}
						// notifyDataSetChanged rebinds every row. setLoaded then reopens paging
						// for the next scroll past the threshold.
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
	 * The displayedImages list is static, so it is shared by every adapter and fragment in the
	 * process. An image fades in for 500 ms only on its first successful load, and redisplays of
	 * the same URL appear at once.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The list is never cleared, so it grows by one entry for each distinct image URL.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Releases the last banner; banners from earlier views were already destroyed in onCreateView.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
	}

}
