/*
 * Drives ContentOverviewFragment through MainActivity as a user would: each test opens an item
 * from the home feed and compares what the fragment shows with what ServerUtilities fetches
 * directly from the same backend, so expected values come from the server's answer. Every helper
 * reads views off whatever fragment current(activity) returns, so each helper call must follow a
 * wait that has brought the wanted fragment to the front. The activity field is set by
 * openFromHome and read by all helpers, so openFromHome runs first in each test. Posts are checked
 * through server.backend.lastQuery, which the tests treat as null until an endpoint has been
 * called.
 */
package com.obdafen.bdflixlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.obdafen.bdflixlive.activity.MainActivity;
import com.obdafen.bdflixlive.fragment.ContentOverviewFragment;
import com.obdafen.bdflixlive.fragment.HomeFragment;
import com.obdafen.bdflixlive.fragment.MyListFragment;
import com.obdafen.bdflixlive.others.CheckUserInfo;
import com.obdafen.bdflixlive.others.ServerUtilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * ContentOverviewFragment opened from a home item: its details, similar grid, episode spinner and badge; its
 * actions signed in and out, failed posts, and leaving during a request.
 */
public class ContentOverviewTest extends AppTestBase {

    /**
     * Set by openFromHome and read by every helper below, so it is only valid after openFromHome
     * has run.
     */
    private MainActivity activity;

    /** Starts MainActivity and taps item index of the home section of catcode; waits for the overview's details. */
    private ContentOverviewFragment openFromHome(String catcode, int index) throws Exception {
        // Fetches the home feed the same way the app does and walks it to the section whose
        // catcode matches. The loop has no bound, so a catcode absent from the feed ends in a
        // JSONException once getJSONObject runs past the end.
        final JSONArray answer = ServerUtilities.requestForViewContent("", "home", "home");
        int section = 0;
        while (!answer.getJSONObject(section).getString("catcode").equals(catcode)) {
            section++;
        }
        activity = startMain();
        // Waits for one shown row per feed section; without it, get(section) could index rows that
        // are not laid out yet.
        waitFor(() -> shownSections(current(activity)).size() == answer.length());
        View row = rows((RecyclerView) current(activity).getView().findViewById(R.id.recycler_view_main)).get(section);
        rows((RecyclerView) row.findViewById(R.id.section_items)).get(index).performClick();
        // The expected contentid is read from the same feed entry that was tapped, so the wait
        // below also proves the right item opened.
        return shownOverview(answer.getJSONObject(section).getJSONArray("contents").getJSONObject(index).getString("contentid"));
    }

    private ContentOverviewFragment shownOverview(String id) throws Exception {
        // The id check matters when switching episodes, because the old overview stays current
        // until the new one replaces it. A non-empty title shows that the detail request has been
        // answered.
        waitFor(() -> current(activity) instanceof ContentOverviewFragment
                && id.equals(current(activity).getArguments().getString("contentId"))
                && text(R.id.video_title).length() > 0);
        return (ContentOverviewFragment) current(activity);
    }

    private String text(int id) {
        return ((TextView) current(activity).getView().findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return current(activity).getView().findViewById(id).getVisibility();
    }

    private AlertDialog latestDialog() {
        // The consent and comment dialogs these tests drive are support AlertDialogs, so the cast
        // holds for them.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void click(int id) {
        current(activity).getView().findViewById(id).performClick();
    }

    private void showsMyList(String line) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.menu_my_list);
        // My List is ready either when its empty text is visible or when its list has an adapter.
        // The check that follows reads whichever of the two is showing.
        waitFor(() -> current(activity) instanceof MyListFragment && (visibility(R.id.no_result) == View.VISIBLE
                || ((RecyclerView) current(activity).getView().findViewById(R.id.recycleView)).getAdapter() != null));
        RecyclerView list = (RecyclerView) current(activity).getView().findViewById(R.id.recycleView);
        assertEquals(line, list.getAdapter() == null ? text(R.id.no_result)
                : ((TextView) rows(list).get(0).findViewById(R.id.lv_title)).getText().toString());
        // Back returns to the overview, so callers can keep acting on it afterwards.
        activity.onBackPressed();
    }

    private void showsMyListButton(int label, int icon) throws Exception {
        // Waits on the label first, because the button text changes only once the list request has
        // been answered. Only then is the icon's resource id compared.
        waitFor(() -> text(R.id.btn_add_to_mylist).contains(activity.getString(label)));
        ImageButton button = (ImageButton) current(activity).getView().findViewById(R.id.mylist_btn);
        assertEquals(icon, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aHomeItemShowsItsDetailsSimilarGridAndEpisodes() throws Exception {
        openFromHome("drm", 0);
        // The detail for 1001 supplies the expected values for the first drm item.
        JSONObject detail = new JSONArray(ServerUtilities.checkDetailInfo(null, "1001", "", "", "1")).getJSONObject(0);
        assertEquals("River Town - Episode 1", text(R.id.video_title));
        assertEquals(detail.getString("genre"), text(R.id.video_genre));
        assertEquals(detail.getString("cp"), text(R.id.video_cp));
        assertEquals(detail.getString("length2"), text(R.id.video_duration));
        // endsWith because the info and rating views put a label before the value.
        assertTrue(text(R.id.video_info).endsWith(detail.getString("info")));
        assertTrue(text(R.id.video_rating).endsWith(detail.getString("rating")));
        // Hidden for this item; the signed-out test expects the badge to be visible on the hle
        // item.
        assertEquals(View.GONE, visibility(R.id.iv_card_image_badge));

        RecyclerView grid = (RecyclerView) current(activity).getView().findViewById(R.id.recycler_view);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The similar grid must list the names of category drm1's contents in the same order.
        JSONArray similar = ServerUtilities.requestForCatJsonPost(null, "drm1", 0, 1, 1).getJSONArray("contents");
        List<String> expected = new ArrayList<String>();
        for (int i = 0; i < similar.length(); i++) {
            expected.add(similar.getJSONObject(i).getString("name"));
        }
        List<String> shown = new ArrayList<String>();
        for (View card : rows(grid)) {
            shown.add(((TextView) card.findViewById(R.id.title)).getText().toString());
        }
        assertEquals(expected, shown);

        Spinner episodes = (Spinner) current(activity).getView().findViewById(R.id.video_spinner);
        assertEquals(View.VISIBLE, episodes.getVisibility());
        assertEquals(3, episodes.getCount());
        assertEquals("River Town - Episode 1", episodes.getItemAtPosition(0));
        // Choosing position 2 of the three episodes loads content 1003 into the overview.
        // shownOverview waits for that id, and the title changes to match.
        episodes.setSelection(2);
        shownOverview("1003");
        assertEquals("River Town - Episode 3", text(R.id.video_title));
    }

    @Test
    public void signedInActionsPostAndFollowTheReplies() throws Exception {
        String number = "8801700000001";
        signIn(number);
        openFromHome("drm", 1);
        SharedPreferences prefs = activity.getSharedPreferences("bdflix_user", 0);
        // Opening while signed in shows the consent dialog. Its positive button stores consent 1
        // in the bdflix_user preferences and posts "later" to flix_consent.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> prefs.getInt("consent", -1) == 1);
        assertEquals("later", server.backend.lastQuery("flix_consent").get("consent"));

        RatingBar bar = (RatingBar) current(activity).getView().findViewById(R.id.rs_ratingBar);
        bar.setRating(3f);
        // A successful rating hides the bar. The detail for 1002 then reports the posted value as
        // "3.0".
        waitFor(() -> bar.getVisibility() == View.GONE);
        assertEquals("3.0", new JSONArray(ServerUtilities.checkDetailInfo(null, "1002", "", "", "1"))
                .getJSONObject(0).getString("rating"));

        click(R.id.comment_btn);
        // Sending the comment dialog empty shows a toast and posts nothing.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "কিছু টাইপ করুন !".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.backend.lastQuery("flix_postcomment"));
        click(R.id.comment_btn);
        ((EditText) latestDialog().findViewById(R.id.et_userFeed)).setText("Good one");
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.backend.lastQuery("flix_postcomment") != null);
        assertEquals("Good one", server.backend.lastQuery("flix_postcomment").get("comment"));
        assertEquals(number, server.backend.lastQuery("flix_postcomment").get("msisdn"));

        // Adding flips the button to the remove label and icon. My List then lists this item's
        // title.
        click(R.id.mylist_btn);
        showsMyListButton(R.string.remove_from_list, R.drawable.ib_mylist_remove);
        showsMyList("River Town - Episode 2");
        shownOverview("1002");
        // Coming back to the overview shows the consent dialog again. Its negative button stores
        // 0, and CheckUserInfo reports 0 as well.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> prefs.getInt("consent", -1) == 0);
        assertEquals(0, CheckUserInfo.getConsentStatus());
        // The list state survives the trip to My List and back.
        showsMyListButton(R.string.remove_from_list, R.drawable.ib_mylist_remove);
        click(R.id.mylist_btn);
        showsMyListButton(R.string.add_to_list, R.drawable.ib_mylist_add);
        showsMyList("You don't have any item in My List");
    }

    @Test
    public void failedPostsAreToldAndLeavingDuringAnAddIsSafe() throws Exception {
        signIn("8801700000003");
        openFromHome("drm", 1);
        // With the backend stopped, both the comment and the add fail with the connection toast,
        // and the button stays on "add".
        server.backend.stop();
        click(R.id.comment_btn);
        ((EditText) latestDialog().findViewById(R.id.et_userFeed)).setText("Good one");
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Couldn't connect to server".equals(ShadowToast.getTextOfLatestToast()));
        // Clears the first toast so the next wait can only match a new one.
        ShadowToast.reset();
        click(R.id.mylist_btn);
        waitFor(() -> "Couldn't connect to server".equals(ShadowToast.getTextOfLatestToast()));
        showsMyListButton(R.string.add_to_list, R.drawable.ib_mylist_add);

        // the page is left while an add is on its way
        server.backend.start();
        // The overview is popped straight after the tap, while the add request is still in flight.
        // The test waits until the request reaches the backend, sleeps so the reply can come back,
        // then idles the main looper to run the reply's callbacks. It asserts that home is still
        // on top.
        click(R.id.mylist_btn);
        activity.getSupportFragmentManager().popBackStackImmediate();
        waitFor(() -> server.backend.lastQuery("flix_setmylist") != null);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(activity) instanceof HomeFragment);
    }

    @Test
    public void signedOutActionsAskToLogInAndPostNothing() throws Exception {
        // The first hle item shows the badge and has no episode spinner.
        openFromHome("hle", 0);
        assertEquals(View.VISIBLE, visibility(R.id.iv_card_image_badge));
        assertEquals(View.GONE, visibility(R.id.video_spinner));
        ((RatingBar) current(activity).getView().findViewById(R.id.rs_ratingBar)).setRating(4f);
        // The toast is read without waiting, so the signed-out rating check happens during
        // setRating itself.
        assertEquals("প্রিয় গ্রাহক, প্রথমে লগইন করুন", ShadowToast.getTextOfLatestToast());
        for (int button : new int[] {R.id.comment_btn, R.id.mylist_btn}) {
            // Reset before each click so each assertion sees a toast from that click.
            ShadowToast.reset();
            click(button);
            assertEquals("প্রিয় গ্রাহক, প্রথমে লগইন করুন", ShadowToast.getTextOfLatestToast());
        }
        // Gives any request that was sent anyway time to reach the backend before checking that
        // none of the three endpoints was called.
        Thread.sleep(300);
        for (String endpoint : new String[] {"flix_rating", "flix_postcomment", "flix_setmylist"}) {
            assertNull(server.backend.lastQuery(endpoint));
        }
    }

    @Test
    public void theShareIconHandsTheLinkToTheChooser() throws Exception {
        openFromHome("drm", 0);
        click(R.id.share_btn);
        // Share starts a chooser that wraps an ACTION_SEND intent. Its text must equal the
        // detail's "sharable" field.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(new JSONArray(ServerUtilities.checkDetailInfo(null, "1001", "", "", "1")).getJSONObject(0)
                .getString("sharable"), send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
