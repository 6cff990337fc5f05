/*
 * Shows help text fetched from the server as HTML. onCreateView shows a progress bar and starts a
 * RequestThread, which stores the server's string in response and then posts an empty message to
 * handler. The handler hides the bar, reads the "details" key from that JSON and renders it into
 * the HtmlTextView. The response field is the only state the two threads share: it is written on
 * the worker thread and read later on the handler's thread.
 */
package com.obdafen.bdflixlive.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obdafen.bdflixlive.R;
import com.obdafen.bdflixlive.others.CheckUserInfo;
import com.obdafen.bdflixlive.others.ServerUtilities;

import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlAssetsImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class HelpFragment extends Fragment {
    public static final String FRAGMENT_TAG = "HelpFragment";
    private String username = null;
    private HtmlTextView htmlTextView;
    private String response;
    ProgressBar splashbar;

    /**
     * Returns the view at once; the help text arrives later through handler, once the background
     * request ends.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_appinfo_html, container, false);
        CheckUserInfo.setCurrentSection(getActivity(), "video");
        getActivity().setTitle("সাহায্য");
        htmlTextView = (HtmlTextView) view.findViewById(R.id.html_text);
        splashbar = (ProgressBar) view.findViewById(R.id.helpProgress);
        try {
            // The bar is made visible before the thread starts, because the handler hides it when
            // the request finishes.
            splashbar.setVisibility(View.VISIBLE);
            RequestThread myThread = new RequestThread();
            myThread.start();
        } catch (Exception e) {
            Log.d("TAG", "Error in request thread");
        }
        return view;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this fragment, so
     * handleMessage runs there and can touch the views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            splashbar.setVisibility(View.GONE);
            // response stays null when the request threw, and then only a toast is shown, unless
            // the fragment has already left its activity.
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String details = jsonObject.getString("details");
                    // The details value is treated as HTML markup, and its images are fetched
                    // through an HtmlAssetsImageGetter tied to this view.
                    htmlTextView.setHtml(details, new HtmlAssetsImageGetter(htmlTextView));
                } catch (Exception e) {
                }
            } else if (getActivity() != null)
                Toast.makeText(getActivity(), "No Internet Connection, Please Try Again Later", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Does the blocking server call off the calling thread, then signals handler.
     */
    public class RequestThread extends Thread {
        @Override
        public void run() {
            synchronized (this) {
                try {
                    response = ServerUtilities.checkAppInfo(getActivity(), "help", CheckUserInfo.getUserMsisdn());
                } catch (Exception e) {
                    Log.d("TAG", "Error in request thread");
                }
            }
            // Sent outside the try, so the handler runs and hides the bar even when the request
            // threw.
            handler.sendEmptyMessage(0);
        }
    }
}
