/*
 * A plain stand-in for the Google Analytics tracker, so that the app runs here: nothing is sent
 * anywhere; each hit is kept in memory and logged.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final List<Map<String, String>> sent = new ArrayList<>();

    public void send(Map<String, String> hit) {
        sent.add(hit);
        Log.d("Tracker", hit.toString());
    }
}
