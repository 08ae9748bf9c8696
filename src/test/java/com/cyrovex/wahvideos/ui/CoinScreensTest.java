/*
 * Exercises the coin screens as a logged-in seed user against the stub server, seeding server
 * state through the api before each screen opens. open writes the login keys into PreferenceStore
 * and builds the activity, and await polls until the background loads have reached the views. row
 * creates and binds a list row straight from the adapter, so rows can be inspected without layout.
 * started reads the next activity a screen launched, which is how every navigation check is made.
 */
package com.cyrovex.wahvideos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyrovex.wahvideos.AppConfig;
import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import com.cyrovex.wahvideos.StubServerTest;

/** The coin screens (notifications, refer and earn, withdrawal, payment status, earning history) against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class CoinScreensTest extends StubServerTest {

    /** Logs the seed user in and opens the screen with the Intent the app sends. */
    private static <T extends Activity> T open(Class<T> screen, int userId) {
        // The keys must be stored before the activity is built, since setup runs its creation with
        // whatever session PreferenceStore holds at that moment.
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("LOGGED", "TRUE");
        prefs.putString("ID_USER", "" + userId);
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The row at position as the list binds it. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Binding by hand gives a row for any position, even one that is not laid out on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String started(Activity screen) {
        // Consumes the recorded intent, so a second call sees the next launch, and fails on null
        // if there is none.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void notificationsShowTheInviteCardFirstAndAreTintedOnceRead() throws Exception {
        // Leaves a pending 26 ₹ redeem so the notification list has a row after the invite card.
        api.redeemCoins(1, 3, 26, "asha@upi").execute();
        NotificationActivity screen = open(NotificationActivity.class, 1);
        RecyclerView list = screen.findViewById(R.id.notificatin);
        // Waiting for the coin figure as well ensures both the list load and the balance load have
        // finished.
        await(() -> list.getAdapter() != null && text(screen.findViewById(R.id.myActiveCoins)).equals("4000"));
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 0).findViewById(R.id.invite).performClick();
        assertEquals(SyncContactActivity.class.getName(), started(screen));
        View row = row(list, 1);
        assertEquals("Your redeem request of 26 ₹ via UPI is pending", text(row.findViewById(R.id.earninginfo)));
        // White marks a notification that has not been read yet.
        assertEquals(Color.WHITE, ((CardView) row.findViewById(R.id.cvnotification)).getCardBackgroundColor().getDefaultColor());
        screen.findViewById(R.id.erning).performClick();
        assertEquals(WithDrowActivity.class.getName(), started(screen));

        // Opening the screen marks the notifications read on the server; the second visit waits
        // for that before expecting the tinted colour.
        await(() -> api.getNotificationCount(1).execute().body() == 0);
        NotificationActivity again = open(NotificationActivity.class, 1);
        RecyclerView seen = again.findViewById(R.id.notificatin);
        await(() -> seen.getAdapter() != null);
        assertEquals(Color.parseColor("#ECF3FF"),
                ((CardView) row(seen, 1).findViewById(R.id.cvnotification)).getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void referralScreenCopiesSharesAndAnswersEachReferCode() throws Exception {
        RefrrelActivity screen = open(RefrrelActivity.class, 2);
        // The refer code arriving marks the profile load as done, so the coin figure can be read
        // at once.
        await(() -> text(screen.findViewById(R.id.refercode)).equals("BEN2002"));
        assertEquals("1200", text(screen.findViewById(R.id.myActiveCoins)));
        screen.findViewById(R.id.refercode).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("BEN2002", clipboard.getText().toString());
        screen.findViewById(R.id.whatsappshare).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("*BEN2002*"));
        // The shared text must end with the store link for this app's own package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(AppConfig.storeUrl + screen.getPackageName()));

        // Order matters: the lowercase own code is expected to be refused like the uppercase one,
        // and CHIT3003 is refused only because ASHA1001 was accepted first.
        String[][] answers = {{"NOPE", "Invalid referral code"}, {"ben2002", "You cannot use your own referral code"},
                {"ASHA1001", "Wow! You have earned 500 coins."}, {"CHIT3003", "You have already used refer code before."}};
        for (String[] answer : answers) {
            screen.findViewById(R.id.getrefer).performClick();
            ((EditText) screen.referralDialog.findViewById(R.id.entercode)).setText(answer[0]);
            screen.referralDialog.findViewById(R.id.rr).performClick();
            // Each toast is awaited before the next code is entered, so one answer cannot be taken
            // for another.
            await(() -> answer[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        // 1200 plus the 500 earned by the one accepted code.
        assertEquals("1700", text(screen.findViewById(R.id.myActiveCoins)));
        screen.findViewById(R.id.contact).performClick();
        assertEquals(SyncContactActivity.class.getName(), started(screen));
    }

    @Test
    public void referralScreenOffersRetryWhenTheServerIsDown() throws Exception {
        // Points the api at an address where nothing answers, so the screen's first load fails.
        System.setProperty("wahvideos.api.url", "http://127.0.0.1:1/");
        RefrrelActivity screen = open(RefrrelActivity.class, 2);
        // The snackbar's views exist only once it is shown, so their presence means the failure
        // has reached the screen.
        await(() -> screen.findViewById(R.id.snackbar_text) != null);
        assertEquals(screen.getString(R.string.no_connexion), text(screen.findViewById(R.id.snackbar_text)));
        assertEquals(screen.getString(R.string.retry), text(screen.findViewById(R.id.snackbar_action)));
    }

    @Test
    public void redeemAboveTheMinimumSendsTheRequestAndOpensPaymentStatus() throws Exception {
        // One ad view lifts user 1 above the redeem minimum; the screen is then expected to show
        // 30010 coins as 30.01 ₹.
        api.addVideoAdsView(1, "p").execute();
        WithDrowActivity screen = open(WithDrowActivity.class, 1);
        await(() -> text(screen.findViewById(R.id.getrs)).equals("30.01"));
        assertEquals("30010", text(screen.findViewById(R.id.todaycoin)));
        assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(new Date()), text(screen.findViewById(R.id.date)));
        assertTrue(Arrays.asList(screen.getResources().getStringArray(R.array.array)).contains(text(screen.findViewById(R.id.information))));

        screen.findViewById(R.id.requestwithdraw).performClick();
        Dialog dialog = screen.requestDialog;
        // The dialog is expected to show the balance as the whole-rupee 30, not 30.01.
        assertEquals("30", text(dialog.findViewById(R.id.availableblance)));
        Spinner spinner = dialog.findViewById(R.id.spinner);
        await(() -> spinner.getAdapter() != null);
        // The choice reaches selectedAccount through the spinner's listener on the main looper,
        // hence the wait before sending.
        spinner.setSelection(2);
        ((EditText) dialog.findViewById(R.id.info)).setText("asha@upi");
        await(() -> "UPI".equals(screen.selectedAccount));
        // Two taps in a row; only the first may send a request.
        dialog.findViewById(R.id.sendreq).performClick();
        dialog.findViewById(R.id.sendreq).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(PaymentStatusActivity.class.getName(), started(screen));
        // A second tap while the first request is out sends nothing, so no failure toast follows.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one toast in total, so the second tap produced nothing.
        assertEquals(1, ShadowToast.shownToastCount());
        // The server's withdrawal history must hold the request with UPI as its payment method.
        assertEquals("UPI", api.getWithdrawalHistory(1).execute().body().getPayments().get(0).getPaymentVia());
    }

    @Test
    public void redeemAtTheMinimumOnlyShowsTheError() throws Exception {
        // Redeeming 5 ₹ leaves exactly 25.0 ₹, the stated minimum, which must still be refused.
        api.redeemCoins(1, 1, 5, "asha@upi").execute();
        WithDrowActivity screen = open(WithDrowActivity.class, 1);
        await(() -> text(screen.findViewById(R.id.getrs)).equals("25.0"));
        screen.findViewById(R.id.requestwithdraw).performClick();
        assertEquals("You don't have enough coins to redeem. Minimum 25 ₹ Required.", ShadowToast.getTextOfLatestToast());
        // No request dialog is built when the balance is too low.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void paymentStatusShowsTheRedeemWithItsStatusColour() throws Exception {
        api.redeemCoins(1, 3, 26, "asha@upi").execute();
        PaymentStatusActivity screen = open(PaymentStatusActivity.class, 1);
        RecyclerView list = screen.findViewById(R.id.paymentpanding);
        await(() -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals("asha@upi UPI 26 ₹ Pending", text(row.findViewById(R.id.name)) + " " + text(row.findViewById(R.id.paymentvia))
                + " " + text(row.findViewById(R.id.getcoin)) + " " + text(row.findViewById(R.id.status)));
        // Red marks the Pending status.
        assertEquals(Color.RED, ((TextView) row.findViewById(R.id.status)).getCurrentTextColor());
        // The row's rr view stays hidden for a pending payment.
        assertEquals(View.GONE, row.findViewById(R.id.rr).getVisibility());
    }

    @Test
    @Config(qualifiers = "h320dp")
    public void earningHistoryShowsAdViewsAndLoadsTheNextPageOnScroll() throws Exception {
        // Six ad views, one more than the five rows the first page is expected to hold.
        for (int i = 0; i < 6; i++) {
            api.addVideoAdsView(2, "p").execute();
        }
        EarningHistory screen = open(EarningHistory.class, 2);
        RecyclerView list = screen.findViewById(R.id.earninghistory);
        await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(5, list.getAdapter().getItemCount());
        View row = row(list, 0);
        // Each ad view is listed as 10 coins with the ads icon.
        assertEquals("10\nCoins", text(row.findViewById(R.id.coin)));
        assertEquals(R.drawable.earnads, shadowOf(((ImageView) row.findViewById(R.id.imageerning)).getDrawable()).getCreatedFromResId());
        // Scrolling past the shown rows must fetch the next page, which brings in the sixth entry.
        list.scrollBy(0, 1000);
        await(() -> list.getAdapter().getItemCount() == 6);
    }
}
