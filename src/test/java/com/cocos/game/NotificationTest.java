/*
 * Schedules local notifications from the JSON the script would send, then checks the alarm
 * Robolectric holds. Firing the alarm runs AlarmReceiver, and the test checks the notification
 * shown and what the tap opens. It also covers repeating, cancelling, and the cases that schedule
 * nothing. scheduleAndFire has to run with the click callback enabled, because scheduling does
 * nothing while it is off.
 */
package com.cocos.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

public class NotificationTest extends AppTestBase {
    /**
     * Hour 1 and minute 30 put the alarm 90 minutes ahead; %s is filled with true or false for
     * repeat.
     */
    private static final String JSON = "{\"hour\":1,\"min\":30,\"title\":\"Bonus\",\"content\":\"Come back\",\"requestCode\":3,\"repeat\":%s}";

    private ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) m_activity.getSystemService(Context.ALARM_SERVICE));
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return alarmManager().getScheduledAlarms();
    }

    /** Schedules, checks the one alarm's time, fires it and returns the notification shown. */
    private Notification scheduleAndFire(boolean repeat) throws Exception {
        AppActivity.setNotificationClickCallbackEnable(true);
        // Taken before scheduling; the five-second tolerance below absorbs the time the call
        // takes.
        long now = System.currentTimeMillis();
        AppActivity.setSchedulerNotification(String.format(JSON, repeat));
        assertEquals(1, alarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().get(0);
        // 90 × 60 × 1000 = 5,400,000 ms, from the hour 1 and min 30 in the JSON.
        assertEquals(now + 90 * 60 * 1000, alarm.getTriggerAtMs(), 5000);
        alarmManager().fireAlarm(alarm);
        // Idling runs the receiver's work so the notification is posted before it is read.
        idle();
        List<Notification> shown = shadowOf((NotificationManager) m_activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    @Test
    public void scheduledNotificationFiresWithItsTextAndOpensTheApp() throws Exception {
        Notification notification = scheduleAndFire(false);
        assertEquals("Bonus", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TEXT));
        // The tap opens AppActivity and carries the click extra that AppActivity reads as a
        // notification tap.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra(LocalNotificationService.CLICK_EVENT_NAME, false));
        // A non-repeating alarm leaves nothing scheduled once it has fired.
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void repeatingNotificationIsScheduledAgainADayLater() throws Exception {
        long now = System.currentTimeMillis();
        scheduleAndFire(true);
        assertEquals(1, alarms().size());
        // 24 × 3600 × 1000 = 86,400,000 ms after firing, which is within seconds of now.
        assertEquals(now + 24 * 3600 * 1000, alarms().get(0).getTriggerAtMs(), 5000);
    }

    @Test
    public void cancelRemovesTheAlarmAndUnsetsTheStoredTime() {
        AppActivity.setNotificationClickCallbackEnable(true);
        AppActivity.setSchedulerNotification(String.format(JSON, false));
        AppActivity.cancelSchedulerNotification(3);
        assertTrue(alarms().isEmpty());
        // Cancelling writes -1 as the stored hour for request code 3.
        assertEquals(-1, m_activity.getSharedPreferences("LocalData", Context.MODE_PRIVATE).getInt("hourOfDay_3", 0));
        // The receiver stays enabled, so other alarms can still be delivered.
        assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, m_activity.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(m_activity, AlarmReceiver.class)));
    }

    @Test
    public void badJsonOrADisabledCallbackSchedulesNothing() {
        // The base setup left the callback off, so this call schedules nothing.
        AppActivity.setSchedulerNotification(String.format(JSON, false));
        AppActivity.setNotificationClickCallbackEnable(true);
        // Renaming the "title" key breaks the expected JSON, so nothing is scheduled even with the
        // callback on.
        AppActivity.setSchedulerNotification(String.format(JSON, false).replace("title", "name"));
        assertTrue(alarms().isEmpty());
    }
}
