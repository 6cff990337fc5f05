/*
 * Holds one video entry from a list and is built by one of three constructors. The first takes
 * only id, name, image and category. The second adds duration, cp, genre, hd and isfree for a
 * catalog entry. The third adds url, percent, play position, duration, showad, hd and isfree for a
 * continue-watching entry. Any field that the chosen constructor doesn't set stays null or 0.
 */
package com.obdafen.bdflixlive.bean;

public class SingleVideoJson {

    private String id, name, image, category, duration, cp, genre, hd, isfree, url;
    /**
     * These stay 0 unless the continue-watching constructor is used; showad has no getter.
     */
    private int percent, playPosition, showad;

    public SingleVideoJson(String id, String name, String image, String category) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.category = category;
    }

    public SingleVideoJson(String id, String name, String image, String category, String duration,
                           String cp, String genre, String hd, String isfree) {
        // Both longer constructors first delegate to the four-argument one, so the shared fields
        // are set in one place.
        this(id, name, image, category);
        this.duration = duration;
        this.cp = cp;
        this.genre = genre;
        this.hd = hd;
        this.isfree = isfree;
    }

    /**
     * Continue-watching item: percent is the share watched, playPosition the saved position.
     */
    public SingleVideoJson(String id, String name, String image, String category, String url, int percent,
                           int playPosition, String duration, int showad, String hd, String isfree) {
        this(id, name, image, category);
        this.url = url;
        this.percent = percent;
        this.playPosition = playPosition;
        this.duration = duration;
        this.showad = showad;
        this.hd = hd;
        this.isfree = isfree;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getCategory() {
        return category;
    }

    public String getDuration() {
        return duration;
    }

    public String getCP() {
        return cp;
    }

    public String getGenre() {
        return genre;
    }

    /**
     * Here hd is text, unlike the int hd in SingleVideoDetail.
     */
    public String getHD() {
        return hd;
    }

    public String getIsfree() {
        return isfree;
    }

    public String getUrl() {
        return url;
    }

    public int getPercent() {
        return percent;
    }

    public int getPlayPosition() {
        return playPosition;
    }
}
