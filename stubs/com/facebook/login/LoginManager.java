// Stand-in for the Facebook SDK's LoginManager: the login activity is started for a result,
// which reaches the callback through CallbackManager.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookCallback;
import com.facebook.CallbackManager;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    private static final LoginManager s_instance = new LoginManager();
    private LoginBehavior m_behavior = LoginBehavior.NATIVE_WITH_FALLBACK;

    public static LoginManager getInstance() {
        return s_instance;
    }

    // No session is kept by this stand-in.
    public void logOut() {
    }

    public void setLoginBehavior(LoginBehavior behavior) {
        m_behavior = behavior;
    }

    /**
     * Only an activity for ACTION_LOGIN is started, with the permissions and behaviour as extras,
     * where the library opens its own login screen.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        intent.putExtra("behavior", m_behavior.name());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, callback);
    }
}
