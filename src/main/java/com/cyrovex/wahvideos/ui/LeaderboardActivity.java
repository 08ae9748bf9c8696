/*
 * Fetches the leaderboard once in onCreate. When the reply is a success with code 200, it sets a
 * LeaderboardAdapter over the returned list. Otherwise, including on network failure, it shows the
 * no_connexion toast and the list stays empty.
 */
package com.cyrovex.wahvideos.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.adapter.LeaderboardAdapter;
import com.cyrovex.wahvideos.api.ApiClient;
import com.cyrovex.wahvideos.api.ApiService;
import com.cyrovex.wahvideos.model.Leaderboard;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The coin leaderboard from getLeaderboard, one LeaderboardAdapter row per user.
 */
public class LeaderboardActivity extends AppCompatActivity {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_leaderboard);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ApiClient.getClient().create(ApiService.class).getLeaderboard().enqueue(new Callback<Leaderboard>() {
            @Override
            public void onResponse(Call<Leaderboard> call, Response<Leaderboard> response) {
                // Both checks must pass: an HTTP success whose body carries code 200. A successful
                // HTTP status with any other code still gets the toast.
                if (response.isSuccessful() && response.body().getCode().equals(200)) {
                    // The adapter is created only here, on the main thread through ApiClient's
                    // callback executor, so the list is blank until the reply arrives.
                    recyclerView.setAdapter(new LeaderboardAdapter(response.body().getLeaderboard(), LeaderboardActivity.this));
                } else {
                    Toast.makeText(LeaderboardActivity.this, getString(R.string.no_connexion), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Leaderboard> call, Throwable t) {
                Toast.makeText(LeaderboardActivity.this, getString(R.string.no_connexion), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
