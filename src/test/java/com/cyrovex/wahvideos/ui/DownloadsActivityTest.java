/*
 * Checks how DownloadsActivity turns the list stored in HistoryStore into rows. Before anything is
 * stored, the empty image shows. Six entries are then stored with one file missing. Each opening
 * must list only the existing files plus one ad row of view type 3. The store must also be
 * rewritten without the missing entry, so the ad's position moves on the next opening.
 */
package com.cyrovex.wahvideos.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.model.VideoItem;
import com.cyrovex.wahvideos.util.HistoryStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Downloads' list rules: files that are gone are dropped, an ad row follows every fourth stored entry. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsActivityTest {

    /** Opens Downloads as the main screen's menu does. */
    public static DownloadsActivity openDownloads() {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.cyrovex.wahvideos.ui.DownloadsActivity");
        return Robolectric.buildActivity(DownloadsActivity.class, intent).setup().get();
    }

    @Test
    public void listsExistingFilesWithAnAdRowAfterEveryFourthAndTheEmptyImageWhenNone() throws Exception {
        DownloadsActivity downloads = openDownloads();
        // Nothing is stored yet at this first opening.
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.imageView_empty_favorite).getVisibility());

        Application app = RuntimeEnvironment.getApplication();
        List<VideoItem> stored = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            File file = new File(app.getFilesDir(), "v" + i + ".mp4");
            // v1 is the one file left uncreated, so it counts as gone.
            if (i != 1) file.createNewFile();
            VideoItem video = new VideoItem();
            video.setId(i);
            // Only the id and the local path are set; the path is what decides whether an entry
            // still exists.
            video.setLocal(file.getPath());
            stored.add(video);
        }
        new HistoryStore(app).saveList(stored);
        // Stored v0..v5 with v1 gone: v0 v2 v3 ad v4 v5; the store keeps v0 v2 v3 v4 v5, so the next
        // opening puts the ad after v4, the fourth stored entry.
        for (int adAt = 3; adAt <= 4; adAt++) {
            // Each pass opens a new screen, so the second pass sees the store that the first one
            // rewrote.
            downloads = openDownloads();
            RecyclerView list = downloads.findViewById(R.id.recycler_view_image_downloads);
            assertEquals(View.GONE, downloads.findViewById(R.id.imageView_empty_favorite).getVisibility());
            // Five remaining files plus one ad row.
            assertEquals(6, list.getAdapter().getItemCount());
            assertEquals(3, list.getAdapter().getItemViewType(adAt));
        }
    }
}
