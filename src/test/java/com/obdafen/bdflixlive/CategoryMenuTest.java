/*
 * Tests the Drama, TV shows and Health & Education menu items. showsCategory fetches the backend's
 * category answer, clicks the menu item and waits until the screen of the expected class shows at
 * least that many section rows. It then sleeps 300 ms and idles the looper once more, so a later
 * second answer would already have added rows before the exact comparison; equal lists show each
 * section once. The second test sets the static flag cdback before MainActivity starts.
 */
package com.obdafen.bdflixlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obdafen.bdflixlive.activity.MainActivity;
import com.obdafen.bdflixlive.fragment.DramaFragment;
import com.obdafen.bdflixlive.fragment.HealthEducationFragment;
import com.obdafen.bdflixlive.fragment.TvShowsFragment;
import com.obdafen.bdflixlive.others.ServerUtilities;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * Drama, TV shows and Health & Education, chosen from the menu, each show their own category's sections,
 * each once.
 */
public class CategoryMenuTest extends AppTestBase {

    @Test
    public void eachCategoryMenuItemShowsItsOwnSections() throws Exception {
        final MainActivity activity = startMain();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Home must show sections before the menu items are used.
                return !shownSections(current(activity)).isEmpty();
            }
        });
        showsCategory(activity, R.id.menu_drama, DramaFragment.class, "drm");
        showsCategory(activity, R.id.menu_tv_shows, TvShowsFragment.class, "tvs");
        showsCategory(activity, R.id.menu_health_education, HealthEducationFragment.class, "hle");
    }

    @Test
    public void aReloadAtTheFirstViewShowsEachSectionOnce() throws Exception {
        // Set before startMain so the Health & Education screen sees it from its first view.
        HealthEducationFragment.cdback = true;
        showsCategory(startMain(), R.id.menu_health_education, HealthEducationFragment.class, "hle");
    }

    private void showsCategory(final MainActivity activity, int menuItem, final Class<?> screen, String code)
            throws Exception {
        final List<String> expected = answerSections(ServerUtilities.requestForViewContent("", "category", code));
        // An empty answer would let an empty screen pass.
        assertFalse(expected.isEmpty());
        shadowOf(activity).clickMenuItem(menuItem);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // At least as many rows, since a second answer could add more.
                return screen.isInstance(current(activity)) && shownSections(current(activity)).size() >= expected.size();
            }
        });
        // a second answer, where one was asked for, has come too
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected, shownSections(current(activity)));
    }
}
