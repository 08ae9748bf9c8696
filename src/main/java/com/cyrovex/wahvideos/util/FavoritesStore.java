/*
 * Binds VideoListStore to the key favorites_list, sharing one preferences file with history but
 * never its key.
 */
package com.cyrovex.wahvideos.util;

import android.content.Context;

/**
 * The videos marked as favourite on the video screen.
 */
public class FavoritesStore extends VideoListStore {

    public FavoritesStore(Context context) {
        super(context, "favorites_list");
    }
}
