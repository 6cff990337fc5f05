/*
 * Holds the continue-watching list, its header title and its slot in the home data in static
 * fields, so any new instance reads what another instance stored.
 */
package com.obdafen.bdflixlive.model;

import java.util.ArrayList;
import java.util.HashMap;

public class CWListOffline {
    public static ArrayList<HashMap<String, String>> cwList ;
    public static int updateIndex ;
    public static String catname ;


    public void setCwListOffLine(ArrayList<HashMap<String, String>> mList){

        // Stores the reference as given, so later edits through either reference change the shared
        // list.
        cwList = mList;
    }

    public ArrayList<HashMap<String, String>> getCwListOffLine(){

        return cwList;
    }

    public void setCatName(String title){

        catname = title;
    }

    public String getCatName(){

        return catname;
    }
    public void setUpdateIndex(int index){

        updateIndex = index;
    }

    public int getUpdateIndex(){

        return updateIndex;
    }
}
