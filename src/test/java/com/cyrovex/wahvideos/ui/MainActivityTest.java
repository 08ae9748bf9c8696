/*
 * Launches MainActivity against the stub server and checks its four feeds, its menu and the
 * screens they open. launch grants the storage permission and waits until all four tab fragments
 * exist. view then finds a view inside the fragment of a given type. showTab switches the pager
 * and idles the main looper so the fragment's work runs. titles binds a holder for each row of
 * view type 2, the video rows, and reads their titles, so feed contents compare in order without
 * scrolling. Server address changes go through the wahvideos.api.url system property.
 */
package com.cyrovex.wahvideos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyrovex.wahvideos.AppConfig;
import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.model.VideoItem;
import com.cyrovex.wahvideos.ui.fragement.FavoritesFragment;
import com.cyrovex.wahvideos.ui.fragement.FollowFragment;
import com.cyrovex.wahvideos.ui.fragement.HomeFragment;
import com.cyrovex.wahvideos.ui.fragement.PopularFragment;
import com.cyrovex.wahvideos.util.FavoritesStore;
import com.cyrovex.wahvideos.util.PreferenceStore;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.cyrovex.wahvideos.StubServerTest;

/** MainActivity and its four feeds as the app creates them, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StubServerTest {
    /**
     * Kept so tests can drive lifecycle steps such as recreate, pause and destroy after launch.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Launches the app as a returning user who has granted its permissions. */
    private void launch(Intent intent) throws InterruptedException {
        // Granted up front so the screen does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        // One fragment per tab; views are looked up only once all four exist.
        await(() -> activity.getSupportFragmentManager().getFragments().size() == 4);
    }

    private View view(Class<? extends Fragment> type, int id) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                // Returns from the first fragment of that type that the manager holds.
                return fragment.getView().findViewById(id);
            }
        }
        // Names the missing fragment type in the failure.
        throw new AssertionError(type.getSimpleName());
    }

    private void showTab(int position) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(position, false);
        // Without idling, the pager's fragment work would still be queued when the test reads the
        // views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The titles of the video rows the list holds, in order. */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows of other types carry no title and are skipped.
            if (list.getAdapter().getItemViewType(i) == 2) {
                RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 2);
                list.getAdapter().bindViewHolder(holder, i);
                titles.add(((TextView) holder.itemView.findViewById(R.id.text)).getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void homeShowsCategoriesThenLatestVideosWithAnAdAfterTheFourth() throws Exception {
        launch(new Intent());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("Home Popular Follow Favorites", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText()
                + " " + tabs.getTabAt(2).getText() + " " + tabs.getTabAt(3).getText());
        RecyclerView home = (RecyclerView) view(HomeFragment.class, R.id.recycler_view_status_fragment);
        // The list turns visible only after its load, so visibility is the signal that it can be
        // read.
        await(() -> home.getVisibility() == View.VISIBLE);
        int[] types = new int[home.getAdapter().getItemCount()];
        for (int i = 0; i < types.length; i++) {
            types[i] = home.getAdapter().getItemViewType(i);
        }
        // Position 1 holds the category strip and position 6 the ad, which follows the fourth
        // video row.
        assertEquals("[0, 1, 2, 2, 2, 2, 3, 2]", Arrays.toString(types));
        assertEquals(Arrays.asList("Goal of the week", "Rainy day blues", "Street drummers", "Dog learns to dance",
                "Last-ball six"), titles(home));
        RecyclerView categories = (RecyclerView) home.findViewHolderForAdapterPosition(1).itemView;
        // Ten categories plus the tile after the tenth, which a later test opens.
        assertEquals(11, categories.getAdapter().getItemCount());
        assertEquals("Funny", ((TextView) categories.getChildAt(0).findViewById(R.id.text_category)).getText());

        // A video row opens the video screen with the video's fields as extras.
        home.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.cyrovex.wahvideos.ui.fragement.VideoFragmentActivity", started.getComponent().getClassName());
        // The extras carry the first video's fields, here id 7 and 15 downloads.
        assertEquals(7, started.getExtras().getInt("id"));
        assertEquals("Goal of the week", started.getStringExtra("title"));
        assertEquals(15, started.getExtras().getInt("downloads"));
    }

    /** The live threads running a feed's free coins timer. */
    private static int coinTimers() {
        int count = 0;
        // Every live thread is scanned; a thread with any frame from the fragment package counts
        // once, thanks to the break.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                // Uses HomeFragment's package, so frames from any feed fragment in it count.
                if (frame.getClassName().startsWith(HomeFragment.class.getPackage().getName() + ".")) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    @Test
    public void homeKeepsTheCoinsButtonAtTheTopAndTheFeedsStopTheirTimersWithTheScreen() throws Exception {
        // The baseline is taken first, so threads left by other tests do not skew the counts.
        int timers = coinTimers();
        launch(new Intent());
        // Four new timers, one per feed.
        await(() -> coinTimers() == timers + 4);
        RecyclerView home = (RecyclerView) view(HomeFragment.class, R.id.recycler_view_status_fragment);
        await(() -> home.getVisibility() == View.VISIBLE);
        // A one-pixel scroll is enough to check that the up button stays hidden and the coins
        // button stays shown near the top.
        home.scrollBy(0, 1);
        assertEquals(View.GONE, view(HomeFragment.class, R.id.upFAB).getVisibility());
        assertEquals(View.VISIBLE, view(HomeFragment.class, R.id.gif1).getVisibility());
        controller.pause().stop().destroy();
        // Destroying the screen must end all four timers.
        await(() -> coinTimers() == timers);
    }

    @Test
    public void homeTryAgainLoadsOnceTheServerAnswers() throws Exception {
        // An address where nothing answers, so the first load fails and the error layout shows.
        System.setProperty("wahvideos.api.url", "http://127.0.0.1:1/");
        launch(new Intent());
        View error = view(HomeFragment.class, R.id.linear_layout_page_error);
        await(() -> error.getVisibility() == View.VISIBLE);
        // Pointed back at the stub before Try again, so the retry reaches a live server.
        System.setProperty("wahvideos.api.url", server.baseUrl());
        view(HomeFragment.class, R.id.button_try_again).performClick();
        RecyclerView home = (RecyclerView) view(HomeFragment.class, R.id.recycler_view_status_fragment);
        await(() -> home.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(5, titles(home).size());
    }

    @Test
    public void homeFreeCoinsAdAndInvitePopupWhenLoggedIn() throws Exception {
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        // Logged in as user 2 before launch, which is what brings up the invite popup.
        prefs.putString("LOGGED", "TRUE");
        prefs.putString("ID_USER", "2");
        launch(new Intent());
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog invite = ShadowDialog.getLatestDialog();
        invite.findViewById(R.id.contact).performClick();
        assertEquals(SyncContactActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Tapping contact both opens the sync screen and dismisses the popup.
        assertFalse(invite.isShowing());

        view(HomeFragment.class, R.id.gif1).performClick();
        // The coins button must award 10 coins, confirmed by the toast.
        await(() -> "10 Coins Added.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void popularListsVideosByDownloads() throws Exception {
        launch(new Intent());
        showTab(1);
        RecyclerView popular = (RecyclerView) view(PopularFragment.class, R.id.recycler_view_popular_fragment);
        await(() -> popular.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("Street drummers", "Cat meets cucumber", "Last-ball six", "Goal of the week",
                "Morning raga"), titles(popular));
    }

    @Test
    public void followAsksToLogInThenShowsFollowedVideosAfterLogin() throws Exception {
        launch(new Intent());
        // As after the phone is turned: the pager shows the fragments that Android restores.
        activity = controller.recreate().get();
        // After the recreate, the pager shows the fragments restored by the fragment manager, and
        // view finds those.
        showTab(2);
        View login = view(FollowFragment.class, R.id.linear_layout_follow_fragment_me);
        assertEquals(View.VISIBLE, login.getVisibility());
        // Logged out, the feed layout is hidden and the login prompt shows instead.
        assertEquals(View.GONE, view(FollowFragment.class, R.id.relative_layout_follow_fragment).getVisibility());
        view(FollowFragment.class, R.id.button_login_nav_follow_fragment).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The login screen stores the session; back on the main screen the Follow feed loads.
        PreferenceStore prefs = new PreferenceStore(activity);
        prefs.putString("LOGGED", "TRUE");
        prefs.putString("ID_USER", "2");
        // A pause and resume is what makes the Follow feed pick up the new session and load.
        controller.pause().resume();
        RecyclerView follow = (RecyclerView) view(FollowFragment.class, R.id.recycle_view_follow_fragment);
        await(() -> follow.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, login.getVisibility());
        assertEquals(Arrays.asList("Goal of the week", "Last-ball six", "Cat meets cucumber"), titles(follow));
    }

    @Test
    public void favoritesShowsEmptyThenTheStoredFavourites() throws Exception {
        launch(new Intent());
        showTab(3);
        assertEquals(View.VISIBLE, view(FavoritesFragment.class, R.id.imageView_empty_favorite).getVisibility());

        List<VideoItem> favourites = Arrays.asList(new Gson().fromJson("[{\"id\":1,\"title\":\"Cat meets cucumber\"},"
                + "{\"id\":3,\"title\":\"Last-ball six\"}]", VideoItem[].class));
        // Stored while the Favorites tab is shown; the switch to Follow and back is what the test
        // relies on before expecting the stored list.
        new FavoritesStore(activity).saveList(favourites);
        showTab(2);
        showTab(3);
        RecyclerView list = (RecyclerView) view(FavoritesFragment.class, R.id.recycle_view_home_favorite);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, view(FavoritesFragment.class, R.id.imageView_empty_favorite).getVisibility());
        assertEquals(Arrays.asList("Cat meets cucumber", "Last-ball six"), titles(list));
    }

    @Test
    public void menuAndNotificationExtrasOpenTheirScreens() throws Exception {
        // The extra asks the main screen to open this app's store page as soon as it starts.
        launch(new Intent().putExtra("activityToBeOpened", "RateUs"));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(AppConfig.storeUrl + "com.cyrovex.wahvideos", store.getDataString());
        // Recreating keeps the same Intent, yet the store page must not open a second time.
        activity = controller.recreate().get();
        assertNull(shadowOf(activity).getNextStartedActivity());

        int[] items = {R.id.action_notifications, R.id.action_refer, R.id.action_downloads, R.id.action_leaderboard,
                R.id.action_language, R.id.action_support};
        List<String> opened = new ArrayList<>();
        for (int item : items) {
            // Each menu item starts one screen, and that intent is consumed before the next click.
            shadowOf(activity).clickMenuItem(item);
            opened.add(shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName());
        }
        assertEquals(Arrays.asList(".ui.NotificationActivity", ".ui.RefrrelActivity", ".ui.DownloadsActivity",
                ".ui.LeaderboardActivity", ".ui.LanguageActivity", ".ui.SupportActivity"), opened);

        // A second launch with ClickBanner must open the store page of the package named in
        // "rediectto".
        launch(new Intent().putExtra("activityToBeOpened", "ClickBanner").putExtra("rediectto", "com.example.other"));
        assertEquals(AppConfig.storeUrl + "com.example.other", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void homeTileAfterTheTenthCategoryOpensTheGridOfEveryCategory() throws Exception {
        launch(new Intent());
        RecyclerView home = (RecyclerView) view(HomeFragment.class, R.id.recycler_view_status_fragment);
        await(() -> home.getVisibility() == View.VISIBLE);
        RecyclerView.Adapter categoryAdapter = ((RecyclerView) home.findViewHolderForAdapterPosition(1).itemView).getAdapter();
        // Bound directly at position 10, the tile after the tenth category, without needing it on
        // screen.
        RecyclerView.ViewHolder tile = categoryAdapter.createViewHolder(new FrameLayout(activity), 0);
        categoryAdapter.bindViewHolder(tile, 10);
        assertEquals(activity.getString(R.string.all_categories_status),
                ((TextView) tile.itemView.findViewById(R.id.text_category)).getText());
        tile.itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AllCategoryActivity.class.getName(), started.getComponent().getClassName());

        // Opened with the exact intent the tile sent, so whatever it carries reaches the grid.
        AllCategoryActivity all = Robolectric.buildActivity(AllCategoryActivity.class, started).setup().get();
        RecyclerView grid = all.findViewById(R.id.recycler_view_all_category);
        // The grid lists all twelve categories, and the wait also covers its first layout, so
        // child 0 exists.
        await(() -> grid.getAdapter().getItemCount() == 12 && grid.getChildCount() > 0);
        assertEquals("Funny", ((TextView) grid.getChildAt(0).findViewById(R.id.text_category)).getText());
    }

    @Test
    public void allCategoriesTryAgainReloadsAfterAFailure() throws Exception {
        // A failing address from the start, so the first load shows the error layout.
        System.setProperty("wahvideos.api.url", "http://127.0.0.1:1/");
        AllCategoryActivity all = Robolectric.buildActivity(AllCategoryActivity.class).setup().get();
        View error = all.findViewById(R.id.linear_layout_page_error);
        await(() -> error.getVisibility() == View.VISIBLE);
        System.setProperty("wahvideos.api.url", server.baseUrl());
        all.findViewById(R.id.button_try_again).performClick();
        RecyclerView grid = all.findViewById(R.id.recycler_view_all_category);
        await(() -> grid.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(12, grid.getAdapter().getItemCount());

        // A scroll while a pull to refresh is out finds the emptied grid, not stale rows.
        System.setProperty("wahvideos.api.url", "http://127.0.0.1:1/");
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, as a pull would call it; this depends on that field name in the support
        // library.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(all.findViewById(R.id.swipe_refreshl_all_category))).onRefresh();
        // A scroll made while the refresh is still out must find no rows, because the grid was
        // emptied when the refresh began.
        grid.scrollBy(0, 2000);
        assertEquals(0, grid.getChildCount());
        // The refresh then fails against the unanswering address, and the error layout comes back.
        await(() -> error.getVisibility() == View.VISIBLE);
    }
}
