/*
 * Sets up the whole process: onCreate loads the stored user state, and getDefaultTracker hands out
 * a single tracker that is created lazily on first use.
 */
package com.obdafen.bdflixlive.others;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

public class MyApplication extends Application {

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // This runs before any activity starts, so CheckUserInfo's stored fields and device id are
        // ready when screens read them.
        CheckUserInfo.loadUser(this);
    }

    /**
     * The one analytics tracker of the app.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }
}
