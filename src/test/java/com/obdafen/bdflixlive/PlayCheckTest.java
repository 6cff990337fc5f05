/*
 * Exercises ActionClick.requestForPlay from the overview's play and preview buttons. Free and
 * preview items start ContentOverviewActivity at once, a signed-out user is sent to sign-in, a
 * session held by another device gets the dialog, and an unpaid number reaches the subscription
 * packs. tapInOverview keeps one MainActivity per test and opens each overview with
 * goToContentOverViewFragment. The next-started-activity queue is read either at once or through
 * nextStarted, which polls it.
 */
package com.obdafen.bdflixlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdafen.bdflixlive.activity.BdFlixSignUpLogInActivity;
import com.obdafen.bdflixlive.activity.ContentOverviewActivity;
import com.obdafen.bdflixlive.activity.MainActivity;
import com.obdafen.bdflixlive.fragment.ContentOverviewFragment;
import com.obdafen.bdflixlive.fragment.SubscriptionFragment;
import com.obdafen.bdflixlive.model.ActionClick;
import com.obdafen.bdflixlive.others.CheckUserInfo;
import com.obdafen.bdflixlive.others.HTTPGateway;
import com.obdafen.bdflixlive.others.ServerUtilities;
import com.potyvideo.library.AndExoPlayerView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * ActionClick.requestForPlay from the overview's play and preview buttons: free and preview items play
 * at once, any other runs the msisdn and login check, whose answer picks sign-in, subscription or the
 * concurrent-session dialog; the subscription screen's packs and reply.
 */
public class PlayCheckTest extends AppTestBase {

    /**
     * Package-visible so PlayerTest can use the same number.
     */
    static final String NUMBER = "8801711000001";

    private MainActivity activity;

    /** Opens the item's overview (as a home tap does) and taps one of its buttons once the detail is in. */
    private void tapInOverview(String id, String cat, final int button) throws Exception {
        // Reuses the activity within a test, so later overviews stack on it and the started-intent
        // queue is the same one.
        activity = activity != null ? activity : startMain();
        ActionClick.goToContentOverViewFragment(activity, id, cat, "", "1");
        // Waits until the button has a listener, which the overview sets once the detail has
        // loaded.
        waitFor(() -> current(activity) instanceof ContentOverviewFragment
                && current(activity).getView().findViewById(button).hasOnClickListeners());
        current(activity).getView().findViewById(button).performClick();
    }

    private Intent nextStarted() throws Exception {
        // getNextStartedActivity removes the intent it returns, so the lambda keeps the first
        // non-null one in this one-element array.
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void freeAndPreviewItemsPlayAtOnceAndOthersAskASignedOutUserToSignIn() throws Exception {
        // Makes Robolectric throw when a started activity cannot be resolved, so a start of an
        // undeclared activity fails the test.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tapInOverview("3001", "hle1", R.id.play_btn);
        Intent player = nextStarted();
        assertEquals(ContentOverviewActivity.class.getName(), player.getComponent().getClassName());
        HashMap<?, ?> item = (HashMap<?, ?>) player.getSerializableExtra("videoContent");
        assertEquals("3001", item.get("contentid_list"));
        AndExoPlayerView view = (AndExoPlayerView) Robolectric.buildActivity(ContentOverviewActivity.class, player)
                .setup().get().findViewById(R.id.andExoPlayerView);
        // The player's source must be the item's url_list unchanged.
        assertEquals(item.get("url_list"), view.getSource());

        // a number that watched half of 1001 (42:10): the percent that the overview hands on is 50
        CheckUserInfo.storeUser(RuntimeEnvironment.getApplication(), NUMBER, "");
        // 1265000 ms is 1265 s, half of 42:10 (2530 s), so the preview's percent_list should read
        // "50".
        ServerUtilities.registerPostPlayTime(1265000, "1001", NUMBER, 60, "play");
        tapInOverview("1001", "drm1", R.id.preview_btn);
        // Read without waiting: the preview start happens during the click.
        item = (HashMap<?, ?>) shadowOf(activity).getNextStartedActivity().getSerializableExtra("videoContent");
        assertEquals("preview", item.get("play_option"));
        assertEquals("50", item.get("percent_list"));
        // The preview plays without requesting a login token.
        assertNull(server.backend.lastQuery("flix_makemylogingettoken"));
        // Signs out again, so playing the non-free 1001 next leads to the sign-in activity.
        CheckUserInfo.storeUser(RuntimeEnvironment.getApplication(), "", "");

        tapInOverview("1001", "drm1", R.id.play_btn);
        assertEquals(BdFlixSignUpLogInActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aNumberSignedInOnAnotherDeviceGetsTheConcurrentDialog() throws Exception {
        ServerUtilities.requestForSignUp(NUMBER);
        String pin = server.backend.pinOf(NUMBER);
        // Logs the number in from another device id. The app then holds the same msisdn and pin on
        // its own device, and play must show the in-use message, starting nothing and opening no
        // subscription screen.
        ServerUtilities.getString(HTTPGateway.LOGIN_DETAILS, "msisdn", NUMBER, "pin", pin, "deviceid", "other-device");
        CheckUserInfo.storeUser(RuntimeEnvironment.getApplication(), NUMBER, pin);
        tapInOverview("1002", "drm1", R.id.play_btn);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("This number is already in use on another device.", message.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(current(activity) instanceof SubscriptionFragment);
    }

    @Test
    public void anUnpaidNumberGetsThePacksAndSubscribingLeavesItUnpaid() throws Exception {
        // signIn returns the pin, which is used again at the end to refresh the login info.
        String pin = signIn(NUMBER);
        tapInOverview("1001", "drm1", R.id.play_btn);
        waitFor(() -> current(activity) instanceof SubscriptionFragment
                && ((ListView) current(activity).getView().findViewById(R.id.sub_list)).getCount() > 0);
        final View screen = current(activity).getView();
        ListView list = (ListView) screen.findViewById(R.id.sub_list);
        JSONArray packs = ServerUtilities.getObject(HTTPGateway.SUBSCHEMES).getJSONArray("subschemes");
        assertEquals(packs.length(), list.getCount());
        JSONObject pack = packs.getJSONObject(1);
        // Each row shows pack_name and sub_text on two lines.
        assertEquals(pack.getString("pack_name") + "\n" + pack.getString("sub_text"), list.getItemAtPosition(1));

        // Tapping pack 1 posts flix_sub_instant with its sub_pack and the msisdn. The reply shown
        // says nothing was charged.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        waitFor(() -> ((TextView) screen.findViewById(R.id.sub_reply)).getText().length() > 0);
        assertEquals("Billing is not available here: the " + pack.getString("pack_name") + " was not charged.",
                ((TextView) screen.findViewById(R.id.sub_reply)).getText().toString());
        assertEquals(pack.getString("sub_pack"), server.backend.lastQuery("flix_sub_instant").get("pack"));
        assertEquals(NUMBER, server.backend.lastQuery("flix_sub_instant").get("msisdn"));
        // Fetches the login info again so getUserPlayStatus reflects the server after the
        // subscription. It still reports 0.
        CheckUserInfo.getUserLoginInfo(null, NUMBER, pin);
        assertEquals(0, CheckUserInfo.getUserPlayStatus());
    }
}
