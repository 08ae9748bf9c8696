/*
 * Works in two stages. onCreate loads getLanguageList, marks the first entry selected and shows
 * the list in a LanguageAdapter. The save button then calls save, which reads the adapter's
 * selected items. Until a non-empty list arrives, adapter stays null and the button does nothing.
 * onLanguageSelected is empty, so the selection state is kept only in the adapter.
 */
package com.cyrovex.wahvideos.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.adapter.LanguageAdapter;
import com.cyrovex.wahvideos.adapter.LanguageViewHolder;
import com.cyrovex.wahvideos.api.ApiClient;
import com.cyrovex.wahvideos.api.ApiService;
import com.cyrovex.wahvideos.model.Language;
import com.cyrovex.wahvideos.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Picks the video languages (the server's list, "All" with id 0 first) and stores their ids, comma-separated,
 * as LANGUAGE_DEFAULT, the language value the video lists send; then opens the referral code screen
 * after the first choice (nothing stored before, the first run), the main screen after a later one.
 */
public class LanguageActivity extends AppCompatActivity implements LanguageViewHolder.OnLanguageSelectedListener {

    private RecyclerView recyclerView;
    private LanguageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_language);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.button_save_language).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        ApiClient.getClient().create(ApiService.class).getLanguageList().enqueue(new Callback<List<Language>>() {
            @Override
            public void onResponse(Call<List<Language>> call, Response<List<Language>> response) {
                // An empty list is treated as a failure, since get(0) needs at least one entry;
                // because the first entry starts selected, saving without any taps stores its id
                // alone.
                if (response.isSuccessful() && !response.body().isEmpty()) {
                    response.body().get(0).setSelected(true);
                    adapter = new LanguageAdapter(LanguageActivity.this, response.body(), true, LanguageActivity.this);
                    recyclerView.setAdapter(adapter);
                } else {
                    Toast.makeText(LanguageActivity.this, getString(R.string.no_connexion), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<Language>> call, Throwable t) {
                Toast.makeText(LanguageActivity.this, getString(R.string.no_connexion), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onLanguageSelected(Language language) {
    }

    private void save() {
        // Null until the list loads, so a tap before then, or after a failed load, is ignored.
        if (adapter == null) return;
        List<String> ids = new ArrayList<>();
        for (Language language : adapter.getSelectedItems()) {
            ids.add(String.valueOf(language.getId()));
        }
        PreferenceStore prefs = new PreferenceStore(getApplicationContext());
        // Read before the put below; swapping the two lines would make every save look like a
        // later one.
        boolean firstChoice = prefs.getString("LANGUAGE_DEFAULT").isEmpty();
        // Selecting ids 0 and 3 stores "0,3". Selecting nothing stores an empty string, so the
        // next save counts as a first choice again.
        prefs.putString("LANGUAGE_DEFAULT", TextUtils.join(",", ids));
        Intent i = new Intent(getApplicationContext(), firstChoice ? ReferAndEarn.class : MainActivity.class);
        // CLEAR_TOP removes activities above an existing instance of the target, and finish closes
        // this screen so Back does not return to it.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
}
