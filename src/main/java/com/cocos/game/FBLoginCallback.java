/*
 * Receives the Facebook SDK's login outcome and forwards each case to the script as one FBLogin
 * event. Success carries the token and user id, cancel carries nothing more, and an error carries
 * its message.
 */
package com.cocos.game;

import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

/** Sends the script a Facebook login's result. */
public class FBLoginCallback implements FacebookCallback<LoginResult> {
    private static final String TAG = "FBLoginCallback";

    @Override
    public void onSuccess(LoginResult loginResult) {
        Log.d(TAG, "onSuccess");
        // The arguments after the result alternate key and value, giving the event "token" and
        // "userId" fields.
        AppActivity.sendEventToJsGame("FBLogin", "success",
                "token", loginResult.getToken(), "userId", loginResult.getUserId());
    }

    @Override
    public void onCancel() {
        Log.d(TAG, "onCancel");
        AppActivity.sendEventToJsGame("FBLogin", "cancel");
    }

    @Override
    public void onError(FacebookException error) {
        Log.d(TAG, "onError " + error.getMessage());
        AppActivity.sendEventToJsGame("FBLogin", "fail", "error", error.getMessage());
    }
}
