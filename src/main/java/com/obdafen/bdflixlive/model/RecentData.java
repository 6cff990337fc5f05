/*
 * Holds a recent list and its update slot in static fields, so every instance shares one copy.
 */
package com.obdafen.bdflixlive.model;

import java.util.ArrayList;
import java.util.HashMap;

public class RecentData {
    public static ArrayList<HashMap<String, String>> recentList ;
    public static int updateIndex ;

    public void setRecentList(ArrayList<HashMap<String, String>> mList){

        recentList = mList;
    }

    public ArrayList<HashMap<String, String>> getRecentList(){

        return recentList;
    }
    public void setUpdateIndex(int index){

        updateIndex = index;
    }

    public int getUpdateIndex(){

        return updateIndex;
    }
}
