/*
 * Binds VideoListStore to its own key, history_list, kept apart from the favourites list.
 */
package com.cyrovex.wahvideos.util;

import android.content.Context;

/**
 * The downloaded videos, each with the path of its file as local.
 */
public class HistoryStore extends VideoListStore {

    public HistoryStore(Context context) {
        super(context, "history_list");
    }
}
