/*
 * Opens ContentPlaylistFragment from the first item of home's first row and checks its details,
 * rows, share text, and play through the subscription check. The instance initializer replaces the
 * inherited server with a backend whose isPaid is true only for PAID. Signing in as PAID therefore
 * plays directly, while another signed-in number is sent to SubscriptionFragment. openPlaylist
 * sets the activity and answer fields that the other helpers and assertions read.
 */
package com.obdafen.bdflixlive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obdafen.bdflixlive.activity.BdFlixSignUpLogInActivity;
import com.obdafen.bdflixlive.activity.ContentOverviewActivity;
import com.obdafen.bdflixlive.activity.MainActivity;
import com.obdafen.bdflixlive.fragment.ContentPlaylistFragment;
import com.obdafen.bdflixlive.fragment.SubscriptionFragment;
import com.obdafen.bdflixlive.others.CheckUserInfo;
import com.obdafen.bdflixlive.others.ServerUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;

/**
 * ContentPlaylistFragment opened from home's slider playlist: details, rows, and play through the subscription check.
 */
public class ContentPlaylistTest extends AppTestBase {

    /**
     * The only number the backend in this class counts as paid.
     */
    private static final String PAID = "8801700000009";

    {
        // Runs for every test instance and overrides only isPaid, so everything else the backend
        // does is unchanged.
        server = new BackendRule() {
            protected StandInBackend create(int port) {
                return new StandInBackend(port) {
                    protected boolean isPaid(String m) {
                        return PAID.equals(m);
                    }
                };
            }
        };
    }

    private MainActivity activity;
    private JSONArray answer;

    /** Starts MainActivity, taps the slider's playlist item and waits for the playlist rows. */
    private List<View> openPlaylist() throws Exception {
        // Kept in a field so the share check can read the slider item's url from it.
        answer = ServerUtilities.requestForViewContent("", "home", "home");
        activity = startMain();
        waitFor(() -> shownSections(current(activity)).size() == answer.length());
        // Row 0 of home is the slider, and its first item opens the playlist.
        View slider = rows((RecyclerView) current(activity).getView().findViewById(R.id.recycler_view_main)).get(0);
        rows((RecyclerView) slider.findViewById(R.id.section_items)).get(0).performClick();
        // The adapter is set only once the playlist has loaded, so it waits for the rows as well
        // as the fragment.
        waitFor(() -> current(activity) instanceof ContentPlaylistFragment && list().getAdapter() != null);
        return rows(list());
    }

    private RecyclerView list() {
        return (RecyclerView) current(activity).getView().findViewById(R.id.recycler_view);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private String playedId() throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent played = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentOverviewActivity.class.getName(), played.getComponent().getClassName());
        return ((HashMap<String, String>) played.getSerializableExtra("videoContent")).get("contentid_list");
    }

    @Test
    public void aSliderPlaylistShowsItsDetailsAndRowsAndPlaysFromTheFirst() throws Exception {
        signIn(PAID);
        List<View> rows = openPlaylist();
        assertEquals("Kitchen Hour: Hilsa Curry", activity.getTitle().toString());
        assertEquals("Kitchen Hour: Hilsa Curry", text(current(activity).getView(), R.id.video_title));
        assertEquals("Jamuna Studio", text(current(activity).getView(), R.id.video_cp));
        JSONArray playlist = ServerUtilities.requestForContentPlaylist();
        List<String> expected = new ArrayList<String>();
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < playlist.length(); i++) {
            // Each row shows its 1-based position and its title, so the first row reads "1 "
            // followed by the first title.
            expected.add((i + 1) + " " + playlist.getJSONObject(i).getString("title"));
            shown.add(text(rows.get(i), R.id.tv_Row) + " " + text(rows.get(i), R.id.lv_title));
        }
        assertEquals(expected, shown);
        current(activity).getView().findViewById(R.id.share_btn).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Share passes on the url of the slider item that was tapped.
        assertEquals(answer.getJSONObject(0).getJSONArray("contents").getJSONObject(0).getString("url"),
                send.getStringExtra(Intent.EXTRA_TEXT));
        current(activity).getView().findViewById(R.id.play_btn).performClick();
        // The play button plays the first playlist entry's mediaid.
        assertEquals(playlist.getJSONObject(0).getString("mediaid"), playedId());
    }

    @Test
    public void aFailedCommentOrRatingIsToldAndTheRatingBarStays() throws Exception {
        signIn(PAID);
        openPlaylist();
        // With the backend stopped, both the comment and the rating fail with the connection
        // toast. The rating bar stays visible afterwards.
        server.backend.stop();
        current(activity).getView().findViewById(R.id.comment_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_userFeed)).setText("Nice");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Couldn't connect to server".equals(ShadowToast.getTextOfLatestToast()));
        // Clears the comment's toast so the wait below can only be met by the rating's.
        ShadowToast.reset();
        RatingBar bar = (RatingBar) current(activity).getView().findViewById(R.id.rs_ratingBar);
        bar.setRating(4f);
        waitFor(() -> "Couldn't connect to server".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void aRowTapPlaysItsEntryThroughTheSubscriptionCheck() throws Exception {
        signIn(PAID);
        // The third row's image plays id 2007.
        openPlaylist().get(2).findViewById(R.id.lv_image).performClick();
        assertEquals("2007", playedId());

        // Storing an empty msisdn signs the user out, so a row tap starts the sign-up/log-in
        // activity instead of the player.
        CheckUserInfo.storeUser(RuntimeEnvironment.getApplication(), "", "");
        openPlaylist().get(1).findViewById(R.id.lv_image).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(BdFlixSignUpLogInActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A signed-in number that the backend does not count as paid is sent from play to
        // SubscriptionFragment.
        signIn("8801700000002");
        openPlaylist();
        current(activity).getView().findViewById(R.id.play_btn).performClick();
        waitFor(() -> current(activity) instanceof SubscriptionFragment);
    }
}
