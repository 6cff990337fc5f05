/*
 * A plain stand-in for the Facebook SDK so the app runs here: no network, no ads, no sign-in.
 * A click hands the link on to Android's share chooser (ACTION_SEND, text/plain).
 */
package com.facebook.share.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.share.model.ShareLinkContent;

public class ShareButton extends Button {
    private ShareLinkContent shareContent;

    public ShareButton(Context context) {
        this(context, null);
    }

    public ShareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Share");
    }

    public void setShareContent(ShareLinkContent shareContent) {
        this.shareContent = shareContent;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (shareContent == null || shareContent.getContentUrl() == null) {
            return false;
        }
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, shareContent.getContentUrl().toString());
        getContext().startActivity(Intent.createChooser(send, "Share"));
        return true;
    }
}
