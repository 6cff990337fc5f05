/*
 * Holds one video's details and cannot be changed after construction: the constructor sets all
 * twenty-two fields at once, the getters read them back, and there are no setters. Every field
 * except id has a getter.
 */
package com.obdafen.bdflixlive.bean;

public class SingleVideoDetail {

    /**
     * Text fields are stored exactly as the caller passes them, and nothing checks them here, so a
     * null goes in and comes back out unchanged.
     */
    private String id, name, info, length, genre, catCode, url, image, serialName, episodeList, rating,
            urlPreview, shareUrl, urlHd, cp, length2;
    /**
     * Integer fields are not range-checked here, so their meaning and the values they may take
     * come from whoever builds the object.
     */
    private int playPosition, myList, episode, freeContent, showAd, hd;

    /**
     * The arguments come in a long fixed order that mixes strings and ints. Swapping two
     * neighbouring strings, such as url and image or shareUrl and urlHd, still compiles and
     * quietly stores each value in the other's field.
     */
    public SingleVideoDetail(String id, String name, String info, String length, String genre, String catCode,
                             String url, String image, int playPosition, int myList, int episode,
                             String serialName, String episodeList, String rating, int freeContent,
                             String urlPreview, int showAd, String shareUrl, int hd, String urlHd, String cp,
                             String length2) {
        this.id = id;
        this.name = name;
        this.info = info;
        this.length = length;
        this.genre = genre;
        this.catCode = catCode;
        this.url = url;
        this.image = image;
        this.playPosition = playPosition;
        this.myList = myList;
        this.episode = episode;
        this.serialName = serialName;
        this.episodeList = episodeList;
        this.rating = rating;
        this.freeContent = freeContent;
        this.urlPreview = urlPreview;
        this.showAd = showAd;
        this.shareUrl = shareUrl;
        this.hd = hd;
        this.urlHd = urlHd;
        this.cp = cp;
        this.length2 = length2;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public String getLength() {
        return length;
    }

    public String getGenre() {
        return genre;
    }

    public String getCatCode() {
        return catCode;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public int getMyList() {
        return myList;
    }

    public int getEpisode() {
        return episode;
    }

    public String getSerialName() {
        return serialName;
    }

    public String getEpisodeList() {
        return episodeList;
    }

    public String getRating() {
        return rating;
    }

    public int getFreeContent() {
        return freeContent;
    }

    public String getUrlPreview() {
        return urlPreview;
    }

    public int getShowAd() {
        return showAd;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getHd() {
        return hd;
    }

    public String getUrlHd() {
        return urlHd;
    }

    public String getCp() {
        return cp;
    }

    public String getLength2() {
        return length2;
    }
}
