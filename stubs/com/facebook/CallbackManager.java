/* A plain stand-in for the Facebook SDK so the app runs here: no network, no ads, no sign-in. */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** Nothing here waits for a result: always false (not handled). */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
