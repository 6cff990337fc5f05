package com.obdafen.bdflixlive.audio;

import android.support.v4.app.FragmentActivity;

import java.util.HashMap;

/**
 * Plays a song through the video player path, so the same player and subscription check serve it.
 */
public class ActionClick {

    /**
     * mode is "single" for one song from a list.
     */
    public static void requestForPlay(FragmentActivity activity, HashMap<String, String> songMap, String mode) {
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("contentid_list", songMap.get("contentid_list"));
        item.put("name_list", songMap.get("name_list"));
        item.put("image_list", songMap.get("image_list"));
        item.put("url_list", songMap.get("url_list"));
        item.put("catcode_list", songMap.get("catcode_list"));
        item.put("duration_list", songMap.get("duration_list"));
        item.put("play_option", "play");
        item.put("free_content", "0");
        item.put("percent_list", "0");
        item.put("playposition_list", "0");
        com.obdafen.bdflixlive.model.ActionClick.requestForPlay(activity, item);
    }
}
