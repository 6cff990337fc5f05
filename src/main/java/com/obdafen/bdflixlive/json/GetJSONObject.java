/*
 * Static entry points that fetch a URL through a new JSONParser, either as raw text or as a
 * JSONObject. On API levels at or below Froyo they return null without making any request.
 */
package com.obdafen.bdflixlive.json;

import android.os.Build;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetJSONObject {
	
	public static String getJSONObject(String url) throws IOException, JSONException {

		JSONParser jParser = new JSONParser();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			return jParser.getJSONHttpURLConnection(url);
		}
		else{
			 return null;
		}
	}
	
	public static JSONObject getJSONObject2(String url) throws IOException, JSONException {

		JSONParser jParser = new JSONParser();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			return jParser.getJSONHttpURLConnection2(url);
		}
		else{
			 return null;
		}
	}

}
