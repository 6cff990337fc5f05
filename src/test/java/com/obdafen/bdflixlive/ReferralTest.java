/*
 * Tests the referral screen against the backend behind the `server` rule. Each test first records
 * a referral with ServerUtilities.requestForReferral, so the list has known content before the
 * screen opens. openReferral signs OWN in, opens the screen from the menu and waits for that
 * single row. refer types digits and clicks, then runs the main looper so toasts are posted.
 * referred reads the rows back through the list's adapter, so assertions see what the screen would
 * show.
 */
package com.obdafen.bdflixlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdafen.bdflixlive.activity.MainActivity;
import com.obdafen.bdflixlive.fragment.ReferralFragment;
import com.obdafen.bdflixlive.others.ServerUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The referral screen: the signed-in number's referral list, a new referral, and the numbers it refuses.
 */
public class ReferralTest extends AppTestBase {

    /**
     * The signed-in number; typing its last eight digits, "11112222", is what triggers the
     * own-number refusal.
     */
    private static final String OWN = "8801911112222";

    @Test
    public void referringANewNumberPostsItAndReloadsTheList() throws Exception {
        // This one existing referral is what openReferral waits for, as a list of exactly one row.
        ServerUtilities.requestForReferral(null, OWN, "8801933334444");
        final MainActivity activity = openReferral();
        // The typed "55556666" is sent as "8801955556666", as the assertion below shows: the
        // screen puts the prefix of OWN in front of the digits.
        refer(activity, "55556666");
        // The post and the reload finish off the main thread, so poll until the list has grown
        // from one row to two.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return referred(activity).size() == 2;
            }
        });
        assertEquals("8801955556666", server.backend.lastQuery("flix_referral").get("referred"));
        assertEquals(OWN, server.backend.lastQuery("flix_referral").get("msisdn"));
        // The new referral comes first, above the one recorded before the screen opened.
        List<String> expected = new ArrayList<String>();
        expected.add("8801955556666");
        expected.add("8801933334444");
        assertEquals(expected, referred(activity));
    }

    @Test
    public void theOwnAnInvalidAndAnAlreadyReferredNumberAreRefused() throws Exception {
        // Records OWN's referral of this number, so typing "77778888" reaches the already-referred
        // check.
        ServerUtilities.requestForReferral(null, OWN, "8801977778888");
        MainActivity activity = openReferral();
        refer(activity, "11112222");
        assertEquals("You Can't Refer Your Own Number", ShadowToast.getTextOfLatestToast());
        // Seven digits are refused as invalid, while the eight-digit entries in these tests pass
        // this check.
        refer(activity, "1234567");
        assertEquals("Please enter valid mobile number", ShadowToast.getTextOfLatestToast());
        refer(activity, "77778888");
        assertEquals("You Already Reffered This Number", ShadowToast.getTextOfLatestToast());
        // All three refusals happen on the screen itself: none of them opened the progress dialog
        // that a sent request shows.
        assertNull("no referral was sent (its progress dialog never showed)", ShadowDialog.getLatestDialog());

        // referred by another number: not in this list, so it is sent, and the stand-in's refusal is shown
        ServerUtilities.requestForReferral(null, "8801999990000", "8801944445555");
        refer(activity, "44445555");
        // The server's reply arrives asynchronously, so wait until the latest toast is no longer
        // the previous refusal.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !"You Already Reffered This Number".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("8801944445555 has already been referred.", ShadowToast.getTextOfLatestToast());
        // The refused referral leaves the list at its one earlier row.
        assertEquals(1, referred(activity).size());
    }

    @Test
    public void leavingBeforeAFailedReferralIsAnsweredTellsNothing() throws Exception {
        ServerUtilities.requestForReferral(null, OWN, "8801933334444");
        MainActivity activity = openReferral();
        // With the backend stopped, the referral request can only fail.
        server.backend.stop();
        ((EditText) current(activity).getView().findViewById(R.id.et_bflix_number)).setText("55556666");
        current(activity).getView().findViewById(R.id.btnBflixReferral).performClick();
        // The referral screen is left before the failed request has been answered.
        activity.getSupportFragmentManager().popBackStackImmediate();
        // The sleep gives the background request time to fail, and idling then runs whatever it
        // posted to the main thread.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // No toast at all means the failure was not reported once the screen was gone.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Signs OWN in, opens Referral from the menu and waits for its list (one referral made before). */
    private MainActivity openReferral() throws Exception {
        signIn(OWN);
        final MainActivity activity = startMain();
        shadowOf(activity).clickMenuItem(R.id.menu_referral);
        // Both conditions are needed: the fragment appears before its list loads, and the list
        // fills asynchronously.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return current(activity) instanceof ReferralFragment && referred(activity).size() == 1;
            }
        });
        assertEquals("Referred List of " + OWN,
                ((TextView) current(activity).getView().findViewById(R.id.top_header_referral_list)).getText().toString());
        return activity;
    }

    /**
     * Idling runs the click's main-thread work, such as toasts and dialogs, before the caller
     * asserts. It does not wait for network replies.
     */
    private void refer(MainActivity activity, String digits) throws Exception {
        ((EditText) current(activity).getView().findViewById(R.id.et_bflix_number)).setText(digits);
        current(activity).getView().findViewById(R.id.btnBflixReferral).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The referred numbers shown in the list, in order. */
    private List<String> referred(MainActivity activity) {
        ListView list = (ListView) current(activity).getView().findViewById(R.id.listview_referral);
        List<String> numbers = new ArrayList<String>();
        // Before the first load the list has no adapter; returning an empty list keeps the polling
        // in waitFor from throwing.
        if (list.getAdapter() == null) {
            return numbers;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built anew from the adapter, so the result does not depend on which rows
            // the ListView has laid out.
            View row = list.getAdapter().getView(i, null, list);
            numbers.add(((TextView) row.findViewById(R.id.ref_referred)).getText().toString());
        }
        return numbers;
    }
}
