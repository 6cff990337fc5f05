/*
 * Finds the first home section whose contenttype is 1 and taps its second item. It then checks
 * that ContentOverviewFragment opened with that item's contentid as "contentId" and its catcode as
 * "ct".
 */
package com.obdafen.bdflixlive;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdafen.bdflixlive.activity.MainActivity;
import com.obdafen.bdflixlive.fragment.ContentOverviewFragment;
import com.obdafen.bdflixlive.others.ServerUtilities;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Tapping an item of a home video section opens ContentOverviewFragment for that item.
 */
public class HomeItemTapTest extends AppTestBase {

    @Test
    public void aHomeSectionItemOpensItsOverview() throws Exception {
        final JSONArray answer = ServerUtilities.requestForViewContent("", "home", "home");
        int section = 0;
        // Unbounded loop: a feed with no contenttype 1 section fails with a JSONException.
        while (answer.getJSONObject(section).getInt("contenttype") != 1) {
            section++;
        }
        // Index 1 is the second item, so the chosen section must hold at least two contents.
        JSONObject item = answer.getJSONObject(section).getJSONArray("contents").getJSONObject(1);
        final MainActivity activity = startMain();
        // All sections must be shown before the row at index section can be taken.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shownSections(current(activity)).size() == answer.length();
            }
        });
        View row = rows((RecyclerView) current(activity).getView().findViewById(R.id.recycler_view_main)).get(section);
        rows((RecyclerView) row.findViewById(R.id.section_items)).get(1).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return current(activity) instanceof ContentOverviewFragment;
            }
        });
        assertEquals(item.getString("contentid"), current(activity).getArguments().getString("contentId"));
        assertEquals(item.getString("catcode"), current(activity).getArguments().getString("ct"));
    }
}
