/*
 * Drives sign-in from home's menu through a separate sign-in activity that is started by the
 * intent MainActivity fires. A short number is refused before any request is made, and a wrong PIN
 * stores nothing. The right PIN stores the user and sets HomeFragment.signback. Resuming home then
 * refetches with the number and shows its continue-watching entry.
 */
package com.obdafen.bdflixlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.obdafen.bdflixlive.activity.BdFlixSignUpLogInActivity;
import com.obdafen.bdflixlive.activity.MainActivity;
import com.obdafen.bdflixlive.fragment.HomeFragment;
import com.obdafen.bdflixlive.others.CheckUserInfo;
import com.obdafen.bdflixlive.others.ServerUtilities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The sign-in screen from the menu: sign up asks for a PIN, a wrong PIN or a short number is refused,
 * the right PIN stores the user and home reloads with that number's continue watching.
 */
public class SignInTest extends AppTestBase {

    /**
     * The sign-in activity under test, set once home has started it; type reads its views.
     */
    private Activity signIn;

    /**
     * Returns the reply view, so callers can wait on the text the server's answer puts there.
     */
    private TextView type(int field, String text) {
        ((EditText) signIn.findViewById(field)).setText(text);
        return (TextView) signIn.findViewById(R.id.signin_reply);
    }

    @Test
    public void signUpAndLogInStoresTheUserAndReloadsHome() throws Exception {
        String number = PlayCheckTest.NUMBER;
        // Records a play of content 1002 for this number, so home, once it reloads for the
        // signed-in number, has a continue-watching entry.
        ServerUtilities.registerPostPlayTime(600000, "1002", number, 30, "play");
        final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until home's first load, made before any sign-in, shows this section heading.
        waitFor(() -> shownSections(current(main.get())).contains("দেখা চালিয়ে যান:"));
        shadowOf(main.get()).clickMenuItem(R.id.menu_sign_in);
        // The menu item only starts an activity, so the sign-in screen is built from the intent it
        // fired.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Pausing now lets the later resume run home's reload.
        main.pause();
        signIn = Robolectric.buildActivity(BdFlixSignUpLogInActivity.class, intent).setup().get();

        // Twelve digits are refused on the screen, and no signup query reaches the backend.
        type(R.id.signin_number, "880171100000");
        signIn.findViewById(R.id.btn_signup).performClick();
        assertEquals(signIn.getString(R.string.invalid_number), ShadowToast.getTextOfLatestToast());
        assertNull(server.backend.lastQuery("flix_signup"));

        final TextView reply = type(R.id.signin_number, number);
        signIn.findViewById(R.id.btn_signup).performClick();
        waitFor(() -> reply.getText().length() > 0);
        assertEquals("A PIN has been sent to " + number + ". Use it to sign in.", reply.getText().toString());
        // Reads the PIN the backend issued, so the test can pick both a wrong and the right one.
        String pin = server.backend.pinOf(number);

        type(R.id.signin_pin, pin.equals("0000") ? "1111" : "0000");
        // Clearing the reply lets the next wait see only the answer to this login.
        reply.setText("");
        signIn.findViewById(R.id.btn_login).performClick();
        waitFor(() -> reply.getText().length() > 0);
        assertEquals(signIn.getString(R.string.wrong_pin), reply.getText().toString());
        // After a wrong PIN, neither the in-memory user nor the stored preferences hold a number,
        // and home is not told to refetch.
        SharedPreferences stored = signIn.getSharedPreferences("bdflix_user", Context.MODE_PRIVATE);
        assertEquals("", CheckUserInfo.getUserMsisdn());
        assertEquals("", stored.getString("msisdn", ""));
        assertFalse(HomeFragment.signback);

        type(R.id.signin_pin, pin);
        signIn.findViewById(R.id.btn_login).performClick();
        // The activity finishing is the sign of a successful login.
        waitFor(() -> signIn.isFinishing());
        assertEquals(number, CheckUserInfo.getUserMsisdn());
        assertEquals(pin, stored.getString("pin", ""));
        assertTrue(HomeFragment.signback);

        main.resume();
        // After resume, home refetches and the section now holds the entry for content 1002.
        waitFor(() -> shownSections(current(main.get())).contains("দেখা চালিয়ে যান: [River Town - Episode 2]"));
        assertEquals(number, server.backend.lastQuery("flix_json_app_data").get("msisdn"));
    }
}
