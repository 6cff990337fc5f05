/*
 * Shows a promo image loaded from the imgUrl argument and a text view filled with the body fetched
 * from the textUrl argument. Glide loads the image while a background thread fetches the text and
 * posts to the handler, which hides the spinner and sets the text if any arrived.
 */
package com.obdafen.bdflixlive.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdafen.bdflixlive.R;
import com.obdafen.bdflixlive.others.HTTPGateway;

/**
 * A promo: its image (argument imgUrl) and the text that textUrl returns.
 */
public class PromoBannerFragment extends Fragment {
    private String textUrl, response;
    private TextView promoText;
    private ProgressBar splashbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promo_banner, container, false);
        textUrl = getArguments().getString("textUrl");
        promoText = (TextView) view.findViewById(R.id.promo_text);
        splashbar = (ProgressBar) view.findViewById(R.id.promoProgress);
        // Glide shows the no_img placeholder while the image loads.
        Glide.with(this).load(getArguments().getString("imgUrl")).placeholder(R.drawable.no_img)
                .into((ImageView) view.findViewById(R.id.promo_image));
        new RequestThread().start();
        return view;
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            splashbar.setVisibility(View.GONE);
            // A failed fetch leaves the text view as the layout set it.
            if (response != null) {
                promoText.setText(response);
            }
        }
    };

    public class RequestThread extends Thread {
        @Override
        public void run() {
            // This blocks on the network, so it runs off the main thread. response is set before
            // the message is sent, so the handler reads the finished value.
            response = HTTPGateway.getHttpResponseString(textUrl);
            handler.sendEmptyMessage(0);
        }
    }
}
