/*
 * Shows the continue-watching list as a two-column grid and makes no network call of its own. It
 * reads the title and items from a new CWListOffline and wraps the items in one SectionDataModel
 * of content type 2, which RecyclerViewDataAdapter.SectionItemAdapter displays.
 */
package com.obdafen.bdflixlive.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdafen.bdflixlive.R;
import com.obdafen.bdflixlive.adapter.RecyclerViewDataAdapter;
import com.obdafen.bdflixlive.model.CWListOffline;
import com.obdafen.bdflixlive.model.SectionDataModel;
import com.obdafen.bdflixlive.others.CheckUserInfo;

/**
 * The whole continue-watching list that home loaded into CWListOffline; a tap plays the item.
 */
public class SeeRecentFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_new, container, false);
        CheckUserInfo.setCurrentSection(getActivity(), "video");
        CWListOffline cw = new CWListOffline();
        getActivity().setTitle(cw.getCatName());
        // The shared layout's spinner is hidden at once because nothing is fetched here.
        view.findViewById(R.id.splashHomeProgress).setVisibility(View.GONE);
        // A continue-watching section (content type 2): its items play through ActionClick.requestForPlay.
        SectionDataModel section = new SectionDataModel();
        section.setContentType(2);
        section.setSectionData(cw.getCwListOffLine());
        RecyclerView list = (RecyclerView) view.findViewById(R.id.recycler_view_main);
        // Two items per row; the section's item adapter is used on its own, without the outer
        // section adapter.
        list.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        list.setAdapter(new RecyclerViewDataAdapter.SectionItemAdapter(getActivity(), section));
        return view;
    }
}
