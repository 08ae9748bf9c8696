/*
 * Each subclass supplies only a key, and all of them share one private preferences file separate
 * from PreferenceStore's. Every read parses the stored JSON again and every save replaces the
 * whole list, so a caller changes a list by reading it, editing it and saving it back.
 */
package com.cyrovex.wahvideos.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrovex.wahvideos.model.VideoItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * A list of videos kept as Gson JSON under one key in SharedPreferences. A list never saved
 * reads as null.
 */
abstract class VideoListStore {

    private static final String PREFS_NAME = "wahvideos_lists";

    private final SharedPreferences preferences;
    private final String key;

    VideoListStore(Context context, String key) {
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.key = key;
    }

    public List<VideoItem> getList() {
        // null separates a list never saved from one saved empty, which is stored as "[]" and
        // reads back as an empty list.
        String json = preferences.getString(key, null);
        if (json == null) {
            return null;
        }
        // The TypeToken keeps the element type, so entries come back as VideoItem objects rather
        // than generic maps.
        return new Gson().fromJson(json, new TypeToken<List<VideoItem>>() {}.getType());
    }

    public void saveList(List<VideoItem> videos) {
        // The whole list is rewritten on each save, and apply makes the new list readable at once.
        preferences.edit().putString(key, new Gson().toJson(videos)).apply();
    }
}
