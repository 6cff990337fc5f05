/* A plain stand-in for the Facebook SDK so the app runs here: no network, no ads, no sign-in. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
