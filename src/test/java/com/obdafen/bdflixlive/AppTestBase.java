package com.obdafen.bdflixlive;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdafen.bdflixlive.activity.MainActivity;
import com.obdafen.bdflixlive.fragment.DramaFragment;
import com.obdafen.bdflixlive.fragment.HealthEducationFragment;
import com.obdafen.bdflixlive.fragment.HomeFragment;
import com.obdafen.bdflixlive.fragment.TvShowsFragment;
import com.obdafen.bdflixlive.model.CWListOffline;
import com.obdafen.bdflixlive.model.SectionDataModel;
import com.obdafen.bdflixlive.others.CheckUserInfo;
import com.obdafen.bdflixlive.others.ServerUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the app tests: a fresh backend stand-in per test, the app's static state reset, and helpers
 * to start MainActivity and wait for the worker threads' answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Rule
    public BackendRule server = new BackendRule();

    @Before
    public void resetAppState() {
        HomeFragment.allDataSet = new ArrayList<SectionDataModel>();
        HomeFragment.signback = false;
        DramaFragment.allDataSet = new ArrayList<SectionDataModel>();
        TvShowsFragment.allDataSet = new ArrayList<SectionDataModel>();
        HealthEducationFragment.allDataSet = new ArrayList<SectionDataModel>();
        CWListOffline cw = new CWListOffline();
        cw.setCwListOffLine(null);
        cw.setCatName(null);
        cw.setUpdateIndex(0);
        CheckUserInfo.storeUser(RuntimeEnvironment.getApplication(), "", "");
        CheckUserInfo.setCurrentSection(null, "video");
    }

    protected MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Idles the main looper until the condition holds (worker threads do real HTTP); fails after 10 s. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met within 10 s");
            }
            Thread.sleep(20);
        }
    }

    /** Signs the number up and in, and stores it with its PIN, as the sign-in screen does; returns the PIN. */
    protected String signIn(String number) {
        ServerUtilities.requestForSignUp(number);
        String pin = server.backend.pinOf(number);
        CheckUserInfo.getUserLoginInfo(null, number, pin);
        CheckUserInfo.storeUser(RuntimeEnvironment.getApplication(), number, pin);
        return pin;
    }

    /** Types the text into the action bar's search field and submits it. */
    protected void search(MainActivity activity, String text) {
        MenuItem item = ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(text, true);
    }

    protected Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The row views of a list, laid out in a tall frame so that every row is there. */
    protected List<View> rows(ViewGroup list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** One line per section row of a sections screen (fragment_home_new): "title: [item] [item]". */
    protected List<String> shownSections(Fragment screen) {
        List<String> lines = new ArrayList<String>();
        if (screen == null || screen.getView() == null) {
            return lines;
        }
        for (View row : rows((RecyclerView) screen.getView().findViewById(R.id.recycler_view_main))) {
            StringBuilder line = new StringBuilder(((TextView) row.findViewById(R.id.section_title)).getText()).append(":");
            for (View item : rows((RecyclerView) row.findViewById(R.id.section_items))) {
                line.append(" [").append(((TextView) item.findViewById(R.id.item_name)).getText()).append("]");
            }
            lines.add(line.toString());
        }
        return lines;
    }

    /** The same lines made from the stand-in's VIEW answer (albums show their album name, promos no name). */
    protected static List<String> answerSections(JSONArray answer) throws JSONException {
        List<String> lines = new ArrayList<String>();
        for (int i = 0; i < answer.length(); i++) {
            StringBuilder line = new StringBuilder(answer.getJSONObject(i).getString("catname")).append(":");
            JSONArray contents = answer.getJSONObject(i).getJSONArray("contents");
            for (int j = 0; j < contents.length(); j++) {
                JSONObject item = contents.getJSONObject(j);
                line.append(" [").append(item.optString("name", item.optString("albumname"))).append("]");
            }
            lines.add(line.toString());
        }
        return lines;
    }
}
