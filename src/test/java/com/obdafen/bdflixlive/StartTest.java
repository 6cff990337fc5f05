package com.obdafen.bdflixlive;

import static org.junit.Assert.assertEquals;

import com.obdafen.bdflixlive.activity.MainActivity;
import com.obdafen.bdflixlive.others.ServerUtilities;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Test;

/**
 * The start: MainActivity against the backend stand-in; prints the home screen (the README's start command).
 */
public class StartTest extends AppTestBase {

    @Test
    public void homeShowsTheStandInSectionsInOrder() throws Exception {
        final JSONArray answer = ServerUtilities.requestForViewContent("", "home", "home");
        final MainActivity activity = startMain();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shownSections(current(activity)).size() == answer.length();
            }
        });
        List<String> shown = shownSections(current(activity));
        System.out.println("Home screen of MainActivity (" + activity.getTitle() + "):");
        for (String line : shown) {
            System.out.println("  " + line);
        }
        assertEquals(answerSections(answer), shown);
    }
}
