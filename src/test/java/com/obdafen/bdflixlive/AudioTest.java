/*
 * Tests the audio section against the per-test backend: each test starts MainActivity, reaches an
 * audio screen through the menu, the search field or a home album, and then idles the main looper
 * through waitFor until the worker threads' answers show in the song ListView. Expected names are
 * fetched from the backend with the same ServerUtilities calls the app makes, so only counts such
 * as 22 and 23 are fixed. openAudio and searchAudio bring a screen up and wait for it; songList
 * and songNames then read the current fragment's list, and songNames skips rows without a song
 * name.
 */
package com.obdafen.bdflixlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obdafen.bdflixlive.activity.MainActivity;
import com.obdafen.bdflixlive.audio.SearchFragmentAudio;
import com.obdafen.bdflixlive.fragment.AudioFragment;
import com.obdafen.bdflixlive.fragment.SubscriptionFragment;
import com.obdafen.bdflixlive.others.ServerUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Test;

/**
 * The audio section: its song list, the audio search with "Load More", a song tap, and home's albums.
 */
public class AudioTest extends AppTestBase {

    @Test
    public void audioListsTheCatalogAndASongTapAsksAnUnpaidNumberToSubscribe() throws Exception {
        // Signed in first so that the song tap below is made as this number, which the final
        // assertion reads back from the token request.
        signIn("8801911112222");
        // Page asked for directly; its names, in order, are what the audio screen must list.
        JSONArray page = ServerUtilities.requestForCatJsonPost(null, "aud", 0, 1, 0).getJSONArray("contents");
        List<String> expected = new ArrayList<String>();
        for (int i = 0; i < page.length(); i++) {
            expected.add(page.getJSONObject(i).getString("name"));
        }
        final MainActivity activity = openAudio();
        ListView list = songList(activity);
        // The first page holds 22 songs, which also keeps an empty answer from passing by matching
        // an empty list.
        assertEquals(22, expected.size());
        assertEquals(expected, songNames(list));

        // Tapping the fourth row (position 3) as an unpaid number makes the app ask
        // flix_makemylogingettoken and then show the subscription screen.
        list.performItemClick(list.getChildAt(3), 3, 3);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return current(activity) instanceof SubscriptionFragment;
            }
        });
        // lastQuery gives the parameters of the latest request to that endpoint, looked up by
        // name.
        assertEquals("8801911112222", server.backend.lastQuery("flix_makemylogingettoken").get("msisdn"));
    }

    @Test
    public void audioSearchRefusesOneCharacterAndPagesWithLoadMore() throws Exception {
        final MainActivity activity = openAudio();
        // A one-character query never reaches the backend: no flix_src_app request is recorded and
        // the list stays empty.
        searchAudio(activity, "M");
        assertNull(server.backend.lastQuery("flix_src_app"));
        assertTrue(songNames(songList(activity)).isEmpty());

        searchAudio(activity, "Melody");
        final ListView list = songList(activity);
        assertEquals("audio", server.backend.lastQuery("flix_src_app").get("type"));
        // 22 song rows; the list's last child is the Load More button, which songNames skips.
        assertEquals(22, songNames(list).size());
        final Button more = (Button) list.getChildAt(list.getChildCount() - 1);
        assertEquals("Load More", more.getText().toString());
        // The next page adds one song (22 to 23), and every name must contain the query.
        more.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return songNames(list).size() == 23;
            }
        });
        for (String name : songNames(list)) {
            assertTrue(name, name.contains("Melody"));
        }
        // A further click gets an empty page: the button text changes, the request was page 3 and
        // the count stays 23.
        more.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "No more item to load".equals(more.getText().toString());
            }
        });
        assertEquals("3", server.backend.lastQuery("flix_src_app").get("page"));
        assertEquals(23, songNames(list).size());
    }

    @Test
    public void homeAlbumOpensTheAudioScreen() throws Exception {
        // Signed out, home's last section row must show the album "City Lights" before it is
        // clicked.
        final MainActivity activity = startMain();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                List<String> shown = shownSections(current(activity));
                return !shown.isEmpty() && shown.get(shown.size() - 1).contains("[City Lights]");
            }
        });
        List<View> sections = rows((RecyclerView) current(activity).getView().findViewById(R.id.recycler_view_main));
        // The second item (index 1) of the last section opens AudioFragment, which must then list
        // songs.
        rows((RecyclerView) sections.get(sections.size() - 1).findViewById(R.id.section_items)).get(1).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return current(activity) instanceof AudioFragment && !songNames(songList(activity)).isEmpty();
            }
        });
    }

    /**
     * Returns only once the audio screen lists songs, so callers can read songList at once.
     */
    private MainActivity openAudio() throws Exception {
        final MainActivity activity = startMain();
        shadowOf(activity).clickMenuItem(R.id.menu_audio);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return current(activity) instanceof AudioFragment && !songNames(songList(activity)).isEmpty();
            }
        });
        return activity;
    }

    /** Submits the text through the search field; waits for the search to end. */
    private void searchAudio(final MainActivity activity, String text) throws Exception {
        search(activity, text);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The search is over when the current screen is SearchFragmentAudio and its
                // CASProgress view is GONE; the one-character query meets this with no request
                // made.
                return current(activity) instanceof SearchFragmentAudio
                        && current(activity).getView().findViewById(R.id.CASProgress).getVisibility() == View.GONE;
            }
        });
    }

    /**
     * android.R.id.list is the list id on both the audio screen and the audio search screen.
     */
    private ListView songList(MainActivity activity) {
        return (ListView) current(activity).getView().findViewById(android.R.id.list);
    }

    /** The names in the song rows of a list. */
    private List<String> songNames(ListView list) {
        // rows() lays the ListView out 20000 px tall, so every row exists as a child; a ListView
        // only creates children for rows that fit.
        List<String> names = new ArrayList<String>();
        for (View row : rows(list)) {
            TextView name = (TextView) row.findViewById(R.id.song_name);
            // Rows without song_name, such as the Load More button, are left out.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }
}
