/*
 * Each instance opens the same private preferences file, so a value written through one instance
 * is read by every other.
 */
package com.cyrovex.wahvideos.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings of the app (login state, user id, player id, chosen languages ...) in
 * SharedPreferences. A key never written reads as "".
 */
public class PreferenceStore {

    private static final String PREFS_NAME = "wahvideos_prefs";

    private final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // "" is returned for a key never written, which is why callers compare LOGGED against
        // "TRUE" instead of testing for null.
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // already sees the new value.
        preferences.edit().putString(key, value).apply();
    }
}
