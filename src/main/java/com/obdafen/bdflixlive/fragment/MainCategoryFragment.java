/*
 * Shows one main category as a vertical list of sections. onCreateView reads catCode and catTitle
 * from the arguments, shows a spinner and starts a thread that fetches the category view for the
 * stored number. The handler turns each JSON section into a SectionDataModel with its header
 * fields and a list of item maps, then hands all sections to RecyclerViewDataAdapter. The thread
 * sets response before posting the message that makes the handler read it.
 */
package com.obdafen.bdflixlive.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.obdafen.bdflixlive.R;
import com.obdafen.bdflixlive.adapter.RecyclerViewDataAdapter;
import com.obdafen.bdflixlive.bean.SingleVideoJson;
import com.obdafen.bdflixlive.model.SectionDataModel;
import com.obdafen.bdflixlive.others.CheckUserInfo;
import com.obdafen.bdflixlive.others.HTTPGateway;
import com.obdafen.bdflixlive.others.ServerUtilities;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The video sections of one main category (arguments catTitle, catCode), as DramaFragment shows "drm".
 */
public class MainCategoryFragment extends Fragment {
    private String catCode;
    private JSONArray response;
    private ProgressBar splashbar;
    private RecyclerView recycler_view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_new, container, false);
        CheckUserInfo.setCurrentSection(getActivity(), "video");
        // Arguments holding catCode and catTitle must be set before the fragment is shown; if no
        // arguments were set, this line throws.
        catCode = getArguments().getString("catCode");
        getActivity().setTitle(getArguments().getString("catTitle"));
        splashbar = (ProgressBar) view.findViewById(R.id.splashHomeProgress);
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view_main);
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        splashbar.setVisibility(View.VISIBLE);
        new RequestThread().start();
        return view;
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            splashbar.setVisibility(View.GONE);
            // A failed fetch leaves response null, so the screen stays empty with only the spinner
            // hidden.
            if (response == null || getActivity() == null) {
                return;
            }
            ArrayList<SectionDataModel> sections = new ArrayList<SectionDataModel>();
            try {
                for (int i = 0; i < response.length(); i++) {
                    JSONObject section = response.getJSONObject(i);
                    SectionDataModel model = new SectionDataModel();
                    // catcode, maincategory, catname, contenttype and tc are required. getString
                    // and getInt throw when one is missing, which ends the loop for that section
                    // and every section after it.
                    model.setCatCode(section.getString("catcode"));
                    model.setMainCategory(section.getString("maincategory"));
                    model.setHeaderTitle(section.getString("catname"));
                    model.setContentType(section.getInt("contenttype"));
                    model.setTc(section.getInt("tc"));
                    // resolution is optional; optInt gives 0 when it is absent.
                    model.setResolution(section.optInt("resolution"));
                    ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
                    for (SingleVideoJson video : HTTPGateway.getDynamicSingleVideoJSONArray(section.getJSONArray("contents"))) {
                        // Only id, name, image and category are copied, under keys ending in
                        // _list; the video's other fields are dropped.
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("contentid_list", video.getId());
                        map.put("name_list", video.getName());
                        map.put("image_list", video.getImage());
                        map.put("catcode_list", video.getCategory());
                        items.add(map);
                    }
                    model.setSectionData(items);
                    sections.add(model);
                }
            } catch (Exception e) {
                Log.d("TAG", "Error in MainCategoryFragment handler");
            }
            // The adapter is set even after an error, so a partial list still appears.
            recycler_view.setAdapter(new RecyclerViewDataAdapter(getActivity(), sections));
        }
    };

    public class RequestThread extends Thread {
        @Override
        public void run() {
            // Sends type "category" with the code from the arguments and the number CheckUserInfo
            // holds, which is "" until a number is stored.
            response = ServerUtilities.requestForViewContent(CheckUserInfo.getUserMsisdn(), "category", catCode);
            handler.sendEmptyMessage(0);
        }
    }
}
