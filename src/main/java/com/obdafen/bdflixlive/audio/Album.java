/*
 * Holds one album's code, category name, artist, album name, cp, release, track count and image
 * URL. HTTPGateway's album parser fills these fields, and they are read through getters; there are
 * no setters.
 */
package com.obdafen.bdflixlive.audio;

/**
 * One album of the home screen's album section.
 */
public class Album {

    private String albumCode, catname, artistname, albumName, cp, release, albumImgUrl;
    /**
     * count comes from the answer's integer count field; every other field keeps the server's
     * string.
     */
    private int count;

    /**
     * The argument order differs from the field order: count comes after release and before the
     * image URL, matching the parser's call.
     */
    public Album(String albumCode, String catname, String artistname, String albumName, String cp, String release,
                 int count, String albumImgUrl) {
        this.albumCode = albumCode;
        this.catname = catname;
        this.artistname = artistname;
        this.albumName = albumName;
        this.cp = cp;
        this.release = release;
        this.count = count;
        this.albumImgUrl = albumImgUrl;
    }

    public String getAlbumCode() {
        return albumCode;
    }

    public String getCatname() {
        return catname;
    }

    public String getArtistname() {
        return artistname;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getCp() {
        return cp;
    }

    public String getRelease() {
        return release;
    }

    public int getCount() {
        return count;
    }

    public String getAlbumImgUrl() {
        return albumImgUrl;
    }
}
