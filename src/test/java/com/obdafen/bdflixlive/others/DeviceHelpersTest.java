/*
 * Checks two device helpers under Robolectric. WakeLocker keeps at most one wake lock: acquiring
 * again releases the earlier lock, and an extra release is tolerated. SlidingScrollView turns a
 * fraction into a translation of its height, waiting for layout when it has no height yet.
 */
package com.obdafen.bdflixlive.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.PowerManager;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import android.app.Activity;

@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {

    @Test
    public void wakeLockerHoldsAtMostOneLockAndReleaseClearsIt() {
        Application app = RuntimeEnvironment.getApplication();
        WakeLocker.acquire(app);
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        // A second acquire creates a new lock and releases the first.
        WakeLocker.acquire(app);
        PowerManager.WakeLock second = ShadowPowerManager.getLatestWakeLock();
        assertNotSame(first, second);
        assertFalse(first.isHeld());
        assertTrue(second.isHeld());
        WakeLocker.release();
        assertFalse(second.isHeld());
        // A second release, with no lock left, must return without throwing.
        WakeLocker.release();
    }

    @Test
    public void slidingScrollViewMovesNowWithHeightAndOnceLaidOutWithout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlidingScrollView sized = new SlidingScrollView(activity);
        sized.layout(0, 0, 100, 800);
        sized.setYFraction(0.5f);
        // A height of 800 at a fraction of 0.5 gives a translation of 400.
        assertEquals(400f, sized.getTranslationY(), 0.01f);

        SlidingScrollView unsized = new SlidingScrollView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(unsized, new FrameLayout.LayoutParams(100, 600));
        activity.setContentView(root);
        unsized.setYFraction(0.25f);
        // The view is not laid out yet, so its height is 0 and nothing moves until a pre-draw.
        assertEquals(0f, unsized.getTranslationY(), 0.01f);
        unsized.layout(0, 0, 100, 600);
        unsized.getViewTreeObserver().dispatchOnPreDraw();
        // Once laid out at 600, the pre-draw applies 0.25 × 600 = 150.
        assertEquals(150f, unsized.getTranslationY(), 0.01f);
        unsized.setTranslationY(0f);
        unsized.getViewTreeObserver().dispatchOnPreDraw();
        // A further pre-draw does not reapply the fraction, so the deferred move runs only once.
        assertEquals(0f, unsized.getTranslationY(), 0.01f);
    }
}
