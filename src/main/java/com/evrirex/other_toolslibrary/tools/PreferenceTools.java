/*
 * A singleton that reads and writes boolean and string settings in one private SharedPreferences
 * file, which it fetches afresh from AppManager's Application on every call. Writes use apply(),
 * so they show up in memory at once and reach disk later.
 */
package com.evrirex.other_toolslibrary.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrirex.other_toolslibrary.manager.AppManager;

/**
 * Reads and writes the app's settings in its SharedPreferences.
 */
public class PreferenceTools {
    private static final PreferenceTools INSTANCE = new PreferenceTools();

    public static PreferenceTools getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        // AppManager.init() must have run first, because the Application comes from there.
        return AppManager.getInstance().getApplication().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public boolean readPreferences(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public String readPreferences(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public void writePreferences(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public void writePreferences(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
