/*
 * Checks the help and info screens against pages fetched with ServerUtilities.checkAppInfo. Each
 * page is passed through Html.fromHtml so the expected text matches what the TextView shows. Help
 * is opened from the menu, including a pass with the backend stopped. Each Info entry starts an
 * intent that the test then builds into an InfoActivity with Robolectric and checks for its page
 * and title.
 */
package com.obdafen.bdflixlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdafen.bdflixlive.activity.InfoActivity;
import com.obdafen.bdflixlive.activity.MainActivity;
import com.obdafen.bdflixlive.fragment.HelpFragment;
import com.obdafen.bdflixlive.fragment.InfoFragment;
import com.obdafen.bdflixlive.others.ServerUtilities;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Help shows the stand-in's help page (or the connection toast when it is down); Info's four entries each
 * open InfoActivity with their page.
 */
public class HelpInfoTest extends AppTestBase {

    @Test
    public void helpShowsTheHelpPage() throws Exception {
        // Fetched before the app starts, while the backend is certainly up.
        String page = page("help");
        final MainActivity activity = startMain();
        shadowOf(activity).clickMenuItem(R.id.menu_help);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return current(activity) instanceof HelpFragment && shownText(activity).length() > 0;
            }
        });
        assertEquals(page, shownText(activity));
    }

    @Test
    public void helpWithTheStandInDownShowsTheConnectionToast() throws Exception {
        final MainActivity activity = startMain();
        // Waits for home's sections, so the home request has finished before the backend stops and
        // only the help request meets it stopped.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !shownSections(current(activity)).isEmpty();
            }
        });
        server.backend.stop();
        // left before the answer comes: nothing is told
        shadowOf(activity).clickMenuItem(R.id.menu_help);
        // Commits the help transaction, then pops it at once, so the fragment is gone before its
        // failing request returns. The sleep and idle let that failure and its posted callbacks
        // run, and no toast may appear.
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.getSupportFragmentManager().popBackStackImmediate();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.menu_help);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A hidden progress bar means the help request has ended. It failed, so the
                // connection toast shows and the text stays empty.
                return current(activity) instanceof HelpFragment
                        && activity.findViewById(R.id.helpProgress).getVisibility() == View.GONE;
            }
        });
        assertEquals("No Internet Connection, Please Try Again Later", ShadowToast.getTextOfLatestToast());
        assertEquals("", shownText(activity));
    }

    @Test
    public void eachInfoEntryOpensItsPage() throws Exception {
        MainActivity activity = startMain();
        shadowOf(activity).clickMenuItem(R.id.menu_info);
        // Runs the pending transaction so InfoFragment is current before its list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) ((InfoFragment) current(activity)).getView().findViewById(R.id.list);
        assertEquals(4, list.getAdapter().getCount());
        // Listed in the adapter's order, so types[i] is the page expected for entry i.
        String[] types = {"about", "privacy", "license", "info"};
        for (int i = 0; i < types.length; i++) {
            // Clicks with a fresh view from the adapter at the same position and id.
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());
            // setup runs the activity through create, start and resume, which is what starts its
            // page load.
            final InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return shownText(info).length() > 0;
                }
            });
            assertEquals(page(types[i]), shownText(info));
            TextView entry = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.drawer_itemName);
            // The activity's title must equal the entry's label.
            assertEquals(entry.getText().toString(), info.getTitle().toString());
        }
    }

    /** The text of the stand-in's page of that type, as Html renders it. */
    private static String page(String type) throws Exception {
        // The page's HTML sits in the "details" field of the checkAppInfo answer.
        String html = new JSONObject(ServerUtilities.checkAppInfo(null, type, "")).getString("details");
        return Html.fromHtml(html).toString();
    }

    private static String shownText(Activity activity) {
        return ((TextView) activity.findViewById(R.id.html_text)).getText().toString();
    }
}
