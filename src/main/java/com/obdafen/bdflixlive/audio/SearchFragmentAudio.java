/*
 * Runs an audio search and lists the matching songs, fetching results a page at a time. When first
 * created, it reads the "Search" argument and fetches page 1 on a background thread. A main-thread
 * Handler then turns the response into song maps and shows them in the list. A "Load More" footer
 * starts a second thread and handler pair that fetches the next page, appends it to the same row
 * list and rebuilds the adapter. Each thread stores its response in a shared field, then sends an
 * empty message so its handler reads that field on the main thread.
 */
package com.obdafen.bdflixlive.audio;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obdafen.bdflixlive.R;
import com.obdafen.bdflixlive.others.CheckUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SearchFragmentAudio extends Fragment {
	public static final String FRAGMENT_TAG = "SearchFragmentAudio";
	private ProgressBar splashbar;
	private Intent playerService;
	private ListView searchListView;
	private Button btnLoadMore;
	private String search_string;
	FragmentActivity activity;
	/**
	 * Written by the request threads and read by the handlers only after the matching empty
	 * message arrives.
	 */
	public JSONObject subc_search, subc_search_more;
	private List<Song> jsonSearch, jsonSearchMore;
	/**
	 * Holds the rows of every loaded page in display order; list positions index straight into it.
	 */
	ArrayList<HashMap<String, String>> menuItems;
	/**
	 * Page number sent with each request; it starts at 1 and goes up before every load-more
	 * request.
	 */
	int current_page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so the click listener and the toast runnable can reach the activity.
		activity = getActivity();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(
				R.layout.fragment_content_all_songs, container, false);
		CheckUserInfo.setCurrentSection(getActivity(), "audio");
		menuItems = new ArrayList<HashMap<String, String>>();
		splashbar = (ProgressBar) rootView.findViewById(R.id.CASProgress);
		searchListView = (ListView) rootView.findViewById(android.R.id.list);
		// Built in code and added as a list footer only when the first page holds more than 20
		// songs.
		btnLoadMore = new Button(getActivity());

		final Bundle arguments = getArguments();
		if (arguments != null) {
			// Trimming means the two-character check counts only inner text, so " a " becomes "a"
			// and is rejected.
			search_string = arguments.getString("Search").trim();
		}

		// Only a fresh creation triggers the first fetch; a fragment restored from saved state
		// makes no request.
		if (savedInstanceState == null) {
			Invoke();
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Created with no looper argument, so it is bound to the looper of the thread that constructs
	 * the fragment.
	 */
	Handler search_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Hides the spinner in every case, including when the short-query path left
			// subc_search unset.
			splashbar.setVisibility(View.GONE);
			if (subc_search != null) {
				try {
					jsonSearch = HTTPGateway.getDynamicCatJSONPOST(subc_search);
					// An empty first page shows a toast and returns before any adapter is set.
					if (jsonSearch.size() == 0) {
						Toast.makeText(getActivity(), "No Result Found",
								Toast.LENGTH_SHORT).show();
						return;
					}

					// Both pages go through Song.toMap, since they feed one adapter and one click
					// handler.
					for (int i = 0; i < jsonSearch.size(); i++) {
						menuItems.add(jsonSearch.get(i).toMap());
					}
					// More than 20 songs adds the footer; 21 songs shows it, exactly 20 does not.
					if (jsonSearch.size() > 20) {
						btnLoadMore.setText("Load More");
						btnLoadMore.setTextColor(Color.parseColor("#F2F2F2"));
						btnLoadMore.setTypeface(null, Typeface.BOLD);

						btnLoadMore
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.button_fragment_mylist));

						searchListView.addFooterView(btnLoadMore);
					}

					DynamicViewAllLoadMoreAdapter adapter = new DynamicViewAllLoadMoreAdapter(
							getActivity(), menuItems);

					searchListView.setAdapter(adapter);

					btnLoadMore.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							InvokeMore();
						}
					});

					searchListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(
										AdapterView<?> parentView, View view,
										int position, long id) {

									// Rows come before the footer, so the clicked position maps
									// directly onto menuItems.
									HashMap<String, String> item = menuItems
											.get(position);

									ActionClick.requestForPlay(activity, item,
											"single");

								}
							});

				} catch (Exception e) {
					Log.d("TAG", "Error while Searching ");
				}
			} else {
				Log.d("TAG", "Movie Action data not found");
			}
		}
	};

	public void Invoke() {
		try {
			splashbar.setVisibility(View.VISIBLE);
			new RequestThread().start();
		} catch (Exception e) {
			Log.d("TAG", "Error in Requested Thread");
		}
	}

	public void InvokeMore() {
		try {
			splashbar.setVisibility(View.VISIBLE);
			new RequestThreadMore().start();
		} catch (Exception e) {
			Log.d("TAG", "Error in Requested Thread");
		}
	}

	public class RequestThread extends Thread {
		@Override
		public void run() {
			synchronized (this) {
				try {
					// "ab" passes and triggers a request; a single character only shows the toast.
					if (search_string.length() >= 2) {
						subc_search = ServerUtilities.checkAppSearch(
								search_string,
								CheckUserInfo.getUserMsisdn(), current_page);

					} else {
						// A toast needs the main thread, so it is posted to the handler.
						search_handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(activity, "Type at least 2 words",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (Exception e) {
					Log.d("TAG", "Error in data thread");
				}

			}

			// Sent whether or not a request ran, so the handler always hides the spinner.
			search_handler.sendEmptyMessage(0);
		}
	}

	public class RequestThreadMore extends Thread {
		@Override
		public void run() {
			synchronized (this) {
				try {
					// Goes up before the request, so the first load-more asks for page 2.
					++current_page;
					subc_search_more = ServerUtilities.checkAppSearch(
							search_string, CheckUserInfo.getUserMsisdn(),
							current_page);
				} catch (Exception e) {
					Log.d("TAG", "Error in data thread");
				}

			}

			search_handler_more.sendEmptyMessage(0);
		}
	}

	Handler search_handler_more = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			splashbar.setVisibility(View.GONE);
			if (subc_search_more != null) {
				try {
					jsonSearchMore = HTTPGateway
							.getDynamicCatJSONPOST(subc_search_more);
					// An empty page leaves the list as it is and only changes the button text.
					if (jsonSearchMore.size() == 0) {
						btnLoadMore.setText("No more item to load");
						return;
					}

					for (int i = 0; i < jsonSearchMore.size(); i++) {
						menuItems.add(jsonSearchMore.get(i).toMap());
					}

					// A new adapter starts the list from the top, so the first visible row is
					// saved first.
					int currentPosition = searchListView
							.getFirstVisiblePosition();

					DynamicViewAllLoadMoreAdapter adapter = new DynamicViewAllLoadMoreAdapter(
							getActivity(), menuItems);

					searchListView.setAdapter(adapter);

					// Reopens the list one row further down, so if row 10 was first visible, row
					// 11 is now at the top.
					searchListView.setSelectionFromTop(currentPosition + 1, 0);

				} catch (Exception e) {
					Log.d("TAG", "Error while Searching ");
					Toast.makeText(getActivity(), "No Result Found",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// A missing response is treated as the end of the results.
				btnLoadMore.setText("No more item to load");
			}
		}
	};
}
