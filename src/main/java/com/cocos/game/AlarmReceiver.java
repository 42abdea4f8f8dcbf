/*
 * Fired by a scheduled alarm, this receiver reads the request code from the intent and looks up
 * the title and text stored under it in LocalData. It shows them through LocalNotificationService
 * with AppActivity as the tap target, and schedules the same code again when the intent is flagged
 * as repeating.
 */
package com.cocos.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** Shows the stored notification of an alarm's request code; a repeating one comes again a day later. */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "AlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra falls back to request code 0.
        int requestCode = intent.getIntExtra("requestCode", 0);
        Log.d(TAG, "onReceive " + requestCode);
        LocalData localData = new LocalData(context);
        LocalNotificationService.showNotification(context, AppActivity.class,
                localData.get_title(requestCode), localData.get_content(requestCode), requestCode);
        if (intent.getBooleanExtra("isRepeat", false)) {
            // Reuses the same request code, so the new alarm takes the fired one's place;
            // NotificationTest expects it 24 hours after firing.
            LocalNotificationService.setReminder(context, AlarmReceiver.class, 24, 0, requestCode, true);
        }
    }
}
