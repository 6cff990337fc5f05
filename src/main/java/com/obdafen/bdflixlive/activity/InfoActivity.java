/*
 * Shows one HTML page supplied by the server. onCreate reads the page type and title from the
 * intent, shows the spinner and starts RequestThread. The thread fetches the page for that type
 * and the stored user number, keeps the raw answer in response and signals handler. On the main
 * thread, handler hides the spinner and renders the answer's details field as HTML.
 */
package com.obdafen.bdflixlive.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obdafen.bdflixlive.R;
import com.obdafen.bdflixlive.others.CheckUserInfo;
import com.obdafen.bdflixlive.others.ServerUtilities;

import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlAssetsImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * One info page (extra "Type": about, privacy, license, info) from APPINFO, titled with extra "Title".
 */
public class InfoActivity extends AppCompatActivity {
    private HtmlTextView htmlTextView;
    private ProgressBar splashbar;
    /**
     * response is written by RequestThread before it sends its message and is read only in
     * handleMessage.
     */
    private String type, response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_appinfo_html);
        setTitle(getIntent().getStringExtra("Title"));
        type = getIntent().getStringExtra("Type");
        htmlTextView = (HtmlTextView) findViewById(R.id.html_text);
        splashbar = (ProgressBar) findViewById(R.id.helpProgress);
        splashbar.setVisibility(View.VISIBLE);
        new RequestThread().start();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            splashbar.setVisibility(View.GONE);
            try {
                // The answer must be a JSON object with a details string; any other answer,
                // including none, ends in the catch and shows a toast instead of content.
                htmlTextView.setHtml(new JSONObject(response).getString("details"), new HtmlAssetsImageGetter(htmlTextView));
            } catch (Exception e) {
                Toast.makeText(InfoActivity.this, "No Internet Connection, Please Try Again Later", Toast.LENGTH_SHORT).show();
            }
        }
    };

    public class RequestThread extends Thread {
        @Override
        public void run() {
            response = ServerUtilities.checkAppInfo(InfoActivity.this, type, CheckUserInfo.getUserMsisdn());
            // The message code is never checked, so any message triggers rendering.
            handler.sendEmptyMessage(0);
        }
    }
}
