/*
 * Shows the audio catalog as a list. onCreateView shows a spinner and starts RequestThread, which
 * fetches the "aud" category page and posts an empty message to the handler. The handler, on the
 * main thread, parses the reply into songs, copies each song into menuItems as a map, and sets the
 * adapter. A tap passes the map at that position to ActionClick.requestForPlay in "single" mode.
 * The thread writes response before it sends the message, so the handler reads the finished value.
 */
package com.obdafen.bdflixlive.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.obdafen.bdflixlive.R;
import com.obdafen.bdflixlive.audio.ActionClick;
import com.obdafen.bdflixlive.audio.DynamicViewAllLoadMoreAdapter;
import com.obdafen.bdflixlive.audio.HTTPGateway;
import com.obdafen.bdflixlive.audio.Song;
import com.obdafen.bdflixlive.others.CheckUserInfo;
import com.obdafen.bdflixlive.others.ServerUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The audio section: the songs of the audio catalog ("aud"); a tap plays the song.
 */
public class AudioFragment extends Fragment {
    public static final String FRAGMENT_TAG = "AudioFragment";
    private JSONObject response;
    private ProgressBar splashbar;
    private ListView listView;
    /**
     * Backs both the adapter and the click listener, so a tap's position indexes the same rows the
     * adapter shows. The list is refilled in place rather than replaced.
     */
    private final ArrayList<HashMap<String, String>> menuItems = new ArrayList<HashMap<String, String>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content_all_songs, container, false);
        CheckUserInfo.setCurrentSection(getActivity(), "audio");
        getActivity().setTitle(R.string.menu_audio);
        splashbar = (ProgressBar) view.findViewById(R.id.CASProgress);
        listView = (ListView) view.findViewById(android.R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position comes from a list view whose rows are built only from menuItems, so it
                // stays in range.
                ActionClick.requestForPlay(getActivity(), menuItems.get(position), "single");
            }
        });
        splashbar.setVisibility(View.VISIBLE);
        new RequestThread().start();
        return view;
    }

    /**
     * The Handler binds to the looper of the thread that constructs the fragment, which is the
     * thread whose views handleMessage then updates.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The spinner is hidden first, so it disappears even when the fetch failed or the
            // fragment has been detached.
            splashbar.setVisibility(View.GONE);
            // A null reply skips parsing and leaves the list empty.
            List<Song> songs = response == null ? null : HTTPGateway.getDynamicCatJSONPOST(response);
            // getActivity() returns null after the fragment detaches during the fetch, and an
            // adapter built then would have no context.
            if (songs == null || getActivity() == null) {
                return;
            }
            // The list is cleared before filling, so a second delivery doesn't double the rows.
            menuItems.clear();
            for (Song song : songs) {
                menuItems.add(song.toMap());
            }
            listView.setAdapter(new DynamicViewAllLoadMoreAdapter(getActivity(), menuItems));
        }
    };

    public class RequestThread extends Thread {
        @Override
        public void run() {
            // This blocks on the network, so it runs off the main thread. It requests category
            // "aud" with tc 0, page 1 and resolution 0.
            response = ServerUtilities.requestForCatJsonPost(getActivity(), "aud", 0, 1, 0);
            handler.sendEmptyMessage(0);
        }
    }
}
