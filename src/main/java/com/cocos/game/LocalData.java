/*
 * Keeps a scheduled notification's year, day, time, title and text in the "LocalData"
 * SharedPreferences file. Each field's key is suffixed with the request code, so a receiver
 * started after the process died can still find the text by code alone.
 */
package com.cocos.game;

import android.content.Context;
import android.content.SharedPreferences;

/** A scheduled notification's data per request code, in SharedPreferences to outlive the process. */
public class LocalData {
    /**
     * One private preferences file shared by every instance; AlarmReceiver builds its own instance
     * and still reads what the scheduler wrote.
     */
    private final SharedPreferences m_prefs;

    public LocalData(Context context) {
        m_prefs = context.getSharedPreferences("LocalData", Context.MODE_PRIVATE);
    }

    private void putInt(String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        m_prefs.edit().putInt(key, value).apply();
    }

    public void set_year(int requestCode, int year) {
        putInt("year_" + requestCode, year);
    }

    public void set_dayOfYear(int requestCode, int dayOfYear) {
        putInt("dayOfYear_" + requestCode, dayOfYear);
    }

    public void set_hourOfDay(int requestCode, int hourOfDay) {
        putInt("hourOfDay_" + requestCode, hourOfDay);
    }

    public void set_min(int requestCode, int min) {
        putInt("min_" + requestCode, min);
    }

    /**
     * A single unsuffixed key, so it holds only the last code stored.
     */
    public void set_requestCode(int requestCode) {
        putInt("requestCode", requestCode);
    }

    public void set_title(int requestCode, String title) {
        m_prefs.edit().putString("title_" + requestCode, title).apply();
    }

    public void set_content(int requestCode, String content) {
        m_prefs.edit().putString("content_" + requestCode, content).apply();
    }

    public String get_title(int requestCode) {
        // Returns an empty string when nothing was stored for that code.
        return m_prefs.getString("title_" + requestCode, "");
    }

    public String get_content(int requestCode) {
        return m_prefs.getString("content_" + requestCode, "");
    }
}
