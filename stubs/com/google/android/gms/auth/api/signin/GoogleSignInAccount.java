// Stand-in for Google Sign-In's GoogleSignInAccount, read from the sign-in result's extras.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInAccount {
    private final Intent m_data;

    GoogleSignInAccount(Intent data) {
        m_data = data;
    }

    public String getId() {
        return m_data.getStringExtra("id");
    }

    public String getEmail() {
        return m_data.getStringExtra("email");
    }

    public String getDisplayName() {
        return m_data.getStringExtra("displayName");
    }

    public String getIdToken() {
        return m_data.getStringExtra("idToken");
    }
}
