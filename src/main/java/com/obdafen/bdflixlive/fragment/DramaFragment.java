/*
 * Shows a vertical list of content sections for the category code "drm", fetched on a background
 * thread and turned into rows on the thread that owns home_handler. onCreateView either starts a
 * fetch through Invoke, when the static allDataSet is empty, or reuses that list at once; onResume
 * fetches again when the static cdback flag is set. RequestThread stores the server's JSON array
 * in response and then always posts a message. handleMessage hides the spinner, converts each
 * section's contents into string maps by contenttype, and installs a new RecyclerViewDataAdapter
 * over allDataSet. initViews must run before Invoke, because it finds both the spinner and the
 * list view.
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

public class DramaFragment extends Fragment {

    public DramaFragment() {}

    public static final String FRAGMENT_TAG = "DramaFragment";
    /**
     * When true, the next onResume starts over with an empty list and fetches again, then resets
     * the flag, so each setting causes one reload. It is static, so all instances of this class
     * share it.
     */
    public static boolean cdback = false;
    RecyclerViewDataAdapter adapter;
    /**
     * Static, so the sections outlive a single fragment instance: a view built while this list is
     * non-empty shows them with no request. handleMessage clears and refills it in place.
     */
    public static ArrayList<SectionDataModel> allDataSet = new ArrayList<SectionDataModel>();
    RecyclerView recycler_view;
    /**
     * Items of the section being parsed. A new list is built for each section and handed to that
     * section's model, so a model keeps the list it was given.
     */
    ArrayList<HashMap<String, String>> menuItems;
    private ProgressBar splashbar;
    /**
     * Last server answer. RequestThread writes it and handleMessage reads it after the message
     * arrives; a failed request leaves the earlier value, which is null at first.
     */
    private JSONArray response;
    private List<SingleVideoJson> jsonSingleVideoArray;
    private List<Promo> jsonPromoArray;
    private List<Product> jsonSliderArray;
    FragmentActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that the adapter built later in handleMessage takes its context from this field.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_home_new, container, false);
        CheckUserInfo.setCurrentSection(getActivity(),"video");
        this.getActivity().setTitle("নাটক");
        initViews(view);
        // An empty cache means a first show or an earlier failed parse, so a fetch starts;
        // otherwise the cached sections are drawn at once.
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
            // A fresh list rather than clear(), so an adapter built on the old list keeps its rows
            // until handleMessage installs a new one.
            allDataSet = new ArrayList<SectionDataModel>();
            Invoke();
        }
    }

    public void Invoke() {
        try {
            // The spinner stays until handleMessage hides it. If splashbar is not set yet, the
            // exception is logged here and no thread starts.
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
                    // Runs on the worker thread, so the blocking request stays off the thread that
                    // draws views. Arguments are the user's msisdn from CheckUserInfo, the request
                    // kind and this screen's category code.
                    response = ServerUtilities.requestForViewContent(
                            CheckUserInfo.getUserMsisdn(),
                            "category",
                            "drm");
                } catch (Exception ex) {
                    Log.d("TAG", "Error in requestForAlbumSongs");
                }
            }
            // Sent after the try in every case, so the spinner is hidden even when the request
            // fails; handleMessage then sees either the new array or whatever response held
            // before.
            home_handler.sendEmptyMessage(0);   // Call Handler
        }
    }
    /**
     * The no-argument Handler delivers on the Looper of the thread that constructs the fragment,
     * so views are touched here and never in RequestThread.
     */
    Handler home_handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            splashbar.setVisibility(ProgressBar.GONE);
            try {
                if (response != null) {
                    // The answer replaces whatever an earlier request of this list added.
                    allDataSet.clear();
                    // Example: three sections with contenttype 1, 3 and 5 give two entries in
                    // allDataSet, because type 3 leaves menuItems null.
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
                        sectionDataModel.setContentViewType(jsonObject.getInt("contentviewtype")); // Content view type
                        sectionDataModel.setTc(jsonObject.getInt("tc"));
                        sectionDataModel.setDt(jsonObject.getInt("dt"));
                        // if contenttype=1 for single video regular view
                        if(jsonObject.getInt("contenttype") == 1) {
                            // Each recognised type picks its own HTTPGateway parser and copies
                            // fields into string maps under fixed keys; an empty contents array
                            // gives a section with zero items, which is still kept.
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
                            // Continue-watch items also carry a url, percent and play position.
                            // The two numbers are stored as text with String.valueOf, because the
                            // maps hold only strings; a percent of 40 becomes "40".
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
                            // Slider items carry only id, name, image and category code.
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
                            // Promo items use their own keys (show, url, text, type) and have no
                            // content id.
                            jsonPromoArray = HTTPGateway.getDynamicPromoJSONArray(jsonTypeArray);

                            menuItems = new ArrayList<HashMap<String, String>>();
                            for (int j = 0; j < jsonPromoArray.size(); j++) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                Promo prod = jsonPromoArray.get(j);
                                map.put("show_list", String.valueOf(prod.getShow()));
                                map.put("url_list", prod.getPromourl());
                                map.put("text_list", prod.getPromotexturl());
                                map.put("type_list", prod.getPromoType());
                                menuItems.add(map);
                            }
                        }
                        // Set even when null; the check below decides whether the model is kept.
                        sectionDataModel.setSectionData(menuItems);

                        if (menuItems != null)
                            allDataSet.add(sectionDataModel);
                    }
                    // A new adapter for each load, over the shared list, so the list view shows
                    // exactly what this pass kept, including zero sections when the array is
                    // empty.
                    adapter = new RecyclerViewDataAdapter(activity, allDataSet);
                    recycler_view.setAdapter(adapter);
                }
            } catch (Exception ex) {
                // Any JSON error, such as a missing key, ends the loop here. Sections already
                // appended are dropped, so a later view fetches again, and no new adapter is set
                // for this load.
                allDataSet.clear();
                Log.d("TAG", "Error in home_handler");
            }
        }
    };

    /**
     * Nothing is put in the bundle; the sections survive in the static list instead.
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
        // Nested scrolling is off, so this list does not share its scrolling with a
        // nested-scrolling parent.
        recycler_view.setNestedScrollingEnabled(false);
        // Tells RecyclerView that its own size does not depend on adapter contents, so item
        // changes need not resize it.
        recycler_view.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(layoutManager);
    }

}
