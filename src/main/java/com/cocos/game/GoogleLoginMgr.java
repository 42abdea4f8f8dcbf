/*
 * Runs Google sign-in on behalf of AppActivity. GoogleInit must run first: it stores the activity
 * and builds a client that asks for the e-mail address. GoogleLogin starts the sign-in screen for
 * a result, and AppActivity must pass its activity results to OnGoogleActivityResult. That method
 * turns the account or the failure code into a GoogleLogin event. Logout reports to the script
 * once sign-out completes.
 */
package com.cocos.game;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

/** Google sign-in for AppActivity; the result comes back through its onActivityResult. */
public class GoogleLoginMgr {
    /**
     * Marks the result as ours in OnGoogleActivityResult; any other request code is ignored there.
     */
    private static final int RC_SIGN_IN = 9001;

    private String m_tag = "GoogleLoginMgr";
    private AppActivity m_activity = null;
    private GoogleSignInClient m_googleSignInClient = null;

    /**
     * Until this runs, m_activity and m_googleSignInClient are null, so the other methods depend
     * on it having been called.
     */
    public void GoogleInit(AppActivity activity, String tag) {
        m_activity = activity;
        m_tag = tag;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        m_googleSignInClient = GoogleSignIn.getClient(activity, gso);
    }

    public void GoogleLogin() {
        m_activity.startActivityForResult(m_googleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    /**
     * Success is sent when the task completes, without checking whether sign-out itself succeeded.
     */
    public void GoogleLogout() {
        m_googleSignInClient.signOut().addOnCompleteListener(
                task -> AppActivity.sendEventToJsGame("GoogleLogout", "success"));
    }

    /**
     * Every activity result can arrive here, so the request-code check keeps other flows' results
     * from being read as a sign-in.
     */
    public void OnGoogleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        try {
            // getResult throws ApiException when sign-in did not succeed, including a cancelled
            // screen; the catch turns its status code into the "code" field of a fail event.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            Log.d(m_tag, "GoogleLogin success");
            AppActivity.sendEventToJsGame("GoogleLogin", "success", "id", account.getId(),
                    "email", account.getEmail(), "name", account.getDisplayName(), "idToken", account.getIdToken());
        } catch (ApiException e) {
            Log.d(m_tag, "GoogleLogin fail " + e.getStatusCode());
            AppActivity.sendEventToJsGame("GoogleLogin", "fail", "code", e.getStatusCode());
        }
    }
}
