/*
 * Shows an information menu of four fixed rows and a banner ad. Tapping a row starts InfoActivity,
 * with Title and Type extras chosen by the row's position. The ad is loaded only when
 * CheckUserInfo.getShowAdStatus() returns 1; otherwise it is hidden. Its listener shows it again
 * when a load succeeds, and onDestroy destroys it.
 */
package com.obdafen.bdflixlive.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obdafen.bdflixlive.R;
import com.obdafen.bdflixlive.activity.InfoActivity;
import com.obdafen.bdflixlive.adapter.CustomDrawerAdapter;
import com.obdafen.bdflixlive.others.CheckUserInfo;
import com.obdafen.bdflixlive.others.DrawerItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class InfoFragment extends Fragment {
    public static final String FRAGMENT_TAG = "InfoFragment";
    List<DrawerItem> dataList;
    CustomDrawerAdapter adapter;
    private AdRequest request;
    private AdView adView;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        CheckUserInfo.setCurrentSection(getActivity(), "video");
        getActivity().setTitle("তথ্য");

        // The order of these adds fixes the positions that onItemClick maps to Type values: about
        // is 0, privacy 1, license 2 and info 3.
        dataList = new ArrayList<DrawerItem>();
        listView = (ListView) view.findViewById(R.id.list);
        dataList.add(new DrawerItem("অ্যাপ সম্পর্কে", R.drawable.ic_about));
        dataList.add(new DrawerItem("প্রাইভেসি পলিসি", R.drawable.ic_privacy));
        dataList.add(new DrawerItem("লাইসেন্স", R.drawable.ic_license));
        dataList.add(new DrawerItem("ডিভাইস", R.drawable.ic_appinfo));
        adapter = new CustomDrawerAdapter(getActivity(), R.layout.custom_drawer_item,dataList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent intent = new Intent(getActivity(), InfoActivity.class);
                    // With four rows, only positions 0 to 3 occur, so every click carries both
                    // extras.
                    if (position == 0) {
                        intent.putExtra("Title", "অ্যাপ সম্পর্কে");
                        intent.putExtra("Type", "about");
                    } else if (position == 1) {
                        intent.putExtra("Title", "প্রাইভেসি পলিসি");
                        intent.putExtra("Type", "privacy");
                    } else if (position == 2) {
                        intent.putExtra("Title", "লাইসেন্স");
                        intent.putExtra("Type", "license");
                    }
                    else if (position == 3) {
                        intent.putExtra("Title", "ডিভাইস");
                        intent.putExtra("Type", "info");
                    }
                    // A failure while starting the activity is logged and the click is ignored.
                    startActivity(intent);
                } catch (Exception e) {
                    Log.d("TAG", "Error in infoListView OnClickListener");
                }
            }
        });

        adView = (AdView) view.findViewById(R.id.adView);
        // One request is built per view; a new one comes only when onCreateView runs again.
        request = new AdRequest.Builder().build();
        try {
            // Any status other than 1 hides the view. If the check or the load throws, the view
            // keeps the visibility set in its layout.
            if (CheckUserInfo.getShowAdStatus() == 1)
                adView.loadAd(request);
            else
                adView.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.d("AD ERROR HOME", "cantshowaudioad");
        }
        // The listener is set after loadAd is called; of its callbacks, only onAdLoaded does more
        // than call super.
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
                // Makes the banner visible once an ad is in place.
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
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Here adView is null only if onCreateView never ran. destroy releases the ad view when
        // the fragment ends.
        if (adView != null) {
            adView.destroy();
        }
    }
}
