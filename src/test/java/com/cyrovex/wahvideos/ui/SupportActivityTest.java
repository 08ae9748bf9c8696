/*
 * Exercises the support chat screen against the stub server. openList builds the activity and
 * polls until its list has the expected rows, row forces a layout pass so a row view exists, and
 * send types into the input row and taps its button. The list holds the user's messages above a
 * single input row, so one row means no messages yet. Sent messages must survive reopening the
 * screen, short messages must be refused without being stored, and a reused reply row must drop
 * its reply colours.
 */
package com.cyrovex.wahvideos.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrovex.wahvideos.App;
import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.adapter.SupportAdapter;
import com.cyrovex.wahvideos.model.SupportMessage;
import com.cyrovex.wahvideos.util.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.cyrovex.wahvideos.StubServerTest;

@RunWith(RobolectricTestRunner.class)
public class SupportActivityTest extends StubServerTest {

    @Before
    public void setUp() {
        // Gives the support screen a stored device id before it opens in each test.
        new PreferenceStore(App.getContext()).putString("device_id", "device-9");
    }

    /** Opens the support screen and waits until its list holds the given number of rows. */
    private static RecyclerView openList(int rows) throws InterruptedException {
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.support_list);
        awaitRows(list, rows);
        return list;
    }

    private static void awaitRows(RecyclerView list, int rows) throws InterruptedException {
        // Polls up to 200 times with a 20 ms sleep, about four seconds, idling the main looper
        // each time so results posted from the network thread get delivered; the assert below then
        // fails with the actual count if the wait ran out.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() != rows); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    /** Lays the list out and returns the row view at position. */
    private static View row(RecyclerView list, int position) {
        // Without an exact measure and layout the RecyclerView has no children and
        // findViewByPosition returns null; 480 by 1600 pixels is enough room for the few rows
        // these tests use.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static void send(View inputRow, String text) {
        ((EditText) inputRow.findViewById(R.id.support_input_message)).setText(text);
        inputRow.findViewById(R.id.support_button).performClick();
    }

    @Test
    public void sentMessageIsStoredAndListedOnNextOpen() throws InterruptedException {
        // One row is the input row alone; after sending, the message takes position 0 and the
        // input row moves to position 1, whose view type is 1.
        RecyclerView list = openList(1);
        send(row(list, 0), "Coins not credited");
        // Typing on while the message is out changes neither what is sent nor what is listed.
        ((EditText) row(list, 0).findViewById(R.id.support_input_message)).setText("Also");
        awaitRows(list, 2);
        assertEquals("Coins not credited", ((TextView) row(list, 0).findViewById(R.id.support_message)).getText().toString());
        assertEquals("Message has been sent successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getItemViewType(1));

        // A fresh activity loads the list again, so two rows here show the message was stored and
        // not only displayed; the stored message is titled You.
        RecyclerView reopened = openList(2);
        View message = row(reopened, 0);
        assertEquals("You", ((TextView) message.findViewById(R.id.title)).getText().toString());
        assertEquals("Coins not credited", ((TextView) message.findViewById(R.id.support_message)).getText().toString());
        assertEquals(1, reopened.getAdapter().getItemViewType(1));

        // A row that showed a support reply, reused for the user's message, loses the reply colours.
        SupportAdapter adapter = (SupportAdapter) reopened.getAdapter();
        // The reply is inserted straight into the adapter's list, which shifts the user's message
        // to position 1; binding both into one type-2 holder mimics RecyclerView reusing a view,
        // and the check expects the ordinary message text colour.
        SupportMessage reply = new SupportMessage();
        reply.setIsReplay(1);
        reply.setViewType(2);
        adapter.messages.add(0, reply);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(reopened, 2);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals(Color.parseColor("#212121"), ((TextView) holder.itemView.findViewById(R.id.support_message)).getCurrentTextColor());
    }

    @Test
    public void tooShortMessageIsRefused() throws InterruptedException {
        RecyclerView list = openList(1);
        View input = row(list, 0);
        // Two characters are below the minimum length, so the error is set on the TextInputLayout
        // and no request goes out.
        send(input, "hi");
        assertEquals("Your message is too short",
                ((TextInputLayout) input.findViewById(R.id.support_input_layout_message)).getError().toString());
        // Reopening with still only the input row shows that the refused message was never stored.
        openList(1);
    }
}
