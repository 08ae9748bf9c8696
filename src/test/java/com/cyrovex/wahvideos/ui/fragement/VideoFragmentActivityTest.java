/*
 * Tests the video screen end to end under Robolectric against the stub server. Most tests launch
 * VideoFragmentActivity from the very Intent a tap in the video grid produces, which rowIntent
 * gets through the real adapter, and one from the extras a notification carries. launch keeps the
 * activity in a field that text and click read. Effects on the server, such as view, download,
 * reaction and comment counts, are checked by fetching fresh state through the API client, with
 * await polling until it matches. setUp grants storage permission, since without it the screen
 * leaves for the permission screen.
 */
package com.cyrovex.wahvideos.ui.fragement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.adapter.VideoRowAdapter;
import com.cyrovex.wahvideos.model.VideoItem;
import com.cyrovex.wahvideos.ui.DownloadsActivityTest;
import com.cyrovex.wahvideos.ui.LoginActivity;
import com.cyrovex.wahvideos.ui.PermissionActivity;
import com.cyrovex.wahvideos.util.FavoritesStore;
import com.cyrovex.wahvideos.util.HistoryStore;
import com.cyrovex.wahvideos.util.PreferenceStore;
import com.google.android.exoplayer2.ExoPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.cyrovex.wahvideos.StubServerTest;

/** The video screen's features, each through the activity as a row or a notification opens it, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class VideoFragmentActivityTest extends StubServerTest {
    private Application app;
    private PreferenceStore prefs;
    /**
     * The activity under test, set by launch or directly by tests that drive the lifecycle
     * themselves; text and click always act on it.
     */
    private VideoFragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        prefs = new PreferenceStore(app);
        // FileProvider caches each authority's roots statically, and each test has its own storage directory.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Fetches the first two pages sorted by downloads on each call, so it always sees current
     * server counts; await lambdas call it repeatedly to watch a count change, and it fails the
     * test if the id is on neither page.
     */
    private VideoItem video(int id) throws Exception {
        List<VideoItem> all = new ArrayList<>(api.getVideosBy(0, "downloads", "0").execute().body());
        all.addAll(api.getVideosBy(1, "downloads", "0").execute().body());
        for (VideoItem v : all) if (v.getId() == id) return v;
        throw new AssertionError("no video " + id);
    }

    /** The Intent a tap on the video's row in the app's video grid starts. */
    private Intent rowIntent(int id) throws Exception {
        // A throwaway host activity receives the click, so the captured Intent carries exactly the
        // extras the grid sends; binding position 0 attaches the row's video before the click.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoRowAdapter adapter = new VideoRowAdapter(Collections.singletonList(video(id)), host);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(host), adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        holder.itemView.performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    private VideoFragmentActivity open(int id) throws Exception {
        return launch(rowIntent(id));
    }

    private VideoFragmentActivity launch(Intent intent) {
        activity = Robolectric.buildActivity(VideoFragmentActivity.class, intent).setup().get();
        return activity;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void logIn() {
        prefs.putString("LOGGED", "TRUE");
        prefs.putString("ID_USER", "2");
        prefs.putString("TOKEN_USER", "tok-ben-2");
    }

    private static boolean has(List<VideoItem> list, int id) {
        if (list != null) for (VideoItem v : list) if (v.getId() == id) return true;
        return false;
    }

    @Test
    public void opensFromARowsExtras() throws Exception {
        // The title, uploader and counts shown all come from the row's extras.
        open(1);
        assertEquals("Cat meets cucumber", text(R.id.text_view_fragement_video_title));
        assertEquals("Asha Rao", text(R.id.text_view_fragement_video_name_user));
        assertEquals("5", text(R.id.text_view_like_fragement_video));
        assertEquals("7", text(R.id.text_view_haha_fragement_video));
    }

    @Test
    public void opensFromANotificationsVideoData() throws Exception {
        VideoItem v = video(3);
        // The notification form passes the video as one JSON string; likes are given as 1534 so
        // the screen must format them as 1.5k, and the comment count text is built from comments.
        JSONObject data = new JSONObject().put("id", 3).put("title", v.getTitle()).put("userid", 1).put("user", v.getUser())
                .put("video", v.getVideo()).put("likes", 1534).put("woow", 4).put("comment", true).put("comments", 2);
        Intent intent = new Intent(app, VideoFragmentActivity.class);
        intent.putExtra("video_data", data.toString());
        intent.putExtra("from_notification", true);
        launch(intent);
        assertEquals("Last-ball six", text(R.id.text_view_fragement_video_title));
        assertEquals("1.5k", text(R.id.text_view_like_fragement_video));
        assertEquals("2 comments", text(R.id.text_view_comment_box_count));
    }

    @Test
    public void playerBuffersThenIsReadyAndTheLoadingBarFollows() throws Exception {
        // Only create runs, so the player is prepared while the activity is not yet started; it
        // begins in BUFFERING.
        ActivityController<VideoFragmentActivity> controller = Robolectric.buildActivity(VideoFragmentActivity.class, rowIntent(1)).create();
        activity = controller.get();
        View loading = activity.findViewById(R.id.progress_bar);
        assertEquals(ExoPlayer.STATE_BUFFERING, (int) activity.player.getPlaybackState());
        // Runs main-looper tasks one at a time, at most 200, until the loading bar appears, so it
        // is seen while buffering rather than after a full idle has already reached READY.
        for (int i = 0; i < 200 && loading.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Completing the lifecycle and idling lets the player reach READY, which must hide the
        // loading bar.
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ExoPlayer.STATE_READY, (int) activity.player.getPlaybackState());
        assertEquals(View.INVISIBLE, loading.getVisibility());
        // The full-screen button moves the player view out of main_media_frame to another parent;
        // a second press must put it back in the same frame.
        activity.playerView.findViewById(R.id.exo_full).performClick();
        assertTrue(activity.playerView.getParent() != activity.findViewById(R.id.main_media_frame));
        activity.playerView.findViewById(R.id.exo_full).performClick();
        assertTrue(activity.playerView.getParent() == activity.findViewById(R.id.main_media_frame));

        // Leaving the screen stops the player; coming back plays again.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Both the state and playWhenReady are checked, since READY alone also holds for a paused
        // player.
        assertEquals(ExoPlayer.STATE_READY, (int) activity.player.getPlaybackState());
        assertTrue(activity.player.getPlayWhenReady());
    }

    @Test
    public void withoutStoragePermissionTheScreenGoesToPermissionAndPlaysNothing() throws Exception {
        // Denying storage before create makes the screen start PermissionActivity during create
        // and never build the player, so the field stays null.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(VideoFragmentActivity.class, rowIntent(2)).create().get();
        assertEquals(PermissionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(activity.player);
    }

    @Test
    public void theViewIsCounted() throws Exception {
        open(2);
        // Opening the screen is what must raise video 2's view count on the server to 121.
        await(() -> video(2).getViews() == 121);
    }

    @Test
    public void relatedVideosFillAndLeaveOutThisOne() throws Exception {
        // Video 5's title is the one excluded below, so none of the four related rows may show it
        // or an empty title.
        open(5);
        RecyclerView related = activity.findViewById(R.id.rv_most_video1);
        // Waits for laid-out children as well as the adapter count, since getChildAt only reads
        // rows that have been laid out.
        await(() -> related.getAdapter().getItemCount() == 4 && related.getChildCount() == 4);
        for (int i = 0; i < 4; i++) {
            String title = ((TextView) related.getChildAt(i).findViewById(R.id.text)).getText().toString();
            assertFalse(title.isEmpty() || title.equals("Street drummers"));
        }
    }

    @Test
    public void eachReactionAddsTakingBackTheStoredOneAndRemoves() throws Exception {
        open(1);
        // Traced on video 1, which starts at 5 likes and 2 loves: like gives 6, switching to love
        // takes the like back to 5 and raises love to 3, and tapping love again drops it to 2.
        // reaction_1 tracks the current reaction, none after removal, and the server ends with the
        // starting counts.
        click(R.id.like_button_like_fragement_video);
        await(() -> text(R.id.text_view_like_fragement_video).equals("6"));
        assertEquals("like", prefs.getString("reaction_1"));
        click(R.id.like_button_love_fragement_video);
        await(() -> text(R.id.text_view_like_fragement_video).equals("5") && text(R.id.text_view_love_fragement_video).equals("3"));
        assertEquals("love", prefs.getString("reaction_1"));
        click(R.id.like_button_love_fragement_video);
        await(() -> text(R.id.text_view_love_fragement_video).equals("2"));
        assertEquals("none", prefs.getString("reaction_1"));
        assertEquals(5, (int) video(1).getLike());
        assertEquals(2, (int) video(1).getLove());
    }

    @Test
    public void commentsOpenListAndPostAsBase64() throws Exception {
        // User 1's comment on video 1 is added through the API already in the encoded form the
        // server stores; the list must show it decoded.
        api.addComment("1", 1, "Rmlyc3Qh\n").execute();
        logIn();
        open(1);
        click(R.id.like_botton_comment_activity_gif);
        RecyclerView list = activity.findViewById(R.id.recycle_view_comment);
        await(() -> list.getAdapter().getItemCount() == 1);
        ((EditText) activity.findViewById(R.id.edit_text_comment_add)).setText("Namaste ü");
        click(R.id.image_button_comment_add);
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("2 comments", text(R.id.text_view_comment_box_count));
        assertEquals("TmFtYXN0ZSDDvA==\n", api.getComments(1).execute().body().get(1).getContent());
        // Rows are read through the local row helper, which binds its own holder, so the check
        // does not depend on layout.
        assertEquals("Asha Rao First!", row(list, 0));
        assertEquals("Ben Kumar Namaste ü", row(list, 1));
    }

    @Test
    public void aNewUsersCommentShowsTheProfilePlaceholder() throws Exception {
        // The new user is registered with no image; the comment below is posted as user 4, the id
        // this registration is expected to receive.
        api.registerUser("Dev Mehta", "dev@example.com", null, null, "email", "", "", "").execute();
        api.addComment("4", 1, "SGk=\n").execute();
        open(1);
        click(R.id.like_botton_comment_activity_gif);
        RecyclerView list = activity.findViewById(R.id.recycle_view_comment);
        await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("Dev Mehta Hi", row(list, 0));
        // With no image on file the comment row must fall back to the profile drawable.
        assertEquals(R.drawable.profile, shadowOf(((android.widget.ImageView) list.getChildAt(0)
                .findViewById(R.id.image_view_comment_user)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aVideoWithCommentsOffHidesTheCommentSection() throws Exception {
        assertEquals(View.VISIBLE, open(1).findViewById(R.id.relative_layout_comment_section).getVisibility());
        // Video 6 has comments turned off on the server, so the whole section is GONE rather than
        // merely empty.
        assertEquals(View.GONE, open(6).findViewById(R.id.relative_layout_comment_section).getVisibility());
    }

    /** The user and the content a comment row shows. */
    private static String row(RecyclerView list, int position) {
        // Creates and binds a fresh holder of view type 0 instead of reading a laid-out child, so
        // any position can be read whether or not it is on screen.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.text_view_comment_user)).getText() + " "
                + ((TextView) holder.itemView.findViewById(R.id.text_view_comment_content)).getText();
    }

    @Test
    public void loggedOutCommentAndFollowOpenLogin() throws Exception {
        // No session is stored, so both sending a comment and following start LoginActivity
        // instead of calling the server.
        open(1);
        ((EditText) activity.findViewById(R.id.edit_text_comment_add)).setText("hi");
        click(R.id.image_button_comment_add);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(R.id.button_follow_user_activity);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void followTogglesAndShowsTheServersState() throws Exception {
        logIn();
        open(1);
        // Logged in as user 2, who follows video 1's uploader on the server, so the label first
        // reads UnFollow; each tap then waits for the server's answer before the label changes.
        await(() -> text(R.id.button_follow_user_activity).equals("UnFollow"));
        click(R.id.button_follow_user_activity);
        await(() -> text(R.id.button_follow_user_activity).equals("Follow"));
        click(R.id.button_follow_user_activity);
        await(() -> text(R.id.button_follow_user_activity).equals("UnFollow"));
    }

    @Test
    public void favouriteToggles() throws Exception {
        // Favourites are kept locally through FavoritesStore, so each toggle is checked straight
        // after the tap without waiting.
        open(3);
        click(R.id.like_button_fav_fragement_video);
        assertTrue(has(new FavoritesStore(app).getList(), 3));
        click(R.id.like_button_fav_fragement_video);
        assertFalse(has(new FavoritesStore(app).getList(), 3));
    }

    @Test
    public void theInterstitialGateParksTheActionUntilTheAdCloses() throws Exception {
        // A last-ad time long in the past makes an interstitial due, so the favourite tap is held
        // back and the store is still empty right after it; idling the main looper lets the ad
        // close and the parked action run.
        prefs.putString("LAST_DATE_ADS", "2000-01-01 00:00:00");
        open(3);
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.like_button_fav_fragement_video);
        assertNull(new FavoritesStore(app).getList());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(has(new FavoritesStore(app).getList(), 3));
    }

    @Test
    public void downloadSavesRecordsAndSharesThroughTheChooser() throws Exception {
        open(2);
        // The more button downloads the file, records it in history and then offers a share
        // chooser; the file is named from the title and id joined by an underscore, in the app's
        // folder on external storage, and its bytes must match the served media file.
        click(R.id.like_button_more_fragement_video);
        await(() -> new HistoryStore(app).getList() != null);
        File file = new File(Environment.getExternalStorageDirectory(), "Wah! Videos/Morning raga_2.mp4");
        assertEquals(file.getPath(), new HistoryStore(app).getList().get(0).getLocal());
        assertArrayEquals(Files.readAllBytes(new File("stubs/media/clip.mp4").toPath()), Files.readAllBytes(file.toPath()));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is a content URI under the app's FileProvider authority rather than a
        // file path, which is why setUp clears the provider cache.
        assertEquals("com.cyrovex.wahvideos.provider", stream.getAuthority());
        // The server's download count for video 2 must rise to 11.
        await(() -> video(2).getDownloads() == 11);
    }

    @Test
    public void aFailedDownloadSaysSoUnderTheButton() throws Exception {
        // Replacing the video extra with a URL the server does not serve makes the download fail;
        // the label under the button must return to Download.
        launch(rowIntent(2).putExtra("video", server.baseUrl() + "media/missing.mp4"));
        click(R.id.like_button_download_fragement_video);
        await(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Download", text(R.id.downloadname));
    }

    @Test
    public void shareToAnAppThatIsNotInstalledToastsAndToAnInstalledOneSends() throws Exception {
        // With activity checking on, starting an Intent that nothing resolves throws, and the
        // screen must turn that into a not-installed toast.
        shadowOf(app).checkActivities(true);
        open(4);
        click(R.id.like_button_whatsapp_fragement_video);
        await(() -> "WhatsApp is not installed".equals(ShadowToast.getTextOfLatestToast()));
        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.ShareActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("video/*");
        // Registering an activity with a SEND filter for video types makes the same tap resolve;
        // the sent Intent must then target that package and carry a stream.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(whatsApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(whatsApp, filter);
        click(R.id.like_button_whatsapp_fragement_video);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void downloadsListsAFileDownloadedHere() throws Exception {
        open(2);
        // The save toast marks the end of the download; the downloads screen must then list
        // exactly that one file under its title.
        click(R.id.like_button_download_fragement_video);
        await(() -> "Video saved to your downloads".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView list = DownloadsActivityTest.openDownloads().findViewById(R.id.recycler_view_image_downloads);
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(holder, 0);
        assertEquals("Morning raga", ((TextView) holder.itemView.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void countsAreShortenedPerThousand() {
        // Counts under 1000 are shown whole; from 1000 they are divided and cut to one decimal,
        // not rounded, so 1999 gives 1.9k, a zero decimal is dropped so 2000 gives 2k, millions
        // use M, and the sign is kept so -1234 gives -1.2k.
        assertEquals("999", VideoFragmentActivity.formatCount(999));
        assertEquals("1.9k", VideoFragmentActivity.formatCount(1999));
        assertEquals("2k", VideoFragmentActivity.formatCount(2000));
        assertEquals("2.5M", VideoFragmentActivity.formatCount(2_500_000));
        assertEquals("-1.2k", VideoFragmentActivity.formatCount(-1234));
    }
}
