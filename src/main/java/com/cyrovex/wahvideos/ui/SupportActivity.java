/*
 * Fetches this device's support history once on creation and always ends in showMessages, with the
 * fetched messages on success and an empty list on a failed request, an HTTP error or a null
 * history. Either way the input row is shown, so a message can be sent even when the history could
 * not be loaded. The adapter receives the activity twice, once for each of its two constructor
 * parameters that take it, and the stored ID_USER, which is "" when none was saved.
 */
package com.cyrovex.wahvideos.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.adapter.SupportAdapter;
import com.cyrovex.wahvideos.api.ApiClient;
import com.cyrovex.wahvideos.api.ApiService;
import com.cyrovex.wahvideos.model.SupportHistoryResponse;
import com.cyrovex.wahvideos.model.SupportMessage;
import com.cyrovex.wahvideos.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import es.dmoral.toasty.Toasty;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Support chat: this device's support history as message rows, then the input row that sends a
 * new message through SupportAdapter.
 */
public class SupportActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private PreferenceStore preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        setTitle("Support");
        preferences = new PreferenceStore(getApplicationContext());
        recyclerView = (RecyclerView) findViewById(R.id.support_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        // device_id reads as "" if it was never stored, and the request is still sent with that
        // value.
        apiService.getSupport(preferences.getString("device_id")).enqueue(new Callback<SupportHistoryResponse>() {
            @Override
            public void onResponse(Call<SupportHistoryResponse> call, Response<SupportHistoryResponse> response) {
                List<SupportMessage> messages = new ArrayList<>();
                // A null history is treated like an empty one rather than being passed to addAll.
                if (response.isSuccessful() && response.body().getSupportHistory() != null) {
                    messages.addAll(response.body().getSupportHistory());
                }
                showMessages(messages);
            }

            @Override
            public void onFailure(Call<SupportHistoryResponse> call, Throwable t) {
                Toasty.error(SupportActivity.this, "Connection problem", Toast.LENGTH_SHORT).show();
                // The input row is still shown after a network error, under the error toast.
                showMessages(new ArrayList<SupportMessage>());
            }
        });
    }

    /** Lists the messages as rows of type 2 with the input row (type 1) last. */
    private void showMessages(List<SupportMessage> messages) {
        for (SupportMessage message : messages) {
            // The list is always a fresh ArrayList built above, so marking rows and appending the
            // input row never changes the response body's own list.
            message.setViewType(2);
        }
        SupportMessage input = new SupportMessage();
        input.setViewType(1);
        // Added last so the input row sits below the whole history.
        messages.add(input);
        // A new adapter replaces any earlier one, so repeated calls never append twice.
        recyclerView.setAdapter(new SupportAdapter(messages, this, this, preferences.getString("ID_USER")));
    }
}
