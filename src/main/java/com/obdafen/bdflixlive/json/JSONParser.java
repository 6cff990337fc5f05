/*
 * Makes a blocking HTTP GET and reads the body as UTF-8 text, either returning it as is or parsing
 * it into a JSONObject. openHttpUrlConnection leaves the connection in the httpConnection field,
 * where each public method reads the status and body. Any non-200 status gives null. The finally
 * blocks close the stream and reader and disconnect on every path, including exceptions.
 */
package com.obdafen.bdflixlive.json;

import android.util.Log;

import com.obdafen.bdflixlive.util.FileUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	InputStream inputStream = null;
	BufferedReader reader = null;
	/**
	 * Static, so it holds the last 200 body read by any instance.
	 */
	static String json = "";
	private HttpURLConnection httpConnection;


	private void openHttpUrlConnection(String urlString) throws IOException
	{
		Log.d("urlstring in parser",""+urlString);
		URL url = new URL(urlString);
		httpConnection = (HttpURLConnection)url.openConnection();
		// A 30 second limit applies only to connecting; no read timeout is set.
		httpConnection.setConnectTimeout(30000);
		httpConnection.setRequestMethod("GET");  
		httpConnection.connect();
	}

	/**
	 * Returns the body text of a 200 response, with each line ending in "\n", and null otherwise.
	 */
	public String getJSONHttpURLConnection(String urlString) throws IOException, JSONException {

		StringBuffer sb = new StringBuffer("");
		String line = "";
		InputStream is = null;
		BufferedReader reader = null;

		try
		{
			openHttpUrlConnection(urlString);
			if (httpConnection.getResponseCode() == 200)
			{
				is = httpConnection.getInputStream(); 
				// The 8-char buffer works, but it makes each refill small.
				reader = new BufferedReader( new InputStreamReader( is, "UTF-8" ), 8 );
				while ( (line = reader.readLine()) != null )
				{
					sb.append(line + "\n");
				}
				json = sb.toString();
				return json;
			}
		}
		finally
		{
			// These run after a 200 return, a non-200 status or a thrown exception alike.
			FileUtils.close( is );
			FileUtils.close( reader );
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
		// a non-200 response gives null, as in getJSONHttpURLConnection2
		return null;
	}

	public JSONObject getJSONHttpURLConnection2(String urlString) throws IOException, JSONException {

		StringBuffer sb = new StringBuffer("");
		String line = "";
		InputStream is = null;
		BufferedReader reader = null;

		try
		{
			openHttpUrlConnection(urlString);
			if (httpConnection.getResponseCode() == 200)
			{
				is = httpConnection.getInputStream(); 
				reader = new BufferedReader( new InputStreamReader( is, "UTF-8" ), 8 );
				while ( (line = reader.readLine()) != null )
				{
					sb.append(line + "\n");
				}
				json = sb.toString();

				// A body that is not a JSON object throws JSONException here; the finally block
				// still releases the connection.
				return new JSONObject(json);
			}
		}
		finally
		{
			FileUtils.close( is );
			FileUtils.close( reader );
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
		return null;
	}

}
