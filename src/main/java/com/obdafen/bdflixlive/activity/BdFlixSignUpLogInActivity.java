/*
 * Lets a user ask the server to send a PIN to a phone number, then log in with that number and
 * PIN. Each button checks the number, shows the spinner and starts a worker thread. The thread
 * makes the network call and posts a message code to handler, which runs on the main thread, hides
 * the spinner and updates the screen. The threads and handler pass data through the shared number,
 * pin and reply fields, not through the message, so each field is written before its message is
 * sent.
 */
package com.obdafen.bdflixlive.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obdafen.bdflixlive.R;
import com.obdafen.bdflixlive.fragment.HomeFragment;
import com.obdafen.bdflixlive.others.CheckUserInfo;
import com.obdafen.bdflixlive.others.ServerUtilities;

import org.json.JSONArray;

/**
 * Sign up (the server sends a PIN to the number) and log in with number and PIN.
 */
public class BdFlixSignUpLogInActivity extends AppCompatActivity {
    /**
     * Message codes posted by the worker threads; handleMessage tests only LOGGED_IN and
     * WRONG_PIN, so SIGNED_UP falls through to the reply-text branch.
     */
    private static final int SIGNED_UP = 1, LOGGED_IN = 2, WRONG_PIN = 3;
    private EditText numberField, pinField;
    private TextView replyText;
    private ProgressBar splashbar;
    private String number, pin, reply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_login);
        setTitle(R.string.sign_in);
        numberField = (EditText) findViewById(R.id.signin_number);
        pinField = (EditText) findViewById(R.id.signin_pin);
        replyText = (TextView) findViewById(R.id.signin_reply);
        splashbar = (ProgressBar) findViewById(R.id.signinProgress);
        findViewById(R.id.btn_signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // readNumber also shows the spinner, so a thread starts only after the number has
                // passed the check.
                if (readNumber()) {
                    new SignUpThread().start();
                }
            }
        });
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readNumber()) {
                    // The PIN is read only for log in, because sign up needs only the number.
                    pin = pinField.getText().toString().trim();
                    new LogInThread().start();
                }
            }
        });
    }

    /**
     * Takes the typed number; a number that is not 13 digits is refused before any request.
     */
    private boolean readNumber() {
        number = numberField.getText().toString().trim();
        if (!CheckUserInfo.isValidPhoneNumber(number)) {
            Toast.makeText(this, R.string.invalid_number, Toast.LENGTH_SHORT).show();
            return false;
        }
        splashbar.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Created in a field initializer while the activity is built on the main thread, so the
     * Handler binds to that thread's looper and handleMessage may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            splashbar.setVisibility(View.GONE);
            if (msg.what == LOGGED_IN) {
                // The user is stored only after a successful login, before the flag is raised and
                // the screen closes.
                CheckUserInfo.storeUser(BdFlixSignUpLogInActivity.this, number, pin);
                HomeFragment.signback = true;
                finish();
                return;
            }
            // Sign up shows the server's reply text, or the fixed message when reply is null; e.g.
            // an answer whose first object has replytext shows that text.
            String text = msg.what == WRONG_PIN ? getString(R.string.wrong_pin)
                    : reply != null ? reply : "No Internet Connection, Please Try Again Later";
            replyText.setText(text);
            Toast.makeText(BdFlixSignUpLogInActivity.this, text, Toast.LENGTH_SHORT).show();
        }
    };

    public class SignUpThread extends Thread {
        @Override
        public void run() {
            try {
                // Any failure here, such as no answer, an answer that is not a JSON array, an
                // empty array or no replytext, leaves reply null, and the handler then shows the
                // no-connection text.
                reply = new JSONArray(ServerUtilities.requestForSignUp(number)).getJSONObject(0).getString("replytext");
            } catch (Exception e) {
                reply = null;
            }
            handler.sendEmptyMessage(SIGNED_UP);
        }
    }

    public class LogInThread extends Thread {
        @Override
        public void run() {
            // The login check runs off the main thread, and its boolean picks the message code.
            boolean success = CheckUserInfo.getUserLoginInfo(BdFlixSignUpLogInActivity.this, number, pin);
            handler.sendEmptyMessage(success ? LOGGED_IN : WRONG_PIN);
        }
    }
}
