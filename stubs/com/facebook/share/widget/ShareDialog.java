/* A plain stand-in for the Facebook SDK so the app runs here: no network, no ads, no sign-in. Sharing goes through ShareButton; this dialog never reports a result. */
package com.facebook.share.widget;

import android.support.v4.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;

public class ShareDialog {

    public ShareDialog(Fragment fragment) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
    }
}
