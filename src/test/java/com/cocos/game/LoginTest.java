/*
 * Starts the Facebook and Google login flows through AppActivity and answers the activity started
 * for a result with a chosen result code and extras. Each test then checks the single event that
 * reached the script. A log clear between two logins in one test makes events see only the second
 * answer.
 */
package com.cocos.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class LoginTest extends AppTestBase {
    /** Answers the login activity that was started for a result, and returns the one event sent. */
    private JSONObject answerLogin(String event, int resultCode, Intent data) throws Exception {
        ShadowActivity shadow = shadowOf(m_activity);
        // Hands the answer back under the request code the login used, so it reaches AppActivity's
        // onActivityResult as a real result would.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, resultCode, data);
        List<JSONObject> events = events(event);
        assertEquals(1, events.size());
        return events.get(0);
    }

    @Test
    public void facebookLoginSendsTokenAndUserId() throws Exception {
        AppActivity.FBLogin();
        // The event must carry these extras' values as token and userId.
        JSONObject event = answerLogin("FBLogin", Activity.RESULT_OK,
                new Intent().putExtra("access_token", "fb-token").putExtra("user_id", "42"));
        // Compares the whole serialized event, so the field order as sent must match too.
        assertEquals("{\"event\":\"FBLogin\",\"result\":\"success\",\"token\":\"fb-token\",\"userId\":\"42\"}", event.toString());
        // The same activity result is also passed on to SDKWrapper.
        assertTrue(logs("SDKWrapper").contains("onActivityResult"));
    }

    @Test
    public void facebookLoginCancelledOrWithoutTokenSaysSo() throws Exception {
        AppActivity.FBLogin();
        // A cancelled result becomes "cancel" with no further fields.
        assertEquals("cancel", answerLogin("FBLogin", Activity.RESULT_CANCELED, null).getString("result"));
        ShadowLog.clear();
        AppActivity.FBLogin();
        // An OK result without a token is reported as "fail", not success.
        assertEquals("fail", answerLogin("FBLogin", Activity.RESULT_OK, new Intent()).getString("result"));
    }

    @Test
    public void googleLoginSendsTheAccountOrTheFailureCode() throws Exception {
        AppActivity.GoogleLogin();
        JSONObject event = answerLogin("GoogleLogin", Activity.RESULT_OK, new Intent().putExtra("id", "g1")
                .putExtra("email", "a@b.c").putExtra("displayName", "Ann").putExtra("idToken", "jwt"));
        // The display name arrives under the key "name", as GoogleLoginMgr sends it.
        assertEquals("{\"event\":\"GoogleLogin\",\"result\":\"success\",\"id\":\"g1\",\"email\":\"a@b.c\",\"name\":\"Ann\",\"idToken\":\"jwt\"}",
                event.toString());

        ShadowLog.clear();
        AppActivity.GoogleLogin();
        event = answerLogin("GoogleLogin", Activity.RESULT_CANCELED, null);
        assertEquals("fail", event.getString("result"));
        // A cancelled sign-in surfaces as the ApiException status code, which the event carries as
        // "code".
        assertEquals(12501, event.getInt("code"));
    }

    @Test
    public void googleLogoutTellsTheScript() throws Exception {
        AppActivity.GoogleLogout();
        // Logout needs no earlier sign-in to report success.
        assertEquals("success", events("GoogleLogout").get(0).getString("result"));
    }
}
