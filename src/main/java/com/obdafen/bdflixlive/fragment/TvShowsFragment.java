/*
 * Shows a vertical list of content sections for one category, fetched from the server. On view
 * creation it reuses the static allDataSet if it holds anything; otherwise Invoke shows the
 * progress bar and starts a RequestThread, which stores the server's JSON array in response and
 * then sends an empty message to home_handler. The handler runs on the thread whose Looper it took
 * when the fragment was built. It turns each section object into a SectionDataModel whose items
 * are string maps, with keys chosen by content type, and installs a new adapter. Because
 * allDataSet and cdback are static, they outlive any one fragment instance, and initViews must run
 * before Invoke because Invoke uses splashbar.
 */
package com.obdafen.bdflixlive.fragment;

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
import android.widget.ProgressBar;

import com.obdafen.bdflixlive.R;
import com.obdafen.bdflixlive.adapter.RecyclerViewDataAdapter;
import com.obdafen.bdflixlive.bean.Product;
import com.obdafen.bdflixlive.bean.Promo;
import com.obdafen.bdflixlive.bean.SingleVideoJson;
import com.obdafen.bdflixlive.model.SectionDataModel;
import com.obdafen.bdflixlive.others.CheckUserInfo;
import com.obdafen.bdflixlive.others.HTTPGateway;
import com.obdafen.bdflixlive.others.ServerUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TvShowsFragment extends Fragment {

    public static final String FRAGMENT_TAG = "TvShowsFragment";
    /**
     * Written by the request thread and read by the handler after the message arrives; a failed
     * request leaves whatever an earlier request stored, or null on the first request.
     */
    private JSONArray response;
    /**
     * Static, so other code can set it; the next onResume of any instance then resets it, discards
     * the list and fetches again.
     */
    public static boolean cdback = false;
    /**
     * Static, so it is shared by every instance of this fragment; an empty list is the signal that
     * data must be fetched.
     */
    public static ArrayList<SectionDataModel> allDataSet = new ArrayList<SectionDataModel>();
    RecyclerView recycler_view;
    RecyclerViewDataAdapter adapter;
    private ProgressBar splashbar;
    /**
     * Items of the section being parsed; null marks a section that is not added.
     */
    ArrayList<HashMap<String, String>> menuItems;
    private List<SingleVideoJson> jsonSingleVideoArray;
    private List<Product> jsonSliderArray;
    private List<Promo> jsonPromoArray;
    FragmentActivity activity;

    public TvShowsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here and later passed to the adapter built inside home_handler.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_home_new, container, false);
        CheckUserInfo.setCurrentSection(getActivity(), "video");
        getActivity().setTitle("টিভি শো");

        initViews(rootView);

        // For example, the first visit finds size 0 and fetches, while returning with sections
        // already loaded rebuilds the adapter from them with no request.
        if (allDataSet.size() == 0) {
            Invoke();
        } else {
            adapter = new RecyclerViewDataAdapter(activity, allDataSet);
            recycler_view.setAdapter(adapter);
        }
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (cdback) {
            cdback = false;
            // A fresh list also keeps the fragment's own check at view creation from treating the
            // old data as loaded.
            allDataSet = new ArrayList<>();
            Invoke();
        }
    }

    public void Invoke() {
        try {
            // Any exception here, including one from starting the thread, is only logged, and the
            // progress bar stays visible.
            splashbar.setVisibility(View.VISIBLE);
            new RequestThread().start();
        } catch (Exception e) {
            Log.d("TAG", "Error in Requested Thread");
        }
    }

    Handler home_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The bar is hidden before any parsing, so it goes away even when response is null; in
            // that case the list and adapter are left unchanged.
            splashbar.setVisibility(View.GONE);
            try {
                if (response != null) {

                    // The answer replaces whatever an earlier request of this list added.
                    allDataSet.clear();
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject obj = response.getJSONObject(i);
                        // Reset per section, so one whose contenttype is not recognised is skipped
                        // rather than given the previous section's items.
                        menuItems = null;
                        SectionDataModel dm = new SectionDataModel();
                        // getString and getInt throw JSONException for a missing or wrongly typed
                        // key, which ends parsing in the catch below.
                        dm.setCatCode(obj.getString("catcode"));
                        dm.setMainCategory(obj.getString("maincategory"));
                        dm.setHeaderTitle(obj.getString("catname"));
                        dm.setContentType(obj.getInt("contenttype"));
                        dm.setContentViewType(obj.getInt("contentviewtype"));
                        dm.setTc(obj.getInt("tc"));
                        dm.setDt(obj.getInt("dt"));

                        // Type 1 is a plain video row: each item map holds id, name, image,
                        // category, cp, hd and isfree under keys ending in "_list".
                        if (obj.getInt("contenttype") == 1) {

                            JSONArray serverarrray = obj.getJSONArray("contents");
                            jsonSingleVideoArray = HTTPGateway.getDynamicSingleVideoJSONArray(serverarrray);

                            menuItems = new ArrayList<HashMap<String, String>>();


                            for (int j = 0; j < jsonSingleVideoArray.size(); j++) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                SingleVideoJson svj = jsonSingleVideoArray.get(j);
                                map.put("contentid_list", svj.getId());
                                map.put("name_list", svj.getName());
                                map.put("image_list", svj.getImage());
                                map.put("catcode_list", svj.getCategory());
                                map.put("cp_list", svj.getCP());
                                map.put("hd_list", svj.getHD());
                                map.put("isfree_list", svj.getIsfree());
                                menuItems.add(map);
                            }
                        } else if (obj.getInt("contenttype") == 2) {

                            JSONArray serverarrray = obj.getJSONArray("contents");
                            jsonSingleVideoArray = HTTPGateway.getDynamicSingleContinueWatch(serverarrray);

                            menuItems = new ArrayList<HashMap<String, String>>();


                            for (int j = 0; j < jsonSingleVideoArray.size(); j++) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                SingleVideoJson svj = jsonSingleVideoArray.get(j);
                                map.put("contentid_list", svj.getId());
                                map.put("name_list", svj.getName());
                                map.put("image_list", svj.getImage());
                                map.put("catcode_list", svj.getCategory());
                                map.put("url_list", svj.getUrl());
                                map.put("percent_list", String.valueOf(svj.getPercent()));
                                map.put("playposition_list", String.valueOf(svj.getPlayPosition()));
                                menuItems.add(map);
                            }

                        } else if (obj.getInt("contenttype") == 4) {

                            JSONArray serverarrray = obj.getJSONArray("contents");
                            jsonSliderArray = HTTPGateway.getDynamicSliderJSONArray(serverarrray);

                            menuItems = new ArrayList<HashMap<String, String>>();


                            for (int j = 0; j < jsonSliderArray.size(); j++) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                Product prod = jsonSliderArray.get(j);
                                map.put("contentid_list", prod.getContentId());
                                map.put("name_list", prod.getName());
                                map.put("image_list", prod.getImage());
                                map.put("catcode_list", prod.getCatCode());
                                menuItems.add(map);
                            }

                        } else if (obj.getInt("contenttype") == 5) {

                            JSONArray serverarrray = obj.getJSONArray("contents");
                            jsonPromoArray = HTTPGateway.getDynamicPromoJSONArray(serverarrray);

                            menuItems = new ArrayList<HashMap<String, String>>();


                            for (int j = 0; j < jsonPromoArray.size(); j++) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                Promo promo = jsonPromoArray.get(j);
                                map.put("show_list", String.valueOf(promo.getShow()));
                                map.put("url_list", promo.getPromourl());
                                map.put("text_list", promo.getPromotexturl());
                                map.put("type_list", promo.getPromoType());
                                menuItems.add(map);
                            }

                        }


                        // Runs for every recognised section, including one whose contents array is
                        // empty.
                        dm.setSectionData(menuItems);
                        // For example, a response whose sections have content types 1, 3 and 5
                        // adds two models, because type 3 matches no branch and leaves menuItems
                        // null.
                        if (menuItems != null)
                            allDataSet.add(dm);

                    }
                    // The adapter is built only after every section has parsed. If an exception
                    // stops parsing midway, the sections added so far are dropped in the catch,
                    // and this call sets no adapter.
                    adapter = new RecyclerViewDataAdapter(activity, allDataSet);
                    recycler_view.setAdapter(adapter);
                }
            } catch (Exception e) {
                // A missing key or a wrongly typed value in any section stops the remaining
                // sections; the list is emptied, so a later view fetches again.
                allDataSet.clear();
                Log.d("TAG", "Error in home_handler");
            }

        }
    };

    /**
     * Runs the network request off the handler's thread, then hands control back through
     * home_handler.
     */
    public class RequestThread extends Thread {

        @Override
        public void run() {
            synchronized (this) {
                try {
                    // Asks for the user's content of view "category" and kind "tvs"; the result is
                    // kept in the outer fragment's field, not passed in the message.
                    response = ServerUtilities.requestForViewContent(CheckUserInfo.getUserMsisdn(), "category", "tvs");

                } catch (Exception e) {
                    Log.d("TAG", "Error in requestForAlbumSongs");
                }
            }
            // Sent after the catch, so it goes out whether or not the request succeeded and the
            // handler always hides the bar.
            home_handler.sendEmptyMessage(0);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds the progress bar and the list view; Invoke and adapter installation both depend on
     * these fields being set first.
     */
    public void initViews(View v) {

        splashbar = (ProgressBar) v.findViewById(R.id.splashHomeProgress);
        recycler_view = (RecyclerView) v.findViewById(R.id.recycler_view_main);
        // Nested scrolling off and a fixed size let the list scroll as one vertical column of
        // section rows.
        recycler_view.setNestedScrollingEnabled(false);
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }

}
