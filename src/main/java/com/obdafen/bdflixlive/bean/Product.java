/*
 * A mutable bean for one content item, filled through setters; every field stays null or 0 until
 * it is set.
 */
package com.obdafen.bdflixlive.bean;

public class Product {

    private String contentId, name, image, catCode, type, url;
    /**
     * size can be set but has no getter here, so this class never reads it back.
     */
    private int size;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCatCode() {
        return catCode;
    }

    public void setCatCode(String catCode) {
        this.catCode = catCode;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
