/*
 * Tests ContentOverviewActivity as a player. One test plays a paid item from home's continue
 * watching, checking the tokened source and resume position and that leaving updates the row's
 * percent. Other tests check when the play time is posted, on back and on a completion broadcast,
 * and that counting survives a pause and a back that only leaves fullscreen. Players are built
 * with Robolectric.buildActivity, either from the intent that home started or from the
 * videoContent map that play() assembles. The tests mix wall-clock sleeps with idleFor on the main
 * looper, which advances Robolectric's clock for posted main-thread work.
 */
package com.obdafen.bdflixlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.obdafen.bdflixlive.activity.ContentOverviewActivity;
import com.obdafen.bdflixlive.activity.MainActivity;
import com.obdafen.bdflixlive.others.CheckUserInfo;
import com.obdafen.bdflixlive.others.ServerUtilities;
import com.potyvideo.library.AndExoPlayerView;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.StandInBackend;

/**
 * ContentOverviewActivity: a paid play from home's continue watching (token, resume, leaving updates
 * the row and its percent); the play time posts on back and on completion, and counting goes on after a
 * pause and a back that only leaves fullscreen.
 */
public class PlayerTest extends AppTestBase {

    /** The numbers that this test has set paid: billing answers play 1 for them alone. */
    private final Set<String> paid = ConcurrentHashMap.newKeySet();

    {
        server = new BackendRule() {
            @Override
            protected StandInBackend create(int port) {
                return new StandInBackend(port) {
                    @Override
                    protected boolean isPaid(String msisdn) {
                        return paid.contains(msisdn);
                    }
                };
            }
        };
    }

    /**
     * The same number PlayCheckTest uses.
     */
    private static final String NUMBER = PlayCheckTest.NUMBER;

    private View continueWatching(MainActivity activity) {
        List<View> sections = rows((RecyclerView) current(activity).getView().findViewById(R.id.recycler_view_main));
        // Section 4 of the home feed is continue watching; its first item is taken.
        return rows((RecyclerView) sections.get(4).findViewById(R.id.section_items)).get(0);
    }

    @Test
    public void aPaidPlayResumesWithTheTokenAndLeavingUpdatesHomesContinueWatching() throws Exception {
        paid.add(NUMBER);
        signIn(NUMBER);
        // 600000 ms is 600 s of 2530 s (42:10), 23.7 percent, so the row's progress bar shows 23.
        ServerUtilities.registerPostPlayTime(600000, "1001", NUMBER, 30, "play");
        final MainActivity activity = startMain();
        waitFor(() -> shownSections(current(activity)).contains("দেখা চালিয়ে যান: [River Town - Episode 1]"));
        assertEquals(23, ((ProgressBar) continueWatching(activity).findViewById(R.id.item_progress)).getProgress());

        continueWatching(activity).performClick();
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        ActivityController<ContentOverviewActivity> player = Robolectric.buildActivity(ContentOverviewActivity.class, started[0]).setup();
        AndExoPlayerView view = (AndExoPlayerView) player.get().findViewById(R.id.andExoPlayerView);
        // The token obtained during the play check is appended to the source url.
        assertTrue(CheckUserInfo.getUserToken().length() > 0);
        assertEquals("https://media.streamapp.example/video/1001.mp4?token=" + CheckUserInfo.getUserToken(), view.getSource());
        // Resumes at the posted 600000 ms, within 1000 ms.
        assertEquals(600000, view.getCurrentPosition(), 1000);

        // 42:10 is 2530 s; 1265 s in is half of it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(665));
        player.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50, ((ProgressBar) continueWatching(activity).findViewById(R.id.item_progress)).getProgress());
    }

    private ActivityController<ContentOverviewActivity> play(String id, String cat, int position) {
        // Holds the keys the player reads from videoContent. Every item lasts 42:10, starts at 0
        // percent, is not free and uses the play option; only id, catcode and start position vary.
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("contentid_list", id);
        item.put("catcode_list", cat);
        item.put("url_list", "https://media.streamapp.example/video/" + id + ".mp4");
        item.put("duration_list", "42:10");
        item.put("percent_list", "0");
        item.put("playposition_list", String.valueOf(position));
        item.put("free_content", "0");
        item.put("play_option", "play");
        return Robolectric.buildActivity(ContentOverviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContentOverviewActivity.class).putExtra("videoContent", item)).setup();
    }

    @Test
    public void countingGoesOnAfterAPauseAndABackThatOnlyLeavesFullscreen() throws Exception {
        signIn(NUMBER);
        ActivityController<ContentOverviewActivity> player = play("1001", "drm1", 0);
        AndExoPlayerView view = (AndExoPlayerView) player.get().findViewById(R.id.andExoPlayerView);
        player.pause().resume();
        // The flag is set directly so that the first back only leaves fullscreen: the activity
        // stays open and posts nothing.
        view.isFullScreen = true;
        Thread.sleep(6000);
        player.get().onBackPressed();
        assertFalse(view.isFullScreen);
        assertFalse(player.get().isFinishing());
        Thread.sleep(500);
        assertNull(server.backend.lastQuery("flix_postplaytime"));
        // The second back finishes the activity and posts at least the six wall-clock seconds
        // counted, so counting went on through the pause, the resume and the first back.
        player.get().onBackPressed();
        assertTrue(player.get().isFinishing());
        waitFor(() -> server.backend.lastQuery("flix_postplaytime") != null);
        assertTrue(Integer.parseInt(server.backend.lastQuery("flix_postplaytime").get("seconds")) >= 6);
        player.pause().stop().destroy();
    }

    @Test
    public void backAfterFiveCountedSecondsAndCompletionPostThePlayTime() throws Exception {
        signIn(NUMBER);
        // Four players run side by side so each case can be told apart by the id it posts.
        ActivityController<ContentOverviewActivity> live = play("1002", "liv1", 0);
        ActivityController<ContentOverviewActivity> back = play("1001", "drm1", 60000);
        ActivityController<ContentOverviewActivity> complete = play("1003", "drm1", 0);
        ActivityController<ContentOverviewActivity> early = play("1004", "drm2", 0);
        // Backing out at once posts nothing. Neither does the liv1 item after six seconds.
        early.get().onBackPressed();
        early.pause();
        Thread.sleep(6000);
        live.get().onBackPressed();
        live.pause();
        Thread.sleep(500);
        assertNull(server.backend.lastQuery("flix_postplaytime"));

        // 30 s of looper time moves the 60000 ms start to at least 90000 ms. Back then posts that
        // exact position, the msisdn and at least five seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        back.get().onBackPressed();
        back.pause();
        waitFor(() -> server.backend.lastQuery("flix_postplaytime") != null);
        Map<String, String> posted = server.backend.lastQuery("flix_postplaytime");
        assertEquals("1001", posted.get("id"));
        long position = ((AndExoPlayerView) back.get().findViewById(R.id.andExoPlayerView)).getCurrentPosition();
        assertTrue(position >= 90000);
        assertEquals(String.valueOf(position), posted.get("position"));
        assertEquals(NUMBER, posted.get("msisdn"));
        assertTrue(Integer.parseInt(posted.get("seconds")) >= 5);

        // The completion broadcast makes 1003 post with position 0.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.obdafen.airtelscreen.complete"));
        waitFor(() -> "1003".equals(server.backend.lastQuery("flix_postplaytime").get("id")));
        assertEquals("0", server.backend.lastQuery("flix_postplaytime").get("position"));
        complete.pause();
        // Stops and destroys all four players, so none is left running after the test.
        for (ActivityController<ContentOverviewActivity> c : new ActivityController[] {early, live, back, complete}) {
            c.stop().destroy();
        }
    }
}
