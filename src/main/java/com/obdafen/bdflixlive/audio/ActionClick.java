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
        com.obdafen.bdflixlive.model.ActionClick.requestForPlay(activity, songMap.get("contentid_list"),
                songMap.get("name_list"), songMap.get("image_list"), songMap.get("url_list"),
                songMap.get("catcode_list"), songMap.get("duration_list"));
    }
}
