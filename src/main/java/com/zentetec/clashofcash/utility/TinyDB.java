/*
 * Wraps the app's default SharedPreferences. A missing key reads as "" or 0, so callers can't tell
 * an absent key from a stored empty or zero value.
 */
package com.zentetec.clashofcash.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class TinyDB {
    private SharedPreferences preferences;

    public TinyDB(Context appContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        // apply writes to disk in the background, but the next read sees the value at once.
        preferences.edit().putInt(key, value).apply();
    }
}
