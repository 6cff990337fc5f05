/*
 * Tests browsing out of MainActivity's home screen against the per-test backend: see-all lists, a
 * main category, continue watching, My List, search and promo banners. Most tests first call
 * startHome, which keeps the backend's home answer in the field home; section, index, sectionRow
 * and sectionItems then find a home row by catcode through that answer's order. Paged screens go
 * through pagedList, which lets the first pages load, stops the backend so that the next page
 * fails, and starts it again; opensOverview then opens a row, and backToTheList comes back and
 * checks that paging resumes. query reads the parameters of the latest request to an endpoint.
 */
package com.obdafen.bdflixlive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdafen.bdflixlive.activity.BannerWebViewActivity;
import com.obdafen.bdflixlive.activity.ContentOverviewActivity;
import com.obdafen.bdflixlive.activity.MainActivity;
import com.obdafen.bdflixlive.fragment.ContentOverviewFragment;
import com.obdafen.bdflixlive.fragment.ContentSeeAllFragment;
import com.obdafen.bdflixlive.fragment.MainCategoryFragment;
import com.obdafen.bdflixlive.fragment.MyListFragment;
import com.obdafen.bdflixlive.fragment.PromoBannerFragment;
import com.obdafen.bdflixlive.fragment.SearchFragment;
import com.obdafen.bdflixlive.fragment.SeeRecentFragment;
import com.obdafen.bdflixlive.fragment.SubscriptionFragment;
import com.obdafen.bdflixlive.others.CheckUserInfo;
import com.obdafen.bdflixlive.others.ServerUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Browsing from MainActivity: see all, main category, continue watching, My List, search and promos.
 */
public class BrowseTest extends AppTestBase {

    /**
     * Number signed in by the tests that need a user; My List requests must carry it as msisdn.
     */
    private static final String NUMBER = "8801912345678";
    /**
     * Home answer set by startHome; section, index and the row lookups read it, so startHome has
     * to run first.
     */
    private JSONArray home;

    @Test
    public void seeAllPagesThroughTheSectionCategoryAndOpensARow() throws Exception {
        // Pages 1 and 2 of the tvs category, asked for directly; together they are the 8 rows the
        // see-all screen must show, in order.
        List<String> expected = values(ServerUtilities.requestForCatJsonPost(null, "tvs", 8, 1, 1), "name");
        expected.addAll(values(ServerUtilities.requestForCatJsonPost(null, "tvs", 8, 2, 1), "name"));
        MainActivity activity = startHome();
        seeAll(activity, "tvs");
        RecyclerView list = pagedList(activity, ContentSeeAllFragment.class, 8);
        assertEquals(expected, titles(list));
        // The see-all screen's title is the section's catname from the home answer.
        assertEquals(section("tvs").getString("catname"), activity.getTitle());
        // Row 6, the seventh, opens the overview of content 2007.
        opensOverview(activity, list, 6, "2007");
        assertEquals(expected, titles(backToTheList(activity)));
        // Page 3 is the latest request: it failed in pagedList, was asked for again after the
        // return, and came back empty.
        assertEquals("tvs 8 3 1", query("flixlist_json_app", "catcode", "tc", "page", "resolution"));
    }

    @Test
    public void mainCategoryAndContinueWatchingSeeAll() throws Exception {
        signIn(NUMBER);
        // Two play times are recorded after signIn, so they belong to NUMBER; continue watching
        // then holds these two contents.
        ServerUtilities.registerPostPlayTime(862500, "2003", NUMBER, 862, "play");
        ServerUtilities.registerPostPlayTime(30000, "3001", NUMBER, 30, "play");
        final MainActivity activity = startHome();
        seeAll(activity, "drm");
        final Fragment drama = waitForScreen(activity, MainCategoryFragment.class);
        // Expected sections come from the drm category answer asked with an empty msisdn.
        final List<String> expected = answerSections(ServerUtilities.requestForViewContent("", "category", "drm"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only the row count is awaited; the text is compared after.
                return shownSections(drama).size() == expected.size();
            }
        });
        assertEquals(expected, shownSections(drama));
        assertEquals(section("drm").getString("catname"), activity.getTitle());

        // Back to home first, since sectionRow reads the current fragment's list.
        activity.getSupportFragmentManager().popBackStackImmediate();
        seeAll(activity, "cwt");
        Fragment recent = waitForScreen(activity, SeeRecentFragment.class);
        assertEquals(section("cwt").getString("catname"), activity.getTitle());
        List<View> items = rows((RecyclerView) recent.getView().findViewById(R.id.recycler_view_main));
        // The two played contents, with 3001 first.
        assertEquals(Arrays.asList("Healthy Heart Basics", "City Stories"), itemNames(items));
        // The second item's progress bar shows the watched value of the home answer's cwt section.
        assertEquals(section("cwt").getJSONArray("contents").getJSONObject(1).getInt("watched"),
                ((ProgressBar) items.get(1).findViewById(R.id.item_progress)).getProgress());
        // a free item plays at once; another goes through the play check: unpaid, so the packs
        items.get(0).performClick();
        // Robolectric records the started intent instead of launching it; its videoContent map
        // must carry content 3001.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentOverviewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("3001", ((HashMap<?, ?>) play.getSerializableExtra("videoContent")).get("contentid_list"));
        items.get(1).performClick();
        waitForScreen(activity, SubscriptionFragment.class);
    }

    @Test
    public void myListShowsTheNumbersListPageByPage() throws Exception {
        signIn(NUMBER);
        // Seven contents go into NUMBER's list, so pagedList waits for 7 rows.
        for (String id : new String[] {"1001", "1002", "1003", "1004", "1005", "2001", "3001"}) {
            ServerUtilities.registerToAddMyList(null, id, NUMBER);
        }
        MainActivity activity = startHome();
        shadowOf(activity).clickMenuItem(R.id.menu_my_list);
        RecyclerView list = pagedList(activity, MyListFragment.class, 7);
        // Reverse of the order added: row 6 is 1001, added first, and row 0 is 3001, added last.
        List<String> expected = Arrays.asList("Healthy Heart Basics", "Evening Talk: Cricket Fever", "Monsoon Evening",
                "The Last Letter", "River Town - Episode 3", "River Town - Episode 2", "River Town - Episode 1");
        assertEquals(expected, titles(list));
        // unpaid: the free item carries the free badge, the others not
        assertEquals(View.VISIBLE, rows(list).get(0).findViewById(R.id.iv_card_image_badge).getVisibility());
        assertEquals(View.GONE, rows(list).get(1).findViewById(R.id.iv_card_image_badge).getVisibility());
        opensOverview(activity, list, 6, "1001");
        assertEquals(expected, titles(backToTheList(activity)));
        // The failed and then repeated My List request was page 3 for NUMBER.
        assertEquals(NUMBER + " 3", query("flix_mylist", "msisdn", "page"));
    }

    @Test
    public void myListSignedOutAndEmpty() throws Exception {
        // Signed out, My List shows the login message; signed in with nothing added, it reports an
        // empty list.
        MainActivity activity = startHome();
        assertEquals("Login to access your My List", myListMessage(activity));
        signIn(NUMBER);
        assertEquals("You don't have any item in My List", myListMessage(activity));
    }

    @Test
    public void searchFromTheSearchFieldPagesAndOpensARow() throws Exception {
        MainActivity activity = startHome();
        // The spaces around the query are dropped: both the expected answers and the final request
        // use "en".
        search(activity, " en ");
        RecyclerView list = pagedList(activity, SearchFragment.class, 7);
        List<String> expected = titles(list);
        // The first five rows are page 1; rows 5 and 6 come from page 2, so row 5 opens page 2's
        // first content.
        assertEquals(values(ServerUtilities.checkAppSearch("en", "", 1), "name"), expected.subList(0, 5));
        opensOverview(activity, list, 5, values(ServerUtilities.checkAppSearch("en", "", 2), "contentid").get(0));
        assertEquals(expected, titles(backToTheList(activity)));
        assertEquals("en 3", query("flix_src_app", "search", "page"));
    }

    @Test
    public void searchWithNothingFoundOrNoAnswer() throws Exception {
        MainActivity activity = startHome();
        // A query with no results is shown between asterisks; with the backend stopped, the
        // message for "River" has none.
        search(activity, "zzz");
        assertEquals("No result found for * zzz *", message(activity, SearchFragment.class));
        server.backend.stop();
        search(activity, "River");
        assertEquals("No result found for River", message(activity, SearchFragment.class));
    }

    @Test
    public void promoBannerShowsItsTextAndAWebPromoOpensThePage() throws Exception {
        final MainActivity activity = startHome();
        JSONArray promos = section("promo").getJSONArray("contents");
        // The promo text is fetched from the second promo's promotexturl; the banner screen must
        // show exactly this text.
        final String text = ServerUtilities.getString(promos.getJSONObject(1).getString("promotexturl"));
        sectionItems(activity, "promo").get(1).performClick();
        final Fragment promo = waitForScreen(activity, PromoBannerFragment.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(((TextView) promo.getView().findViewById(R.id.promo_text)).getText().toString());
            }
        });
        // The banner screen receives the promo's promourl as its imgUrl argument.
        assertEquals(promos.getJSONObject(1).getString("promourl"), promo.getArguments().getString("imgUrl"));

        activity.getSupportFragmentManager().popBackStackImmediate();
        // The first promo starts BannerWebViewActivity with its promourl as webUrl instead of
        // opening a fragment.
        sectionItems(activity, "promo").get(0).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(BannerWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(promos.getJSONObject(0).getString("promourl"), web.getStringExtra("webUrl"));
    }

    // ---------------------------------------------------------------- helpers

    private MainActivity startHome() throws Exception {
        // Home answer asked with the current msisdn, so it matches what home shows for the user in
        // place.
        home = ServerUtilities.requestForViewContent(CheckUserInfo.getUserMsisdn(), "home", "home");
        final MainActivity activity = startMain();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until home shows as many section rows as the answer holds.
                return shownSections(current(activity)).size() == home.length();
            }
        });
        return activity;
    }

    /** The home section of this catcode, from the stand-in's answer that home showed. */
    private JSONObject section(String catcode) throws Exception {
        return home.getJSONObject(index(catcode));
    }

    /**
     * Linear search by catcode; a catcode that is absent runs past the end, and getJSONObject then
     * throws JSONException.
     */
    private int index(String catcode) throws Exception {
        int i = 0;
        while (!home.getJSONObject(i).getString("catcode").equals(catcode)) {
            i++;
        }
        return i;
    }

    private View sectionRow(MainActivity activity, String catcode) throws Exception {
        // The row's position in the list is taken to match the section's index in the home answer.
        return rows((RecyclerView) current(activity).getView().findViewById(R.id.recycler_view_main)).get(index(catcode));
    }

    private List<View> sectionItems(MainActivity activity, String catcode) throws Exception {
        return rows((RecyclerView) sectionRow(activity, catcode).findViewById(R.id.section_items));
    }

    private void seeAll(MainActivity activity, String catcode) throws Exception {
        sectionRow(activity, catcode).findViewById(R.id.section_see_all).performClick();
    }

    private String myListMessage(MainActivity activity) throws Exception {
        // Opens My List, reads its message, then pops back so home is current again.
        shadowOf(activity).clickMenuItem(R.id.menu_my_list);
        String message = message(activity, MyListFragment.class);
        activity.getSupportFragmentManager().popBackStackImmediate();
        return message;
    }

    /** The message of a list screen (fragment_movie_listview_new) once it shows. */
    private String message(MainActivity activity, Class<? extends Fragment> screenClass) throws Exception {
        final Fragment screen = waitForScreen(activity, screenClass);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The no_result text is read only once the view has turned visible.
                return screen.getView().findViewById(R.id.no_result).getVisibility() == View.VISIBLE;
            }
        });
        return ((TextView) screen.getView().findViewById(R.id.no_result)).getText().toString();
    }

    private <T extends Fragment> T waitForScreen(final MainActivity activity, final Class<T> screen) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Needs both the right fragment type and its view, because callers read views from
                // it at once.
                return screen.isInstance(current(activity)) && current(activity).getView() != null;
            }
        });
        return screen.cast(current(activity));
    }

    /**
     * A paged list screen (fragment_movie_listview_new): waits for its first pages to fill it with count rows
     * (the page after a full one loads as soon as the list is laid out), then scrolls to the end with the
     * stand-in down: the next page fails, its loading row goes and the failure is told. The stand-in is
     * started again.
     */
    private RecyclerView pagedList(MainActivity activity, Class<? extends Fragment> screen, final int count)
            throws Exception {
        final RecyclerView list = (RecyclerView) waitForScreen(activity, screen).getView().findViewById(R.id.recycleView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
            }
        });
        // No toast yet: the first pages loaded without a failure.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // With the backend stopped, the page asked for by scrolling to the last row fails.
        server.backend.stop();
        list.scrollToPosition(count - 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Couldn't connect to server".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The failed page leaves the count unchanged: its loading row has been removed again.
        assertEquals(count, list.getAdapter().getItemCount());
        // Started again so that later requests, including the repeated page in backToTheList, get
        // answers.
        server.backend.start();
        return list;
    }

    /**
     * Back from an overview opened from a paged list: the rebuilt list, scrolled to its end, pages on, asking
     * again for the page that failed, whose answer is empty: "No More Item to Load". Returns the rebuilt list.
     */
    private RecyclerView backToTheList(MainActivity activity) throws Exception {
        // Popping the overview rebuilds the list screen, so its RecyclerView is looked up again.
        activity.getSupportFragmentManager().popBackStackImmediate();
        RecyclerView list = (RecyclerView) current(activity).getView().findViewById(R.id.recycleView);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "No More Item to Load".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        return list;
    }

    private void opensOverview(MainActivity activity, RecyclerView list, int row, String contentId) throws Exception {
        // The clicked row must open ContentOverviewFragment with this content id as its argument.
        rows(list).get(row).performClick();
        assertEquals(contentId, waitForScreen(activity, ContentOverviewFragment.class).getArguments().getString("contentId"));
    }

    private List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<String>();
        for (View row : rows(list)) {
            // Each row's lv_title text, in list order.
            titles.add(((TextView) row.findViewById(R.id.lv_title)).getText().toString());
        }
        return titles;
    }

    private static List<String> itemNames(List<View> items) {
        List<String> names = new ArrayList<String>();
        for (View item : items) {
            names.add(((TextView) item.findViewById(R.id.item_name)).getText().toString());
        }
        return names;
    }

    private static List<String> values(JSONObject page, String key) throws Exception {
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < page.getJSONArray("contents").length(); i++) {
            values.add(page.getJSONArray("contents").getJSONObject(i).getString(key));
        }
        return values;
    }

    /**
     * Values of the latest request to the endpoint, joined by single spaces with none in front;
     * the see-all check reads "tvs 8 3 1".
     */
    private String query(String endpoint, String... keys) {
        StringBuilder values = new StringBuilder();
        for (String key : keys) {
            values.append(values.length() == 0 ? "" : " ").append(server.backend.lastQuery(endpoint).get(key));
        }
        return values.toString();
    }
}
