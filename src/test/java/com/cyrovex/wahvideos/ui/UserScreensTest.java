/*
 * Walks the account screens under Robolectric against the stub server: sign-in, a user profile,
 * the leaderboard, language choice, the permission screen, the referral code and the first-run
 * path that chains them. Each test builds an activity, drives it through view clicks, and checks
 * either what it wrote through PreferenceStore or which activity it started next, as read by
 * nextStarted. Network results arrive off the main thread, so tests wait with await or idle the
 * main looper before reading views. Where one screen hands off to the next, the next is built from
 * the captured Intent, so extras pass on exactly as the app sent them.
 */
package com.cyrovex.wahvideos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.ui.fragement.VideoFragmentActivity;
import com.cyrovex.wahvideos.util.PreferenceStore;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.cyrovex.wahvideos.StubServerTest;

/** Sign-in, profile, leaderboard, languages, the permission screen and the referral code, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest extends StubServerTest {
    /**
     * Preferences over the test application; Robolectric resets application state between tests,
     * and an unset key reads back here as an empty string, which the assertions take to mean not
     * logged in or not stored.
     */
    private PreferenceStore prefs;

    @Before
    public void setUp() {
        prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
    }

    /**
     * Consumes the next Intent the activity started and returns its short class name, such as
     * .ui.MainActivity, or null when nothing was started or the Intent has no component.
     */
    private static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getShortClassName();
    }

    /** The row shown at position, after a layout pass. */
    private static View row(RecyclerView list, int position) {
        // Idling the main looper for 20 ms lets pending layout and posted updates run so a holder
        // for position exists; if it still does not, the call throws NullPointerException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void loginChecksBothFieldsThenStoresTheSession() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.edit_text_name_login);
        EditText email = activity.findViewById(R.id.edit_text_email_login);
        // The name is checked first and the email only once the name passes, so each click shows
        // one error.
        activity.findViewById(R.id.button_login).performClick();
        assertEquals("Enter your name", name.getError());
        name.setText("Asha Rao");
        activity.findViewById(R.id.button_login).performClick();
        assertEquals("Enter your email", email.getError());
        // Gives any request time to complete; the session flag must still be empty, so an
        // incomplete form never signs in.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", prefs.getString("LOGGED"));

        email.setText("asha@example.com");
        activity.findViewById(R.id.button_login).performClick();
        // A successful sign-in finishes the activity; the session keys then hold the id and token
        // the stub server returns for this email, and a default image URL ending in grey.png.
        await(activity::isFinishing);
        assertEquals("TRUE", prefs.getString("LOGGED"));
        assertEquals("1", prefs.getString("ID_USER"));
        assertEquals("tok-asha-1", prefs.getString("TOKEN_USER"));
        assertEquals("Asha Rao", prefs.getString("NAME_USER"));
        assertTrue(prefs.getString("IMAGE_USER").endsWith("grey.png"));
    }

    @Test
    public void loginFailureKeepsTheForm() throws Exception {
        // Points the API base URL, set through a system property, at a local port where nothing
        // listens, so the sign-in call fails to connect.
        System.setProperty("wahvideos.api.url", "http://127.0.0.1:1/");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_text_name_login)).setText("New User");
        ((EditText) activity.findViewById(R.id.edit_text_email_login)).setText("new@example.com");
        activity.findViewById(R.id.button_login).performClick();
        // The failure shows the no-connection string as a toast, and the form must stay open with
        // no session stored.
        await(() -> activity.getString(R.string.no_connexion).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals("", prefs.getString("LOGGED"));
    }

    @Test
    public void profileFollowsAndListsVideosAndUsers() throws Exception {
        // Logged in as user 2 and viewing user 1's profile; on the stub server user 2 already
        // follows user 1, so the button starts as UnFollow.
        prefs.putString("LOGGED", "TRUE");
        prefs.putString("ID_USER", "2");
        prefs.putString("TOKEN_USER", "tok-ben-2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class)
                .putExtra("id", 1).putExtra("name", "Asha Rao").putExtra("image", server.baseUrl() + "grey.png");
        UserActivity activity = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        TextView follow = activity.findViewById(R.id.button_follow_user);
        ListView followers = activity.findViewById(R.id.list_view_followers);
        ListView following = activity.findViewById(R.id.list_view_following);
        RecyclerView videos = activity.findViewById(R.id.recycler_view_user_videos);
        // These values come from separate requests, so the wait covers all of them: the follow
        // state, both follower lists and the three videos.
        await(() -> follow.getText().toString().equals("UnFollow") && followers.getAdapter() != null
                && following.getAdapter() != null && videos.getAdapter().getItemCount() == 3);
        assertEquals("Asha Rao", ((TextView) activity.findViewById(R.id.text_view_name_user)).getText().toString());
        assertEquals(0, following.getAdapter().getCount());
        // The first follower row is user 2; tapping it opens that user's profile with the id and
        // name as extras.
        followers.getAdapter().getView(0, null, followers).performClick();
        Intent user = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(2, user.getIntExtra("id", 0));
        assertEquals("Ben Kumar", user.getStringExtra("name"));
        row(videos, 0).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoFragmentActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(7, video.getIntExtra("id", 0));

        // Unfollowing must both flip the label and remove user 2 from the followers list.
        follow.performClick();
        await(() -> follow.getText().toString().equals("Follow") && followers.getAdapter().getCount() == 0);
        // With the session flag cleared, the follow button goes to sign-in instead of calling the
        // server.
        prefs.putString("LOGGED", "");
        follow.performClick();
        assertEquals(".ui.LoginActivity", nextStarted(activity));
    }

    @Test
    public void leaderboardShowsMedalsAndOpensTheUser() throws Exception {
        LeaderboardActivity activity = Robolectric.buildActivity(LeaderboardActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view_leaderboard);
        // Waiting for a holder at position 2 ensures at least three rows are laid out before any
        // medal is read.
        await(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(2) != null);
        assertEquals("Asha Rao", ((TextView) row(list, 0).findViewById(R.id.user_name)).getText().toString());
        assertEquals("30000", ((TextView) row(list, 0).findViewById(R.id.coin)).getText().toString());
        // Position 2 is third place, so its medal must be created from the third drawable.
        assertEquals(R.drawable.third, shadowOf(((android.widget.ImageView) row(list, 2).findViewById(R.id.medal))
                .getDrawable()).getCreatedFromResId());
        row(list, 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("id", 0));
    }

    @Test
    public void languagesAreSavedAsTheIdsTheVideoListsSend() throws Exception {
        // Opened from the menu, after a first choice.
        prefs.putString("LANGUAGE_DEFAULT", "0");
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view_language);
        await(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(2) != null);
        // Rows are tapped as 2 then 1, yet the saved value is "1,2": the ids are stored
        // comma-separated and not in tap order, replacing the earlier "0".
        row(list, 2).findViewById(R.id.checked_text_item).performClick();
        row(list, 1).findViewById(R.id.checked_text_item).performClick();
        activity.findViewById(R.id.button_save_language).performClick();
        assertEquals("1,2", prefs.getString("LANGUAGE_DEFAULT"));
        // With a choice already stored, saving goes on to MainActivity.
        assertEquals(".ui.MainActivity", nextStarted(activity));
    }

    /** Taps the card and answers the permission request with the given result for all three. */
    private PermissionActivity answerPermissions(int result) {
        Application app = RuntimeEnvironment.getApplication();
        // READ_PHONE_STATE is granted to the app directly so reading the device id works once the
        // result reports success, and the telephony shadow supplies that id.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("device-42");
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        activity.findViewById(R.id.card_view_allow_permission).performClick();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Calling onRequestPermissionsResult by hand stands in for the system dialog, using the
        // request code and permissions the activity actually asked for; the result array has three
        // entries, one per permission requested.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result, result, result});
        return activity;
    }

    @Test
    public void firstRunGoesFromTheLauncherThroughPermissionsLanguagesAndReferral() throws Exception {
        // On first run storage permission is not granted, so the launcher finishes at once and
        // starts the permission screen.
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        assertEquals(".ui.PermissionActivity", nextStarted(launcher));
        PermissionActivity permission = answerPermissions(PackageManager.PERMISSION_GRANTED);
        // After the grant, the device id from the telephony service is stored in preferences.
        assertEquals("device-42", prefs.getString("device_id"));

        Intent next = shadowOf(permission).getNextStartedActivity();
        assertEquals(LanguageActivity.class.getName(), next.getComponent().getClassName());
        // Built from the permission screen's Intent so it sees that Intent exactly as sent; saving
        // here goes on to the referral screen, not to MainActivity as from the menu.
        LanguageActivity languages = Robolectric.buildActivity(LanguageActivity.class, next).setup().get();
        RecyclerView list = languages.findViewById(R.id.recycler_view_language);
        await(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(2) != null);
        assertEquals("English", ((TextView) row(list, 1).findViewById(R.id.checked_text_item)).getText().toString());
        languages.findViewById(R.id.button_save_language).performClick();

        next = shadowOf(languages).getNextStartedActivity();
        assertEquals(ReferAndEarn.class.getName(), next.getComponent().getClassName());
        ReferAndEarn refer = Robolectric.buildActivity(ReferAndEarn.class, next).setup().get();
        ((EditText) refer.findViewById(R.id.entercode)).setText("ABC123");
        // A six-character code is accepted and the referral screen moves on to MainActivity.
        refer.findViewById(R.id.right).performClick();
        assertEquals(".ui.MainActivity", nextStarted(refer));

        // Later, with the permissions granted, the launcher shows the feeds and the permission screen goes on to them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once storage permission is granted the launcher stays and starts nothing, and the
        // permission screen, answered again, goes straight to MainActivity this time.
        launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(launcher.isFinishing());
        assertNull(nextStarted(launcher));
        assertEquals(".ui.MainActivity", nextStarted(answerPermissions(PackageManager.PERMISSION_GRANTED)));
    }

    @Test
    public void deniedPermissionsStay() {
        // A denial starts nothing, keeps the screen open and leaves the device id unset, even
        // though READ_PHONE_STATE itself was granted to the app.
        PermissionActivity activity = answerPermissions(PackageManager.PERMISSION_DENIED);
        assertNull(nextStarted(activity));
        assertFalse(activity.isFinishing());
        assertEquals("", prefs.getString("device_id"));
    }

    @Test
    public void referralCodeNeedsSixCharactersAndCloseGoesOn() {
        ReferAndEarn activity = Robolectric.buildActivity(ReferAndEarn.class).setup().get();
        EditText code = activity.findViewById(R.id.entercode);
        // Three characters is under the six the screen requires, so the error is set on the field
        // and nothing starts.
        code.setText("ABC");
        activity.findViewById(R.id.right).performClick();
        assertEquals("Invalid Referral Code", code.getError());
        assertNull(nextStarted(activity));
        code.setText("ABC123");
        activity.findViewById(R.id.right).performClick();
        assertEquals(".ui.MainActivity", nextStarted(activity));

        ReferAndEarn closed = Robolectric.buildActivity(ReferAndEarn.class).setup().get();
        // The close button skips the code entirely and still continues to MainActivity.
        closed.findViewById(R.id.close).performClick();
        assertEquals(".ui.MainActivity", nextStarted(closed));
    }
}
