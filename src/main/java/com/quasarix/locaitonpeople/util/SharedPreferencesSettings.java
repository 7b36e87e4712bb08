/*
 * Stores string settings in one private SharedPreferences file, so every instance made from any
 * context of the app reads and writes the same values.
 */
package com.quasarix.locaitonpeople.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's stored settings and profile (token, phone, VIP state, switchRemark, ...). */
public class SharedPreferencesSettings {
    private static final String FILE_NAME = "locaitonpeople_settings";
    private final SharedPreferences preferences;

    public SharedPreferencesSettings(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getPreferenceValue(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setPreferenceValue(String key, String value) {
        // apply() writes to disk in the background, but the new value is readable through
        // getPreferenceValue at once.
        preferences.edit().putString(key, value).apply();
    }
}
