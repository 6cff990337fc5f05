/*
 * Holds one song's twelve catalog strings, built by HTTPGateway from one contents element. toMap
 * turns them into the string map that the song lists and the play path read.
 */
package com.obdafen.bdflixlive.audio;

import java.util.HashMap;

/**
 * One song of the audio catalog or of an audio search.
 */
public class Song {

    /**
     * urlWowza appears under the key urlwowza_list in the map.
     */
    private String contentid, name, artist, albumname, albumcode, image, url, urlWowza, duration, cp, genre, catcode;

    /**
     * The argument order must match the parser's call; with twelve String parameters, a swap still
     * compiles.
     */
    public Song(String contentid, String name, String artist, String albumname, String albumcode, String image,
                String url, String urlWowza, String duration, String cp, String genre, String catcode) {
        this.contentid = contentid;
        this.name = name;
        this.artist = artist;
        this.albumname = albumname;
        this.albumcode = albumcode;
        this.image = image;
        this.url = url;
        this.urlWowza = urlWowza;
        this.duration = duration;
        this.cp = cp;
        this.genre = genre;
        this.catcode = catcode;
    }

    /**
     * The row map that the song lists (audio search and audio section) and audio ActionClick read.
     */
    public HashMap<String, String> toMap() {
        // Each call builds a new map, whose keys are the lowercased field names with _list added,
        // e.g. catcode becomes catcode_list.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("contentid_list", contentid);
        map.put("name_list", name);
        map.put("artist_list", artist);
        map.put("albumname_list", albumname);
        map.put("albumcode_list", albumcode);
        map.put("image_list", image);
        map.put("url_list", url);
        map.put("urlwowza_list", urlWowza);
        map.put("duration_list", duration);
        map.put("cp_list", cp);
        map.put("genre_list", genre);
        map.put("catcode_list", catcode);
        return map;
    }
}
