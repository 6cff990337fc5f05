/*
 * A plain stand-in for the AndExoPlayer video view so the app runs here: no network, no ads, no sign-in.
 * It decodes nothing: setSource starts "playing", and the position is the last seek plus the time since,
 * on android.os.SystemClock.uptimeMillis (the clock that Robolectric drives).
 */
package com.potyvideo.library;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AndExoPlayerView extends FrameLayout {
    public boolean isFullScreen;
    private volatile String source;
    private volatile long seekBase;
    private volatile long playingSince = -1;

    public AndExoPlayerView(Context context) {
        super(context);
    }

    public AndExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSource(String source) {
        this.source = source;
        seekBase = 0;
        playingSince = SystemClock.uptimeMillis();
    }

    public String getSource() {
        return source;
    }

    public void seek(long positionMs) {
        seekBase = positionMs;
        if (playingSince >= 0) {
            playingSince = SystemClock.uptimeMillis();
        }
    }

    public boolean isPlaying() {
        return playingSince >= 0;
    }

    /** Milliseconds. */
    public long getCurrentPosition() {
        long since = playingSince;
        return since < 0 ? seekBase : seekBase + SystemClock.uptimeMillis() - since;
    }

    public void exitFullScreen() {
        isFullScreen = false;
    }
}
