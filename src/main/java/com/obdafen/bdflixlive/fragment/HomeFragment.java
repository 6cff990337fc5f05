/*
 * Builds the home screen as a vertical RecyclerView of sections fetched from the server. If the
 * static allDataSet already holds sections, onCreateView shows them without a request. Otherwise
 * Invoke starts a RequestThread, which stores a JSONArray in response and posts to home_handler.
 * The handler turns each array element into a SectionDataModel with a list of string maps, and the
 * shape of each map depends on the element's contenttype; it then sets a new
 * RecyclerViewDataAdapter. onResume fetches again when the static signback flag is true. Because
 * allDataSet is static, it is shared by every instance and outlives any one view.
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
import com.obdafen.bdflixlive.model.CWListOffline;
import com.obdafen.bdflixlive.model.SectionDataModel;
import com.obdafen.bdflixlive.others.CheckUserInfo;
import com.obdafen.bdflixlive.others.HTTPGateway;
import com.obdafen.bdflixlive.others.ServerUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    public static final String FRAGMENT_TAG = "HomeFragment";
    /**
     * Static cache of the parsed sections. While it is non-empty, onCreateView skips the network
     * request.
     */
    public static ArrayList<SectionDataModel> allDataSet=new ArrayList<>();
    RecyclerView recycler_view;
    /**
     * Captured in onCreate and used as the adapter's context in both the cached and the fetched
     * path.
     */
    FragmentActivity activity;
    /**
     * Rows of the section currently being parsed; it is reset to null for each element of
     * response.
     */
    ArrayList<HashMap<String, String>> menuItems;
    /**
     * Written by RequestThread and read by home_handler on the handler's thread.
     */
    private JSONArray response;
    /**
     * Scratch lists for the typed parse of one section's contents; each section overwrites the
     * list of its kind.
     */
    private List<SingleVideoJson> jsonSingleVideoArray;
    private List<Product> jsonSliderArray;
    private List<com.obdafen.bdflixlive.audio.Album> jsonAlbumArray;
    private List<Promo> jsonPromoArray;
    private ProgressBar splashbar;
    RecyclerViewDataAdapter adapter;
    /**
     * When this is true at onResume, it is reset and the whole home list is fetched again.
     */
    public static boolean signback = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so activity is set before either branch there builds
        // an adapter.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_new, container, false);
        CheckUserInfo.setCurrentSection(getActivity(), "video");
        getActivity().setTitle("হোম");

        // Must run before Invoke, because Invoke uses splashbar.
        initViews(view);
        // An empty cache means this is the first view, or an earlier parse failed and cleared the
        // list.
        if (allDataSet.size() == 0) {
            Invoke();
        }
        else{
            // Rebuilds an adapter over the cached sections with no server request.
            adapter = new RecyclerViewDataAdapter(activity, allDataSet);
            recycler_view.setAdapter(adapter);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (signback) {
            // The flag is cleared before the request starts, so one set of the flag gives one
            // refetch. A new list object replaces the cache rather than clearing the old one.
            signback=false;
            allDataSet=new ArrayList<>();
            Invoke();
        }
    }

    /**
     * Each call starts a new thread, so two calls close together give two requests. Each one posts
     * to home_handler and rebuilds the list.
     */
    public void Invoke(){
        try {
            // Shown here and hidden in home_handler.
            splashbar.setVisibility(View.VISIBLE);
            RequestThread myThread = new RequestThread();
            myThread.start();
        } catch (Exception e) {
            Log.d("TAG", "Error in Requested Thread");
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

    public void initViews(View view) {
        splashbar = (ProgressBar) view.findViewById(R.id.splashHomeProgress);
        recycler_view = (RecyclerView)view.findViewById(R.id.recycler_view_main);
        // Nested scrolling is turned off so the list does not take part in nested scrolling with a
        // parent view. Fixed size tells RecyclerView that adapter changes do not change its own
        // size.
        recycler_view.setNestedScrollingEnabled(false);
        recycler_view.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(layoutManager);
    }

    /**
     * Bound to the Looper of the thread that builds the fragment. It turns the raw JSONArray into
     * sections and attaches them.
     */
    Handler home_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The bar is hidden first, whatever the outcome of the request.
            splashbar.setVisibility(View.GONE);
            try {
                // A null response, from a request that threw before any answer arrived, leaves the
                // list and the adapter as they were.
                if (response != null) {
                    // The answer replaces whatever an earlier request of this list added.
                    allDataSet.clear();
                    // getString and getInt throw on a missing key, which ends the loop in the
                    // catch below; the sections added before that are dropped there, so that a
                    // later view fetches again, and no adapter is set on that pass.
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject contentObject = response.getJSONObject(i);
                        // Reset so that an unrecognised contenttype leaves it null and the row is
                        // skipped below.
                        menuItems = null;
                        SectionDataModel sectionDataModel = new SectionDataModel();
                        sectionDataModel.setCatCode(contentObject.getString("catcode"));
                        sectionDataModel.setMainCategory(contentObject.getString("maincategory"));
                        sectionDataModel.setHeaderTitle(contentObject.getString("catname"));
                        // getInt also accepts numeric strings and throws on other values.
                        sectionDataModel.setContentType(contentObject.getInt("contenttype"));
                        sectionDataModel.setContentViewType(contentObject.getInt("contentviewtype"));
                        sectionDataModel.setTc(contentObject.getInt("tc"));
                        sectionDataModel.setDt(contentObject.getInt("dt"));
                        sectionDataModel.setResolution(contentObject.getInt("resolution"));
                        // Handled contenttype values are 1, 2, 4, 5 and 6; any other value adds no
                        // row.
                        if (contentObject.getInt("contenttype") == 1) {
                            JSONArray jsonContentArray = contentObject.getJSONArray("contents");
                            // Type 1 is a plain video strip. Each video becomes a map of its id,
                            // name, image, category, cp, HD and free values.
                            jsonSingleVideoArray = HTTPGateway.getDynamicSingleVideoJSONArray(jsonContentArray);
                            menuItems = new ArrayList<HashMap<String, String>>();
                            for (int j = 0; j < jsonSingleVideoArray.size(); j++) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                SingleVideoJson singleList = jsonSingleVideoArray.get(j);
                                map.put("contentid_list", singleList.getId());
                                map.put("name_list", singleList.getName());
                                map.put("image_list", singleList.getImage());
                                map.put("catcode_list", singleList.getCategory());
                                map.put("cp_list", singleList.getCP());
                                map.put("hd_list", singleList.getHD());
                                map.put("isfree_list", singleList.getIsfree());
                                menuItems.add(map);
                            }
                        } else if (contentObject.getInt("contenttype") == 2) {
                            JSONArray jsonContentArray = contentObject.getJSONArray("contents");
                            // Type 2 is a continue-watch strip, parsed by a different gateway
                            // method. Its maps also carry playback data, and the free flag goes
                            // under free_content here instead of isfree_list.
                            jsonSingleVideoArray = HTTPGateway.getDynamicSingleContinueWatch(jsonContentArray);
                            menuItems = new ArrayList<HashMap<String, String>>();
                            for (int j = 0; j < jsonSingleVideoArray.size(); j++) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                SingleVideoJson singleList = jsonSingleVideoArray.get(j);
                                map.put("contentid_list", singleList.getId());
                                map.put("name_list", singleList.getName());
                                map.put("image_list", singleList.getImage());
                                map.put("catcode_list", singleList.getCategory());
                                map.put("url_list", singleList.getUrl());
                                // Numbers are stored as text. For example, a percent of 42 becomes
                                // "42", and a play position becomes its decimal string.
                                map.put("percent_list", String.valueOf(singleList.getPercent()));
                                map.put("playposition_list", String.valueOf(singleList.getPlayPosition()));
                                map.put("duration_list", singleList.getDuration());
                                map.put("hd_list", singleList.getHD());
                                map.put("free_content", singleList.getIsfree());
                                // Every continue-watch row gets the fixed option "play".
                                map.put("play_option", "play");
                                menuItems.add(map);
                            }
                            // Holds this strip's rows and name along with the index it will take.
                            // For example, for elements of types [1, 9, 2], the type-2 strip gets
                            // index 1, not 2, because the type-9 element is not added.
                            CWListOffline cwListOffline = new CWListOffline();
                            cwListOffline.setCwListOffLine(menuItems);
                            cwListOffline.setCatName(contentObject.getString("catname"));
                            // The index this section gets in allDataSet, which skips the
                            // sections whose contenttype is not recognised.
                            cwListOffline.setUpdateIndex(allDataSet.size());
                        } else if (contentObject.getInt("contenttype") == 4) {
                            JSONArray jsonContentArray = contentObject.getJSONArray("contents");
                            // Type 4 is a slider of Product items. The item URL goes under
                            // share_list.
                            jsonSliderArray = HTTPGateway.getDynamicSliderJSONArray(jsonContentArray);
                            menuItems = new ArrayList<HashMap<String, String>>();
                            for (int j = 0; j < jsonSliderArray.size(); j++) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                Product singleList = jsonSliderArray.get(j);
                                map.put("contentid_list", singleList.getContentId());
                                map.put("name_list", singleList.getName());
                                map.put("image_list", singleList.getImage());
                                map.put("catcode_list", singleList.getCatCode());
                                map.put("type_list", singleList.getType());
                                map.put("share_list", singleList.getUrl());
                                menuItems.add(map);
                            }
                        } else if (contentObject.getInt("contenttype") == 5) {
                            JSONArray jsonContentArray = contentObject.getJSONArray("contents");
                            // Type 5 is a promo row; its show value is stored as text.
                            jsonPromoArray = HTTPGateway.getDynamicPromoJSONArray(jsonContentArray);
                            menuItems = new ArrayList<HashMap<String, String>>();
                            for (int j = 0; j < jsonPromoArray.size(); j++) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                Promo singleList = jsonPromoArray.get(j);
                                map.put("show_list", String.valueOf(singleList.getShow()));
                                map.put("url_list", singleList.getPromourl());
                                map.put("text_list", singleList.getPromotexturl());
                                map.put("type_list", singleList.getPromoType());
                                menuItems.add(map);
                            }
                        } else if (contentObject.getInt("contenttype") == 6) {
                            JSONArray jsonContentArray = contentObject.getJSONArray("contents");
                            // Type 6 is an album strip, parsed by the gateway and Album classes of
                            // the audio package rather than the video ones.
                            jsonAlbumArray = com.obdafen.bdflixlive.audio.HTTPGateway.getDynamicAlbumJSONArray(jsonContentArray);
                            menuItems = new ArrayList<HashMap<String, String>>();
                            for (int j = 0; j < jsonAlbumArray.size(); j++) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                com.obdafen.bdflixlive.audio.Album singleList = jsonAlbumArray.get(j);
                                map.put("albumcode_list", singleList.getAlbumCode());
                                map.put("catname_list", singleList.getCatname());
                                map.put("artistname_list", singleList.getArtistname());
                                map.put("albumname_list", singleList.getAlbumName());
                                map.put("cp_list", singleList.getCp());
                                map.put("release_list", singleList.getRelease());
                                map.put("count_list", String.valueOf(singleList.getCount()));
                                map.put("image_list", singleList.getAlbumImgUrl());
                                menuItems.add(map);
                            }
                        }
                        // menuItems stays null for a section whose contenttype is not recognised;
                        // such rows are not added.
                        sectionDataModel.setSectionData(menuItems);
                        if (menuItems != null)
                            allDataSet.add(sectionDataModel);
                    }
                    // The adapter is rebuilt over the whole list.
                    adapter = new RecyclerViewDataAdapter(activity, allDataSet);
                    recycler_view.setAdapter(adapter);
                }
            } catch (Exception e) {
                // This catch also takes failures from getJSONObject and from setting the adapter.
                // The list is left empty in every such case.
                allDataSet.clear();
                Log.d("TAG", "Error in home_handler");
            }
        }
    };

    /**
     * Fetches the home layout on a background thread, then signals home_handler.
     */
    public class RequestThread extends Thread {
        @Override
        public void run() {
            synchronized (this) {
                try {
                    // If this call throws, response keeps whatever it held before, which is null
                    // on a first request, and the handler parses that value.
                    response = ServerUtilities.requestForViewContent(CheckUserInfo.getUserMsisdn(),"home", "home");
                } catch (Exception e) {
                    Log.d("TAG", "Error in requestForHomeFragment");
                }
            }
            // Always sent, so the progress bar is hidden even when the request failed.
            home_handler.sendEmptyMessage(0);
        }
    }
}
