/*
 * Lists content sections for the category code "hle" in a vertical RecyclerView, with the data
 * kept in a static list shared by every instance of this class. A new view reuses that list when
 * it has entries and otherwise calls Invoke, which shows the spinner and starts RequestThread. The
 * thread saves the server's JSON array in response and then always posts to home_handler.
 * handleMessage parses each section by its contenttype into string maps, fills allDataSet, and
 * sets a fresh RecyclerViewDataAdapter. The static cdback flag makes onResume drop the cache and
 * reload once. initViews has to run first, since Invoke and the handler use the views it finds.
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

public class HealthEducationFragment extends Fragment {

    public HealthEducationFragment() {}

    public static final String FRAGMENT_TAG = "HealthEducationFragment";
    /**
     * Static and shared by all instances. onResume reloads when it is true and sets it back to
     * false, so one reload follows each time it is set.
     */
    public static boolean cdback = false;
    RecyclerViewDataAdapter adapter;
    /**
     * Survives fragment recreation, which lets onCreateView show sections with no request. It is
     * cleared by a failed parse and cleared and refilled by each successful one.
     */
    public static ArrayList<SectionDataModel> allDataSet = new ArrayList<SectionDataModel>();
    RecyclerView recycler_view;
    /**
     * Rebuilt for each section and passed to its model, so each model owns its own list.
     */
    ArrayList<HashMap<String, String>> menuItems;
    private ProgressBar splashbar;
    /**
     * Written by the worker thread and read by handleMessage once the message arrives. A failed
     * request keeps the earlier value, which starts out null.
     */
    private JSONArray response;
    private List<SingleVideoJson> jsonSingleVideoArray;
    private List<Promo> jsonPromoArray;
    private List<Product> jsonSliderArray;
    FragmentActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter in handleMessage takes its context from this field.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_home_new, container, false);
        CheckUserInfo.setCurrentSection(getActivity(),"video");
        this.getActivity().setTitle("স্বাস্থ্য ও শিক্ষা");
        initViews(view);
        // Size zero means nothing is cached yet or the last parse failed, so a request starts;
        // otherwise the cache is drawn now.
        if(allDataSet.size()==0)
            Invoke();
        else {
            adapter = new RecyclerViewDataAdapter(activity, allDataSet);
            recycler_view.setAdapter(adapter);
        }
        return  view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(cdback){
            cdback = false;
            // Assigning a new list instead of clearing keeps the current adapter's rows intact
            // until the reply builds a new adapter.
            allDataSet = new ArrayList<SectionDataModel>();
            Invoke();
        }
    }

    public void Invoke() {
        try {
            // Shown until handleMessage hides it. A null splashbar throws here, the error is
            // logged, and the thread is never started.
            splashbar.setVisibility(ProgressBar.VISIBLE);
            new RequestThread().start();
        } catch (Exception ex) {
            Log.d("TAG", "Error in Requested Thread");
        }
    }
    public class RequestThread extends Thread {
        public void run() {
            synchronized (this) {
                try {
                    // Blocking call, kept on the worker thread. It passes the msisdn held by
                    // CheckUserInfo, the request kind and this screen's category code.
                    response = ServerUtilities.requestForViewContent(
                            CheckUserInfo.getUserMsisdn(),
                            "category",
                            "hle");
                } catch (Exception ex) {
                    Log.d("TAG", "Error in requestForAlbumSongs");
                }
            }
            // Posted whether or not the request succeeded, so the spinner always goes away;
            // response may then be stale or null.
            home_handler.sendEmptyMessage(0);   // Call Handler
        }
    }
    /**
     * Built with the no-argument constructor, so messages run on the Looper of the thread that
     * creates the fragment, where the views are changed.
     */
    Handler home_handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            splashbar.setVisibility(ProgressBar.GONE);
            try {
                if (response != null) {
                    // The answer replaces whatever an earlier request of this list added.
                    allDataSet.clear();
                    // Example: sections typed 2, 4 and 7 yield two models, since type 7 matches no
                    // branch and menuItems stays null.
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        // Reset per section, so one whose contenttype is not recognised is skipped
                        // rather than given the previous section's items.
                        menuItems = null;
                        SectionDataModel sectionDataModel = new SectionDataModel();

                        sectionDataModel.setCatCode(jsonObject.getString("catcode")); // category code
                        sectionDataModel.setMainCategory(jsonObject.getString("maincategory")); // main category
                        sectionDataModel.setHeaderTitle(jsonObject.getString("catname")); // category name
                        sectionDataModel.setContentType(jsonObject.getInt("contenttype")); // content type
                        sectionDataModel.setContentViewType(jsonObject.getInt("contentviewtype")); // content view type
                        sectionDataModel.setTc(jsonObject.getInt("tc"));
                        sectionDataModel.setDt(jsonObject.getInt("dt"));
                        // if contenttype=1 for single video regular view
                        if(jsonObject.getInt("contenttype") == 1) {
                            // Each known type has its own HTTPGateway parser and its own set of
                            // map keys; a section whose contents array is empty is still kept,
                            // with zero items.
                            JSONArray jsonTypeArray = jsonObject.getJSONArray("contents");
                            jsonSingleVideoArray = HTTPGateway.getDynamicSingleVideoJSONArray(jsonTypeArray);

                            menuItems = new ArrayList<HashMap<String, String>>();
                            for (int j = 0; j < jsonSingleVideoArray.size(); j++) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                SingleVideoJson sJson = jsonSingleVideoArray.get(j);
                                map.put("contentid_list", sJson.getId());
                                map.put("name_list", sJson.getName());
                                map.put("image_list", sJson.getImage());
                                map.put("catcode_list", sJson.getCategory());
                                map.put("cp_list", sJson.getCP());
                                map.put("hd_list", sJson.getHD());
                                map.put("isfree_list", sJson.getIsfree());
                                menuItems.add(map);
                            }
                        }
                        // if contenttype=2 for single video continue watch view
                        else if(jsonObject.getInt("contenttype") == 2) {
                            JSONArray jsonTypeArray = jsonObject.getJSONArray("contents");
                            // Besides id, name, image and category, continue-watch items add a url
                            // plus percent and play position as text; a position of 120 is stored
                            // as "120".
                            jsonSingleVideoArray = HTTPGateway.getDynamicSingleContinueWatch(jsonTypeArray);

                            menuItems = new ArrayList<HashMap<String, String>>();
                            for (int j = 0; j < jsonSingleVideoArray.size(); j++) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                SingleVideoJson sJson = jsonSingleVideoArray.get(j);
                                map.put("contentid_list", sJson.getId());
                                map.put("name_list", sJson.getName());
                                map.put("image_list", sJson.getImage());
                                map.put("catcode_list", sJson.getCategory());
                                map.put("url_list", sJson.getUrl());
                                map.put("percent_list",String.valueOf(sJson.getPercent()));
                                map.put("playposition_list",String.valueOf(sJson.getPlayPosition()));
                                menuItems.add(map);
                            }
                        }
                        // if contenttype=4 for slider view
                        else if(jsonObject.getInt("contenttype") == 4) {
                            JSONArray jsonTypeArray = jsonObject.getJSONArray("contents");
                            // Slider items copy only content id, name, image and category code.
                            jsonSliderArray = HTTPGateway.getDynamicSliderJSONArray(jsonTypeArray);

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
                        }
                        // if contenttype=5 for promo view
                        else if(jsonObject.getInt("contenttype") == 5) {
                            JSONArray jsonTypeArray = jsonObject.getJSONArray("contents");
                            // Promo maps hold show, url, text and type, with no content id.
                            jsonPromoArray = HTTPGateway.getDynamicPromoJSONArray(jsonTypeArray);

                            menuItems = new ArrayList<HashMap<String, String>>();
                            for (int j = 0; j < jsonPromoArray.size(); j++) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                Promo prod = jsonPromoArray.get(j);
                                // String.valueOf turns the show value into text, because every map
                                // value is a string.
                                map.put("show_list", String.valueOf(prod.getShow()));
                                map.put("url_list", prod.getPromourl());
                                map.put("text_list", prod.getPromotexturl());
                                map.put("type_list", prod.getPromoType());
                                menuItems.add(map);
                            }
                        }

                        // A null list can be stored here, but such a model is not added below.
                        sectionDataModel.setSectionData(menuItems);

                        if (menuItems != null)
                            allDataSet.add(sectionDataModel);
                    }
                    // A new adapter on every successful parse, built over allDataSet; an empty
                    // array leaves the list view blank.
                    adapter = new RecyclerViewDataAdapter(activity, allDataSet);
                    recycler_view.setAdapter(adapter);
                }
            } catch (Exception ex) {
                // A JSON error, such as a missing key, stops the loop. Sections already added
                // are dropped, so a later view fetches again, and this load sets no new adapter.
                allDataSet.clear();
                Log.d("TAG", "Error in home_handler");
            }
        }
    };

    /**
     * Nothing is saved to the bundle; the static list keeps the sections across recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    // Initialize View Method
    public void initViews(View view){
        splashbar=(ProgressBar)view.findViewById(R.id.splashHomeProgress);
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view_main);
        // Scrolling is not shared with a nested-scrolling parent.
        recycler_view.setNestedScrollingEnabled(false);
        // The list's own size is declared independent of its items, so item changes need not
        // resize it.
        recycler_view.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(layoutManager);
    }
}
