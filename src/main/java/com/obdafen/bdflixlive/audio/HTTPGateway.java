/*
 * Turns server JSON into Song and Album lists. Each parser walks an array, reads every field with
 * the strict getters and builds one object per element.
 */
package com.obdafen.bdflixlive.audio;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parsers of the audio answers. Like the video parsers, a missing key gives null for the whole answer.
 */
public class HTTPGateway {

    /**
     * Reads the songs of the "contents" array of a catalog page or an audio search.
     */
    public static List<Song> getDynamicCatJSONPOST(JSONObject jsonObject) {
        // The getString calls follow the Song constructor's argument order, which must stay
        // aligned.
        List<Song> songs = new ArrayList<Song>();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("contents");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = jsonArray.getJSONObject(i);
                songs.add(new Song(c.getString("contentid"), c.getString("name"), c.getString("artist"),
                        c.getString("albumname"), c.getString("albumcode"), c.getString("image"),
                        c.getString("url"), c.getString("urlwowza"), c.getString("duration"),
                        c.getString("cp"), c.getString("genre"), c.getString("catcode")));
            }
        } catch (Exception e) {
            // One bad element discards the whole list, including songs already read, so callers
            // get null rather than a partial page.
            return null;
        }
        return songs;
    }

    public static List<Album> getDynamicAlbumJSONArray(JSONArray jsonArray) {
        // An empty array gives an empty list, not null; a null array fails inside the try and
        // gives null.
        List<Album> albums = new ArrayList<Album>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = jsonArray.getJSONObject(i);
                // getInt also accepts a numeric string such as "12"; a count that is not numeric
                // fails the whole list.
                albums.add(new Album(c.getString("albumcode"), c.getString("catname"), c.getString("artistname"),
                        c.getString("albumname"), c.getString("cp"), c.getString("release"), c.getInt("count"),
                        c.getString("image")));
            }
        } catch (Exception e) {
            return null;
        }
        return albums;
    }
}
