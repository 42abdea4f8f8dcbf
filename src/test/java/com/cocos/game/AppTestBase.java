/*
 * Base for every AppActivity test. Before each test it resets the stored tap and the
 * click-callback switch, starts the activity with a plain intent, and clears the log so start-up
 * output is not counted. Tests read results only through logs: script calls are the lines logged
 * by the Cocos bridge, and events parses the JSON passed to the lobby event call.
 */
package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Starts AppActivity as the app does, and reads what the script side and the log are told. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Prefix of the bridge call that sendEventToJsGame produces; the JSON sits between this
     * backtick and the closing one.
     */
    private static final String EVENT_CALL = "lobbyEventManager.EventListenerFromJava(`";

    protected ActivityController<AppActivity> m_controller;
    protected AppActivity m_activity;

    @Before
    public void startApp() {
        // Resetting these statics keeps a test from seeing a tap or switch state left by an
        // earlier test.
        ReflectionHelpers.setStaticField(AppActivity.class, "s_lastUnhandleNotificationClickEvent", "");
        AppActivity.setNotificationClickCallbackEnable(false);
        start(new Intent());
        ShadowLog.clear();
    }

    protected void start(Intent intent) {
        // setup drives the activity through create, start and resume to a visible state.
        m_controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        m_activity = m_controller.get();
        idle();
    }

    protected static void idle() {
        // Runs every task posted to the main looper, so asynchronous callbacks have fired before
        // anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What was logged under the tag, once the main (and game) thread's work has run. */
    protected static List<String> logs(String tag) {
        idle();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Only the message text is kept, so tests compare plain strings in logged order.
            messages.add(item.msg);
        }
        return messages;
    }

    protected static List<String> scriptCalls() {
        return logs("CocosJavascriptJavaBridge");
    }

    /** The events of that name sent through AppActivity.sendEventToJsGame, unescaped. */
    protected static List<JSONObject> events(String name) throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (String call : scriptCalls()) {
            if (call.startsWith(EVENT_CALL)) {
                // Drops the prefix and the two closing characters, then removes each backslash
                // escape. For example, {\"event\":\"X\"} becomes {"event":"X"}, which parses as
                // JSON.
                JSONObject event = new JSONObject(call.substring(EVENT_CALL.length(), call.length() - 2)
                        .replaceAll("\\\\(.)", "$1"));
                if (event.getString("event").equals(name)) {
                    events.add(event);
                }
            }
        }
        return events;
    }
}
