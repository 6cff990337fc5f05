/* A plain stand-in for the Facebook SDK so the app runs here: no network, no ads, no sign-in. */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
