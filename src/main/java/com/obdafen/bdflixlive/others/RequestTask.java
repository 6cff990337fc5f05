package com.obdafen.bdflixlive.others;

import android.os.AsyncTask;
import android.util.Log;

import com.obdafen.bdflixlive.json.GetJSONObject;

/**
 * Fetches the body of the URL given to execute; null when the request fails.
 */
public class RequestTask extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... urls) {
        try {
            return GetJSONObject.getJSONObject(urls[0]);
        } catch (Exception e) {
            Log.d("RequestTask", "Error while fetching " + urls[0]);
            return null;
        }
    }
}
