package com.obdafen.bdflixlive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obdafen.bdflixlive.activity.MainActivity;
import com.obdafen.bdflixlive.fragment.HomeFragment;
import com.obdafen.bdflixlive.model.CWListOffline;
import com.obdafen.bdflixlive.others.ServerUtilities;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import backend.StandInBackend;

/**
 * The start: MainActivity against the backend stand-in; prints the home screen (the README's start command).
 * Home leaves out a section of a content type that it does not know, and shows each section once when its
 * first view also refetches.
 */
public class StartTest extends AppTestBase {

    /** When set, the stand-in's home answer has, after its first section, a copy of it of content type 3. */
    private volatile boolean unknownSection;

    {
        server = new BackendRule() {
            @Override
            protected StandInBackend create(int port) {
                return new StandInBackend(port) {
                    @Override
                    protected Object answer(String endpoint, Map<String, String> q, String base) throws JSONException {
                        Object answer = super.answer(endpoint, q, base);
                        if (!unknownSection || !"flix_json_app_data".equals(endpoint)) {
                            return answer;
                        }
                        JSONArray sections = (JSONArray) answer;
                        JSONArray changed = new JSONArray().put(sections.get(0))
                                .put(new JSONObject(sections.get(0).toString()).put("contenttype", 3));
                        for (int i = 1; i < sections.length(); i++) {
                            changed.put(sections.get(i));
                        }
                        return changed;
                    }
                };
            }
        };
    }

    /** Starts MainActivity and waits until home shows at least as many sections as the answer has. */
    private MainActivity startHome(final JSONArray answer) throws Exception {
        final MainActivity activity = startMain();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shownSections(current(activity)).size() >= answer.length();
            }
        });
        return activity;
    }

    @Test
    public void homeShowsTheStandInSectionsInOrder() throws Exception {
        final JSONArray answer = ServerUtilities.requestForViewContent("", "home", "home");
        final MainActivity activity = startHome(answer);
        List<String> shown = shownSections(current(activity));
        System.out.println("Home screen of MainActivity (" + activity.getTitle() + "):");
        for (String line : shown) {
            System.out.println("  " + line);
        }
        assertEquals(answerSections(answer), shown);
    }

    @Test
    public void aSectionOfAnUnknownContentTypeIsLeftOut() throws Exception {
        JSONArray answer = ServerUtilities.requestForViewContent("", "home", "home");
        unknownSection = true;
        MainActivity activity = startHome(answer);
        assertEquals(answerSections(answer), shownSections(current(activity)));
        // the continue watching row, which leaving the player updates, is found where home holds it
        assertEquals("cwt", HomeFragment.allDataSet.get(new CWListOffline().getUpdateIndex()).getCatCode());
    }

    @Test
    public void aRefetchAtTheFirstViewShowsEachSectionOnce() throws Exception {
        JSONArray answer = ServerUtilities.requestForViewContent("", "home", "home");
        HomeFragment.signback = true;
        MainActivity activity = startHome(answer);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(answerSections(answer), shownSections(current(activity)));
    }
}
