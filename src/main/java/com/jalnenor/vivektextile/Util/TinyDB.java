/*
 * Persists the app's settings and string lists in the default SharedPreferences of the context
 * passed in, so every instance in the app reads and writes the same values. Lists round-trip
 * through a JSON array string stored under the key.
 */
package com.jalnenor.vivektextile.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Key/value store of the app on the default SharedPreferences. A missing string reads as "" and a
 * missing list as an empty list.
 */
public class TinyDB {
    private SharedPreferences preferences;

    public TinyDB(Context appContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getString right after sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * The list is stored as a JSON array string, so items keep their order and any characters.
     */
    public ArrayList<String> getList(String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            // A key never written reads as "[]", which gives an empty list. A stored value that
            // does not parse as a JSON array throws and is handled below.
            JSONArray array = new JSONArray(preferences.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            // On a parse failure the trace is printed and any items already added are returned, so
            // callers never get null.
            e.printStackTrace();
        }
        return list;
    }

    public void putList(String key, ArrayList<String> list) {
        preferences.edit().putString(key, new JSONArray(list).toString()).apply();
    }

    public void clear() {
        // Removes every key in the default preferences, not only those this class wrote.
        preferences.edit().clear().apply();
    }
}
