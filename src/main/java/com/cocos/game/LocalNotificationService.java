/*
 * Schedules, cancels and shows local reminder notifications for the game. setReminder enables the
 * given receiver and sets a wake-up alarm whose broadcast carries requestCode and isRepeat;
 * cancelReminder looks up that same pending broadcast, cancels it, and writes -1 over the stored
 * time in LocalData. Each reminder is keyed by its requestCode, used both as the PendingIntent
 * request code and as an intent category, so reminders with different codes coexist.
 * showNotification posts a notification that reopens AppActivity with the CLICK_EVENT_NAME extra
 * set, which AppActivity checks in onCreate and onNewIntent.
 */
package com.cocos.game;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.fufafa.jogo.golden.empire.free.games.R;

import java.util.Calendar;

public class LocalNotificationService {
    private static final String DEFAULT_CHANNEL_ID = "AppActivity";
    /**
     * Used both as the boolean extra key on the tap intent and as the event string the script
     * receives.
     */
    public static String CLICK_EVENT_NAME = "NotifClick";

    private AppActivity instanceApp = null;
    private Activity instance = null;
    private static final int DAILY_REMINDER_REQUEST_CODE = 0;

    /**
     * Rebuilds an intent matching the one setReminder made, with the same class, category and
     * request code, because FLAG_NO_CREATE only returns an existing PendingIntent. Extras are not
     * part of the match, so the missing isRepeat makes no difference. If no match exists, sender
     * is null and only LocalData is cleared.
     */
    static void cancelReminder(Context context, Class<?> cls, int requestCode) {

        Log.d("cancelReminder",String.valueOf(requestCode));
        ComponentName receiver = new ComponentName(context, cls);
        PackageManager pm = context.getPackageManager();
        // Left enabled, as the other reminders need it.
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                PackageManager.DONT_KILL_APP);

        Intent intent = new Intent(context, cls);
        intent.addCategory(String.valueOf(requestCode));

        intent.putExtra("requestCode",requestCode);
        PendingIntent sender;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Part of the change in Android 12
            sender = PendingIntent.getBroadcast(context,
                    requestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_NO_CREATE);
        } else {
            sender = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_NO_CREATE);
        }

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (sender != null && am != null) {
            am.cancel(sender);
            // The PendingIntent itself is cancelled too, so a later FLAG_NO_CREATE lookup for this
            // code returns null.
            sender.cancel();
        }

        // clean data
        LocalData localData = new LocalData(context);
        // -1 is written to each time field; the title, content and stored request code are left as
        // they were.
        localData.set_year(requestCode,-1);
        localData.set_dayOfYear(requestCode,-1);
        localData.set_hourOfDay(requestCode,-1);
        localData.set_min(requestCode,-1);

    }

    /**
     * The offsets are added to the current time, e.g. hourOffset 1 and minOffset 30 at 10:00 fire
     * at 11:30; Calendar.add carries between fields, so min 90 also works. The alarm fires once;
     * isRepeat only travels in the broadcast for the receiver.
     */
    static void setReminder(Context context, Class<?> cls,int hourOffset,int minOffset,  int requestCode,boolean isRepeat) {
        Calendar calendar = Calendar.getInstance();
        Log.d("setReminder"," get now time:"+calendar.getTime());

        calendar.add(Calendar.HOUR, hourOffset);
        calendar.add(Calendar.MINUTE, minOffset);

        Log.d("setReminder"," get after time:"+calendar.getTime());


        ComponentName receiver = new ComponentName(context, cls);

        PackageManager pm = context.getPackageManager();

        // Enabling the receiver lets the alarm's broadcast reach it; DONT_KILL_APP keeps the
        // running app alive through the change.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        Intent intent = new Intent(context, cls);
        intent.addCategory(String.valueOf(requestCode));

        intent.putExtra("requestCode",requestCode);
        intent.putExtra("isRepeat",isRepeat);
        PendingIntent sender;
        // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent, so
        // rescheduling the same requestCode updates isRepeat, and the new alarm replaces the
        // earlier one set with it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Part of the change in Android 12
            sender = PendingIntent.getBroadcast(context,
                    requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            sender = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // From API 23 the alarm may also fire while the device idles, though not at an exact
        // moment; API 19 to 22 uses setExact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
            Log.i("setReminder","API 23+ ");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
            Log.i("setReminder","API 19+ ");
        }else {
            //老版本
            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
            Log.i("setReminder","API 19- ");
        }

    }

    void init(AppActivity appActivity,Activity activity){
        instanceApp = appActivity;
        instance = activity;

    }

    /**
     * Every tap intent uses request code 0 and the same intent, so with FLAG_UPDATE_CURRENT all
     * notifications share one PendingIntent. requestCode serves only as the notification id, so a
     * later notification with the same code replaces the one shown.
     */
    public static void showNotification(Context context, Class<?> cls,String title,String content,int requestCode) {

        Log.d("showNotification"," get now time:"+Calendar.getInstance().getTime());

        Intent intent = new Intent(context,AppActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The launcher action and category with these flags open the app's task as the home-screen
        // icon would; the CLICK_EVENT_NAME extra is what marks the launch as a notification tap.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra(CLICK_EVENT_NAME,true);

        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Part of the change in Android 12
             pendingIntent = PendingIntent.getActivity(context,0,intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context,0,intent,  PendingIntent.FLAG_UPDATE_CURRENT);
        }


        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Create a channel (Android 8.0 and up).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This runs on every call; creating a channel with an id that already exists does not
            // add a duplicate.
            NotificationChannel channel = new NotificationChannel(DEFAULT_CHANNEL_ID, "Notification",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Game notification");
            manager.createNotificationChannel(channel);
        }
        // Create the notification.
        Notification notification = new NotificationCompat.Builder(context,DEFAULT_CHANNEL_ID)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentTitle(title)
                .setContentText(content)
                .setContentInfo("Info")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .build();
        // Show the notification.
        manager.notify(requestCode, notification);

    }

}
