/*
 * Runs the contact sync against a fake phone contacts provider and the stub server, as logged-in
 * user 3. setUp clears PhoneContacts, registers it under the contacts authority and stores the
 * session. syncAndOpenDetails fills the provider, grants the permission, waits for
 * SyncContactActivity to finish and opens the ContactDetailsActivity it started. rows lays the
 * list out and flattens each row's texts, marking disabled ones with "(off)", so whole screens
 * compare as lists of strings.
 */
package com.cyrovex.wahvideos.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.util.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.cyrovex.wahvideos.StubServerTest;

/** Syncing the phone's contacts and following or inviting them, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends StubServerTest {

    /** The phone's contacts provider: serves ROWS to any query, in the columns asked for. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Static so tests can fill it before the provider is queried; each row needs one value per
         * projected column, since MatrixCursor.addRow rejects a row of any other length.
         */
        static final List<Object[]> ROWS = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Selection, arguments and order are ignored: every query gets all of ROWS in
            // insertion order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) cursor.addRow(row);
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // ROWS is static, so it is emptied to keep one test's contacts out of the next.
        PhoneContacts.ROWS.clear();
        // Registered under ContactsContract.AUTHORITY, so the app's queries on contacts URIs reach
        // PhoneContacts.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        PreferenceStore prefs = new PreferenceStore(app);
        prefs.putString("LOGGED", "TRUE");
        prefs.putString("ID_USER", "3");
    }

    /** Each row's texts joined by " | ", after laying the list out. */
    private static List<String> rows(RecyclerView list) {
        // Without a measure and layout the list has no child views; 4000 pixels leaves room for
        // all five rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(list.getChildAt(i), texts);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    private static void texts(View view, List<String> texts) {
        if (view instanceof TextView) {
            // Disabled texts get an "(off) " prefix, which is how the Following and Invited
            // buttons show up as no longer active.
            texts.add((view.isEnabled() ? "" : "(off) ") + ((TextView) view).getText());
        } else {
            // Every view that is not a TextView is cast to ViewGroup, so a row may hold only text
            // views and groups of them.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Syncs Asha and Ben (seed users) and an unknown number, then opens the screen the sync starts. */
    private RecyclerView syncAndOpenDetails() throws InterruptedException {
        PhoneContacts.ROWS.add(new Object[]{"Asha", "+91 98765 00001"});
        PhoneContacts.ROWS.add(new Object[]{"Ben", "9876500002"});
        PhoneContacts.ROWS.add(new Object[]{"Zed", "9000000000"});
        // Granted before the activity is built, so the sync starts without asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        final Activity sync = Robolectric.buildActivity(SyncContactActivity.class).setup().get();
        // The sync screen finishes itself after starting the details screen.
        await(sync::isFinishing);
        Intent next = shadowOf(sync).getNextStartedActivity();
        assertEquals(ContactDetailsActivity.class.getName(), next.getComponent().getClassName());
        return openDetails(next);
    }

    private RecyclerView openDetails(Intent intent) throws InterruptedException {
        final RecyclerView list = Robolectric.buildActivity(ContactDetailsActivity.class, intent).setup().get().findViewById(R.id.rvContacts);
        // Five rows: two section headers, the two matched seed users and the one contact to
        // invite.
        await(() -> list.getAdapter().getItemCount() == 5);
        return list;
    }

    @Test
    public void syncShowsBothSectionsWithDecryptedNumbers() throws Exception {
        // Asha keeps the number exactly as stored on the phone, country code and spaces included.
        assertArrayEquals(new String[]{"Your contacts on Wah Videos (2)", "Asha | +91 98765 00001 | Follow",
                "Ben | 9876500002 | Follow", "Invite your other contacts (1)", "Zed | 9000000000 | Invite"},
                rows(syncAndOpenDetails()).toArray());
    }

    @Test
    public void followAndInviteChangeTheRowsAndTheServerKeepsThem() throws Exception {
        final RecyclerView list = syncAndOpenDetails();
        // Lays the list out first, since findViewHolderForAdapterPosition finds only attached
        // holders.
        rows(list);
        // Position 2 is Ben's row and position 4 is Zed's, going by the section order above.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btnContactAction).performClick();
        list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.btnContactAction).performClick();
        await(() -> rows(list).get(4).endsWith("Invited") && rows(list).get(2).endsWith("Following"));
        List<String> expected = Arrays.asList("Your contacts on Wah Videos (2)", "Asha | +91 98765 00001 | Follow",
                "Ben | 9876500002 | (off) Following", "Invite your other contacts (1)", "Zed | 9000000000 | (off) Invited");
        assertEquals(expected, rows(list));
        // A fresh details screen without the sync's intent must show the same states, which proves
        // the follow and the invite were stored on the server.
        assertEquals(expected, rows(openDetails(new Intent(app, ContactDetailsActivity.class))));
    }

    @Test
    public void backAndUpGoToRefrrelActivity() throws Exception {
        for (int up = 0; up < 2; up++) {
            Activity details = Robolectric.buildActivity(ContactDetailsActivity.class).setup().get();
            // The first round presses back and the second taps the home (up) button.
            if (up == 1) shadowOf(details).clickMenuItem(android.R.id.home); else details.onBackPressed();
            await(details::isFinishing);
            Intent next = shadowOf(details).getNextStartedActivity();
            assertEquals(RefrrelActivity.class.getName(), next.getComponent().getClassName());
            // Exactly FLAG_ACTIVITY_CLEAR_TOP, with no other flag.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        }
    }

    @Test
    public void asksForContactsThenShowsWhyNothingWasSynced() {
        Activity sync = Robolectric.buildActivity(SyncContactActivity.class).setup().get();
        // Built without the permission, the screen must ask for READ_CONTACTS alone.
        String[] asked = shadowOf(sync).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, asked);
        TextView message = sync.findViewById(R.id.tvSyncMessage);
        // The denial is delivered by hand, with the request code and permissions the screen asked
        // for.
        sync.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Allow access to your contacts to sync them", message.getText().toString());

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        sync.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        // With the permission granted but no rows in the provider, the screen explains and stays
        // open instead of finishing.
        assertEquals("No contacts found on this phone", message.getText().toString());
        assertFalse(sync.isFinishing());
    }
}
