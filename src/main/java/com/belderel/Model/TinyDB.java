package com.belderel.Model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

/**
 * Key-value store on the default SharedPreferences; objects are kept as JSON through Gson.
 */
public class TinyDB {
    private SharedPreferences preferences;

    public TinyDB(Context appContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /**
     * Throws NullPointerException when nothing is stored under the key. A stored null comes back
     * as null.
     */
    public <T> T getObject(String key, Class<T> classOfT) {
        if (!preferences.contains(key)) throw new NullPointerException("nothing stored under " + key);
        return new Gson().fromJson(preferences.getString(key, ""), classOfT);
    }

    public void putObject(String key, Object obj) {
        putString(key, new Gson().toJson(obj));
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * True when a value is stored under the key.
     */
    public boolean checkForNullKey(String key) {
        return preferences.contains(key);
    }
}
