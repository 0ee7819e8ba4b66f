/*
 * Wraps one private preferences file behind static typed getters and setters, so every key the app
 * stores lives in the same file whatever Context is passed in.
 */
package com.raldeza.booster.equalizer.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings and the current song in one preferences file. An absent
 * value reads as false, "", 0.
 */
public class SharedPreferencesManager {
    private static final String PREFS_NAME = "equalizer_prefs";

    /**
     * Looked up again on each call; the platform returns the same cached instance for one name
     * within a process.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getValueBoolean(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void setValueBoolean(Context context, String key, boolean value) {
        // apply() updates the in-memory values at once, so a read right after sees the new value,
        // then writes the file in the background without reporting a failure.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static String getValueStr(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void setValueStr(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static int getValueInt(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    public static void setValueInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static long getValueLong(Context context, String key) {
        // A stored 0 and an absent key read the same.
        return getPreferences(context).getLong(key, 0);
    }

    public static void setValueLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }
}
