/*
 * A mutable holder whose fields are all set through setters with no checks, so unset ints stay 0
 * and unset references stay null. contentViewType and dt can be set but have no getters.
 */
package com.obdafen.bdflixlive.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row of a sectioned screen: its header and the items that the row shows.
 */
public class SectionDataModel {

    private String catCode, mainCategory, headerTitle;
    /**
     * SeeRecentFragment sets only contentType 2 and the item list. MainCategoryFragment fills
     * contentType, tc and resolution from the server, with resolution 0 when it is absent.
     */
    private int contentType, contentViewType, tc, dt, resolution;
    private ArrayList<HashMap<String, String>> sectionData;

    public String getCatCode() {
        return catCode;
    }

    public void setCatCode(String catCode) {
        this.catCode = catCode;
    }

    public String getMainCategory() {
        return mainCategory;
    }

    public void setMainCategory(String mainCategory) {
        this.mainCategory = mainCategory;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setContentViewType(int contentViewType) {
        this.contentViewType = contentViewType;
    }

    public int getTc() {
        return tc;
    }

    public void setTc(int tc) {
        this.tc = tc;
    }

    public void setDt(int dt) {
        this.dt = dt;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this model.
     */
    public ArrayList<HashMap<String, String>> getSectionData() {
        return sectionData;
    }

    public void setSectionData(ArrayList<HashMap<String, String>> sectionData) {
        this.sectionData = sectionData;
    }
}
