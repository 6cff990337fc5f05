/*
 * Shows the user's personal video list as a paged, scrolling list, with a banner ad that may be
 * shown. Creating the view starts a background fetch of page 1. That thread stores the JSON in a
 * field and messages a handler, which turns it into string maps in menuItems and attaches the
 * adapter. Scrolling near the end makes the adapter's scroll listener add a null loading row and
 * start a fetch of the next page. The handler for that fetch removes the row, appends the new rows
 * and lets paging resume. Both handlers, the adapter and the row click listener share menuItems,
 * and current_page carries the page number across fetches.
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

public class MyListFragment extends Fragment {

	public static final String FRAGMENT_TAG = "MyListFragment";
	/**
	 * Response for the first page, written by RequestThread and read by movie_handler; it stays
	 * null if the request throws before a value is assigned.
	 */
	public JSONObject subc_movie;
	FragmentActivity activity;
	/**
	 * Backing list of the adapter. Each map holds one video under keys ending in _list, and a null
	 * entry marks the loading row at the end while a next page is fetched.
	 */
	ArrayList<HashMap<String, String>> menuItems = new ArrayList<HashMap<String, String>>();
	private RecyclerView mRecyclerView;
	private TextView tv_NoResult;
	private ProgressBar splashbar;
	/**
	 * Parsed videos of the first page, replaced each time movie_handler runs.
	 */
	private List<SingleVideoJson> jsonMovie = new ArrayList<SingleVideoJson>();
	private UserAdapter mUserAdapter;
	private AdView adView;
	private AdRequest request;
	public DisplayImageOptions options;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Set by each row click just before navigating to the content overview.
	 */
	private String idOfSelectedVideo;
	private String categoryOfSelectedVideo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so the row click listener has a context for navigation.
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_movie_listview_new,
				container, false);
		CheckUserInfo.setCurrentSection(getActivity(), "video");
		getActivity().setTitle("আমার লিস্ট");
		splashbar = (ProgressBar) rootView.findViewById(R.id.splashMovieProgress);
		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycleView);
		tv_NoResult = (TextView) rootView.findViewById(R.id.no_result);
		// The loader must be configured before any row calls displayImage in onBindViewHolder.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		// Every row shows no_img while loading, for an empty URI and on failure. Images are cached
		// in memory and on disk and decoded as RGB_565, which uses 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_img)
				.showImageForEmptyUri(R.drawable.no_img)
				.showImageOnFail(R.drawable.no_img).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// This must be set before UserAdapter is built, because its constructor reads the layout
		// manager from mRecyclerView for the scroll listener.
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// The load-more listener of the previous view's adapter, if any, is kept for the new one.
		UserAdapter previous = mUserAdapter;
		mUserAdapter = new UserAdapter();

		// menuItems is a field of the fragment, so it keeps its rows when only the view is
		// recreated. In that case the adapter is reattached, with its load-more listener, without
		// fetching again.
		if (menuItems.size() == 0) {
			// On a first load the adapter is attached later, by movie_handler, once rows exist.
			Invoke();
		} else {
			mRecyclerView.setAdapter(mUserAdapter);
			mUserAdapter.setOnLoadMoreListener(previous.mOnLoadMoreListener);
		}

		// The banner of a previous view of this fragment is released before it is replaced.
		if (adView != null) {
			adView.destroy();
		}
		// The banner is looked up again in each new view, so it belongs to the current layout.
		adView = (AdView) rootView.findViewById(R.id.adView);
		request = new AdRequest.Builder().build();
		try {
			// Ads load only when the show-ad status is 1; otherwise the banner is hidden. An
			// exception here is logged and the banner keeps its layout visibility.
			if (CheckUserInfo.getShowAdStatus() == 1)
				adView.loadAd(request);
			else
				adView.setVisibility(View.GONE);
		} catch (Exception e) {
			Log.d("AD ERROR HOME", "cantshowaudioad");
		}

		// Only onAdLoaded adds behaviour, making the banner visible; every other callback just
		// defers to the base class.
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
		return rootView;
	}

	/**
	 * Shows the progress bar and starts the page 1 fetch on a new thread. The result comes back
	 * through subc_movie and movie_handler, so splashbar must already be found.
	 */
	public void Invoke()
	{
		try {

			splashbar.setVisibility(View.VISIBLE);

			new RequestThread().start();
		} catch (Exception e) {
			Log.d("TAG", "Error in Requested Thread");
		}
	}
	/**
	 * Page number sent with each request. It starts at 1, each next-page thread increments it
	 * before asking, and it is decremented again when that request returns null.
	 */
	int current_page = 1;
	/**
	 * Fetches the current page for the user's MSISDN off the main thread. The handler is messaged
	 * whether or not the request threw, so the progress bar is always hidden.
	 */
	public class RequestThread extends Thread {

		@Override
		public void run() {
			synchronized (this) {
				try {

					subc_movie = ServerUtilities.requestForMyList(getActivity(),CheckUserInfo.getUserMsisdn(),current_page);

				} catch (Exception e) {
					Log.d("TAG", "Error in data thread");
				}
			}
			movie_handler.sendEmptyMessage(0);
		}
	}

	/**
	 * A Handler built without a Looper uses the looper of the thread that constructs the fragment,
	 * so the view updates below run there.
	 */
	Handler movie_handler = new Handler() {
		public void handleMessage(Message msg) {
			splashbar.setVisibility(View.GONE);
			try {

				if (subc_movie != null) {
					jsonMovie = HTTPGateway.getDynamicCatJSONSeeAll(subc_movie);

					// With an empty page the adapter is never attached, so no load-more listener
					// exists. The message depends on whether the stored MSISDN is a valid phone
					// number.
					if (jsonMovie.size() == 0)
					{
						if(CheckUserInfo.isValidPhoneNumber(CheckUserInfo.getUserMsisdn())) {
							tv_NoResult.setVisibility(View.VISIBLE);
							tv_NoResult.setText("You don't have any item in My List");
						}else{
							tv_NoResult.setVisibility(View.VISIBLE);
							tv_NoResult.setText("Login to access your My List");
						}
					}
					else {
						// These keys must match those read by onBindViewHolder and the click
						// listener.
						for (int i = 0; i < jsonMovie.size(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							SingleVideoJson jSON = jsonMovie.get(i);

							// Set all values in Hashmap
							map.put("contentid_list", jSON.getId());
							map.put("name_list", jSON.getName());
							map.put("image_list", jSON.getImage());
							map.put("category_list", jSON.getCategory());
							map.put("duration_list", jSON.getDuration());
							map.put("cp_list", jSON.getCP());
							map.put("genre_list", jSON.getGenre());
							map.put("isfree_list", jSON.getIsfree());

							// Set the JSON Objects into the array
							menuItems.add(map);
						}

						// The listener is set only after a non-empty first page, so paging can't
						// start before there are rows.
						mRecyclerView.setAdapter(mUserAdapter);
						mUserAdapter
								.setOnLoadMoreListener(new OnLoadMoreListener() {
									@Override
									public void onLoadMore() {
										// Add a Loading Item
										menuItems.add(null);
										mUserAdapter
												.notifyItemInserted(menuItems.size() - 1);

										// Load the next page
										LoadMoreInvoke();
									}
								});
					}

				} else {
					Log.d("TAG", "Movie Action data not found");
				}

			} catch (Exception e) {
				Log.d("TAG", "Error in Movie json");
			}
		}
	};




	/**
	 * Response for the latest next-page request, read by load_more_movie_handler.
	 */
	public JSONObject load_more_data;

	public void LoadMoreInvoke()
	{
		try {
			new RequestThreadLoadMore().start();
		} catch (Exception e) {
			Log.d("TAG", "Error in Requested Thread");
		}
	}

	/**
	 * current_page is incremented before the request, so the first scroll-triggered fetch after
	 * page 1 asks for page 2.
	 */
	public class RequestThreadLoadMore extends Thread {

		@Override
		public void run() {
			synchronized (this) {
				try {
					current_page++;
					load_more_data = ServerUtilities.requestForMyList(getActivity(),CheckUserInfo.getUserMsisdn(),current_page);
				} catch (Exception e) {
					Log.d("TAG", "Error in data thread");
				}
			}
			load_more_movie_handler.sendEmptyMessage(0);
		}
	}

	private List<SingleVideoJson> jsonMovie2 = new ArrayList<SingleVideoJson>();
	Handler load_more_movie_handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// This drops the trailing null loading row before new rows are appended, and
				// after a failed request too. With 10 items plus the null, size 11 becomes 10,
				// and index 10 is reported as removed.
				menuItems.remove(menuItems.size() - 1);
				mUserAdapter.notifyItemRemoved(menuItems.size());
				if (load_more_data != null) {

					jsonMovie2 = HTTPGateway.getDynamicCatJSONSeeAll(load_more_data);

					// setLoaded is not called here, so isLoading stays true and this adapter asks
					// for no further pages.
					if (jsonMovie2.size() == 0)
					{
						Toast.makeText(getActivity(), "No More Item to Load",
								Toast.LENGTH_SHORT).show();
					} else {
						for (int i = 0; i < jsonMovie2.size(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							SingleVideoJson jSON = jsonMovie2.get(i);

							// Set all values in Hashmap
							map.put("contentid_list", jSON.getId());
							map.put("name_list", jSON.getName());
							map.put("image_list", jSON.getImage());
							map.put("category_list", jSON.getCategory());
							map.put("duration_list", jSON.getDuration());
							map.put("cp_list", jSON.getCP());
							map.put("genre_list", jSON.getGenre());
							map.put("isfree_list", jSON.getIsfree());

							// Set the JSON Objects into the array
							menuItems.add(map);
						}
						// All rows are redrawn. setLoaded then clears isLoading so scrolling can
						// trigger the next page.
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
	 * Adapter over menuItems that also owns the paging trigger: isLoading blocks repeat triggers
	 * until setLoaded clears it.
	 */
	class UserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private final int VIEW_TYPE_ITEM = 0;
		private final int VIEW_TYPE_LOADING = 1;

		private OnLoadMoreListener mOnLoadMoreListener;
		private boolean isLoading;
		/**
		 * Paging fires once the last visible position is within 5 of the item count. With 20
		 * items, showing position 15 gives 20 <= 15 + 5.
		 */
		private int visibleThreshold = 5;
		private int lastVisibleItem, totalItemCount;

		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		/**
		 * Each instance adds its own scroll listener to mRecyclerView, reading the layout manager
		 * that onCreateView set beforehand.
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

							totalItemCount = linearLayoutManager.getItemCount();
							lastVisibleItem = linearLayoutManager
									.findLastVisibleItemPosition();
							// isLoading is set after the check whether or not a listener was
							// present.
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

		public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
			this.mOnLoadMoreListener = mOnLoadMoreListener;
		}

		@Override
		public int getItemViewType(int position) {
			// Null entries are loading rows; all others are video rows.
			return menuItems.get(position) == null ? VIEW_TYPE_LOADING
					: VIEW_TYPE_ITEM;
		}

		/**
		 * Only 0 and 1 come from getItemViewType, so the final null return is reached for no other
		 * type.
		 */
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Binding is chosen by holder class, not by position or view type.
			if (holder instanceof UserViewHolder) {
				HashMap<String, String> resultp = menuItems.get(position);
				UserViewHolder userViewHolder = (UserViewHolder) holder;

				userViewHolder.name.setText(resultp.get("name_list"));
				userViewHolder.duration
						.setText(resultp.get("duration_list"));

				userViewHolder.genre.setText(resultp.get("genre_list"));
				userViewHolder.cp.setText(resultp.get("cp_list"));

				// The badge is hidden first, so a recycled view drops it, and shown only when the
				// play status is 0.
				userViewHolder.badge.setVisibility(View.GONE);
				if (CheckUserInfo.getUserPlayStatus() == 0) {
					String isFree = resultp.get("isfree_list");

					if (isFree != null) {

						// The test uses contains, so any value with the character 1 in it shows
						// the badge. A null value leaves the badge hidden.
						if (isFree.contains("1")) {
							userViewHolder.badge.setVisibility(ImageView.VISIBLE);
						} else {
							userViewHolder.badge.setVisibility(ImageView.GONE);
						}
					}
				}


				// animateFirstListener fades the image in only the first time its URI is
				// displayed.
				imageLoader.displayImage(resultp.get("image_list"),
						userViewHolder.image, options, animateFirstListener);
			} else if (holder instanceof LoadingViewHolder) {
				LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
				// The spinner animates only when the loading row is the last entry, which is where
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
	 * Holds the views of a video row and opens the content overview when the row is tapped.
	 */
	class UserViewHolder extends RecyclerView.ViewHolder {

		public TextView name, duration, genre, cp;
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
					// A row being removed reports NO_POSITION (-1). menuItems.get then throws, and
					// the catch logs the error without navigating.
					int position = getAdapterPosition();
					try {
						HashMap<String, String> resultp2 = menuItems.get(position);

						idOfSelectedVideo = resultp2.get("contentid_list");
						categoryOfSelectedVideo = resultp2.get("category_list");

						// The overview always opens with resolution "0" from this list.
						String resolution = "0";
						String image = resultp2.get("image_list");

						// Uses the activity stored in onCreate as the context for navigation.
						ActionClick.goToContentOverViewFragment(activity, idOfSelectedVideo, categoryOfSelectedVideo, image, resolution);
					} catch (Exception e) {
						Log.d("Error", "Album onitem click");
					}
				}
			});

		}
	}

	/**
	 * displayedImages is static, so it is shared by every adapter and outlives the fragment. Each
	 * URI fades in once per process.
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
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades the freshly loaded bitmap in over 500 milliseconds.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Holds the progress bar of the trailing loading row.
	 */
	class LoadingViewHolder extends RecyclerView.ViewHolder {
		public ProgressBar progressBar;

		public LoadingViewHolder(View view) {
			super(view);
			progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		}
	}

	/**
	 * Releases the last banner when the fragment is destroyed. Banners from earlier views are
	 * released in onCreateView.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
	}



}
