// Stand-in for the Facebook SDK's login manager (shrunk name e0): the login activity is started
// for a result, which reaches the callback through c0.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookCallback;
import com.facebook.c0;

import java.util.ArrayList;
import java.util.Collection;

public class e0 {
    public static final int REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    private static final e0 s_instance = new e0();
    private z m_behavior = z.NATIVE_WITH_FALLBACK;

    public static e0 g() {
        return s_instance;
    }

    // Logs out. No session is kept by this stand-in.
    public void m() {
    }

    public void u(z behavior) {
        m_behavior = behavior;
    }

    public void l(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        intent.putExtra("behavior", m_behavior.name());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void q(c0 callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, callback);
    }
}
