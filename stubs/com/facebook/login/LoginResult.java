// Stand-in for the Facebook SDK's LoginResult.
package com.facebook.login;

/**
 * Holds plain strings, while the library's result gives an AccessToken object.
 */
public class LoginResult {
    private final String m_token;
    private final String m_userId;

    public LoginResult(String token, String userId) {
        m_token = token;
        m_userId = userId;
    }

    public String getToken() {
        return m_token;
    }

    public String getUserId() {
        return m_userId;
    }
}
