/*
 * Runs the app under Robolectric against StubApiServer, passing the server's address through the
 * wahvideos.api.url system property before the activity is built. It grants the storage permission
 * so MainActivity shows the feeds rather than redirecting, then polls until the Home list has
 * rows. It walks the visible rows by view type and prints a text picture of the screen: title,
 * tabs with the selected one in brackets, then slides, categories, videos and banners.
 */
package com.cyrovex.wahvideos;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrovex.wahvideos.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubApiServer;

/**
 * The start command (README "Start"): starts the stub server in-process, launches MainActivity as
 * the launcher would for a returning user who has granted the permissions, waits for the Home feed and prints what the first screen shows. Its name
 * keeps it out of the normal test run; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, which baseUrl then reports.
        StubApiServer server = StubApiServer.start(0);
        // Set before the activity is built, so requests made during setup go to the stub server.
        System.setProperty("wahvideos.api.url", server.baseUrl());
        // A returning user: the permissions are granted, so the launcher shows the feeds, not the first-run screens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup drives the activity through create, start and resume, which starts the Home feed's
        // requests.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = activity.findViewById(R.id.recycler_view_status_fragment);
        // Up to 250 rounds of 20 ms, about five seconds; a timeout does not fail the run, it
        // prints whatever rows exist by then.
        for (int i = 0; i < 250 && (home.getVisibility() != View.VISIBLE || home.getChildCount() == 0); i++) {
            Thread.sleep(20);
            // Replies are posted to the main looper, so idling it is what lets them reach the Home
            // list.
            shadowOf(Looper.getMainLooper()).idle();
        }
        StringBuilder screen = new StringBuilder("\n=== " + activity.getTitle() + " (stub server " + server.baseUrl()
                + ") ===\nTabs:");
        TabLayout tabs = activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // With Home selected this builds " [Home] Popular Follow Favorites".
            screen.append(i == tabs.getSelectedTabPosition() ? " [" : " ").append(tabs.getTabAt(i).getText())
                    .append(i == tabs.getSelectedTabPosition() ? "]" : "");
        }
        for (int i = 0; i < home.getChildCount(); i++) {
            View row = home.getChildAt(i);
            // View types 0, 1 and 2 are read as slides, categories and a video; any other type is
            // printed as a banner ad.
            switch (home.getChildViewHolder(row).getItemViewType()) {
                case 0:
                    // Takes the row's first child as the slide text; it must be a TextView or the
                    // cast fails.
                    screen.append("\nSlides: ").append(((TextView) ((ViewGroup) row).getChildAt(0)).getText());
                    break;
                case 1:
                    screen.append("\nCategories:");
                    RecyclerView categories = (RecyclerView) row;
                    // Only categories the inner list has already laid out are printed, not every
                    // category in the data.
                    for (int c = 0; c < categories.getChildCount(); c++) {
                        screen.append(" ").append(((TextView) categories.getChildAt(c).findViewById(R.id.text_category)).getText());
                    }
                    break;
                case 2:
                    screen.append("\nVideo: ").append(((TextView) row.findViewById(R.id.text)).getText());
                    break;
                default:
                    screen.append("\nBanner ad");
            }
        }
        System.out.println(screen.append("\n").toString());
        server.stop();
    }
}
