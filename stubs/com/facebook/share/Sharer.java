/* A plain stand-in for the Facebook SDK so the app runs here: no network, no ads, no sign-in. */
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
