/*
 * Builds a profile from the launching intent's id, name and image, then fills it with four
 * independent requests: follow state, the first video page, followers and following. The follow
 * check and the follow toggle both set followButton's text, and every toggle answer reloads both
 * user lists. Videos scroll horizontally and are paged: page holds the next page to ask for, and
 * loading keeps the scroll listener from starting overlapping requests. All replies arrive on the
 * main thread, so the fields are never touched from two threads.
 */
package com.cyrovex.wahvideos.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.adapter.UserListAdapter;
import com.cyrovex.wahvideos.adapter.VideoRowAdapter;
import com.cyrovex.wahvideos.api.ApiClient;
import com.cyrovex.wahvideos.api.ApiService;
import com.cyrovex.wahvideos.model.ApiResponse;
import com.cyrovex.wahvideos.model.Follower;
import com.cyrovex.wahvideos.model.NameValue;
import com.cyrovex.wahvideos.model.VideoItem;
import com.cyrovex.wahvideos.util.PreferenceStore;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A user's profile (extras id, name, image): picture and name, follow / unfollow, the user's videos page by
 * page (a row opens the video) and the user's followers and following (a row opens that user's profile).
 */
public class UserActivity extends AppCompatActivity {

    /**
     * 0 when the intent carries no id extra, and that 0 is then sent in every request.
     */
    private int userId;
    /**
     * Index of the next page to request, starting at 0 and advanced only after a non-empty page
     * arrives.
     */
    private int page = 0;
    /**
     * True while a page request is in flight, so scroll events during it do not start a second
     * one.
     */
    private boolean loading = false;
    /**
     * The same list object is held by videoAdapter, so pages are added here and then announced
     * with notifyDataSetChanged.
     */
    private final List<VideoItem> videos = new ArrayList<>();
    private VideoRowAdapter videoAdapter;
    private Button followButton;
    private PreferenceStore prefs;
    private ApiService api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        prefs = new PreferenceStore(getApplicationContext());
        api = ApiClient.getClient().create(ApiService.class);
        userId = getIntent().getIntExtra("id", 0);
        String image = getIntent().getStringExtra("image");
        ((TextView) findViewById(R.id.text_view_name_user)).setText(getIntent().getStringExtra("name"));
        // Picasso refuses an empty path, so an empty or missing image is passed as null, which
        // shows the profile placeholder instead.
        Picasso.with(this).load(TextUtils.isEmpty(image) ? null : image).placeholder(R.drawable.profile)
                .error(R.drawable.profile).into((ImageView) findViewById(R.id.image_view_user));

        followButton = (Button) findViewById(R.id.button_follow_user);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFollow();
            }
        });
        RecyclerView videoList = (RecyclerView) findViewById(R.id.recycler_view_user_videos);
        videoList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        videoAdapter = new VideoRowAdapter(videos, this);
        videoList.setAdapter(videoAdapter);
        videoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollHorizontally(1) is false at the right edge; RecyclerView also calls
                // onScrolled after layout, so a first page too short to fill the screen can
                // request the next one without a swipe.
                if (!loading && !recyclerView.canScrollHorizontally(1)) {
                    loadVideos();
                }
            }
        });

        // The three loads below run in parallel and their replies may arrive in any order.
        checkFollow();
        loadVideos();
        loadUsers();
    }

    private void checkFollow() {
        // -1 stands for a signed-out viewer; ID_USER is parsed only when LOGGED says "TRUE".
        int me = prefs.getString("LOGGED").equals("TRUE") ? Integer.parseInt(prefs.getString("ID_USER")) : -1;
        api.getUser(userId, me).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response.isSuccessful() && response.body().getCode().equals(200)) {
                    for (NameValue value : response.body().getValues()) {
                        // Only the pair named follow is used: "true" shows UnFollow, any other
                        // value shows Follow.
                        if (value.getName().equals("follow")) {
                            followButton.setText(value.getValue().equals("true") ? "UnFollow" : "Follow");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                Toast.makeText(UserActivity.this, getString(R.string.no_connexion), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Needs a login; the server's answer says the new state (200 following, 202 not). */
    private void toggleFollow() {
        // A signed-out user is sent to the login screen instead, and the tap is not replayed after
        // logging in.
        if (!prefs.getString("LOGGED").equals("TRUE")) {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            return;
        }
        api.addFollow(userId, Integer.parseInt(prefs.getString("ID_USER")), prefs.getString("TOKEN_USER"),
                prefs.getString("player_id")).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // 200 means the user is now followed and 202 means no longer followed; any other
                // code leaves the button text as it was.
                if (response.isSuccessful() && response.body().getCode().equals(200)) {
                    followButton.setText("UnFollow");
                } else if (response.isSuccessful() && response.body().getCode().equals(202)) {
                    followButton.setText("Follow");
                }
                // Called for every answer, successful or not, so both lists show the server's
                // current state.
                loadUsers();
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                Toast.makeText(UserActivity.this, getString(R.string.no_connexion), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Adds the next page; an empty page leaves loading set, which ends the list. */
    private void loadVideos() {
        // Set before the request so that scrolling while it runs cannot queue another call for the
        // same page.
        loading = true;
        api.getUserVideos("created", prefs.getString("LANGUAGE_DEFAULT"), userId, page).enqueue(new Callback<List<VideoItem>>() {
            @Override
            public void onResponse(Call<List<VideoItem>> call, Response<List<VideoItem>> response) {
                if (response.isSuccessful() && !response.body().isEmpty()) {
                    for (VideoItem video : response.body()) {
                        videos.add(video);
                    }
                    // Advanced only after the items are added: after pages 0 and 1 have arrived
                    // page is 2, so the next request asks for page 2.
                    page++;
                    videoAdapter.notifyDataSetChanged();
                    loading = false;
                }
            }

            @Override
            public void onFailure(Call<List<VideoItem>> call, Throwable t) {
                // Clearing the flag lets the next scroll retry the same page, since page did not
                // advance.
                loading = false;
            }
        });
    }

    private void loadUsers() {
        // The two lists load independently; one failing does not affect the other.
        showUsers(api.getFollowers(userId), (ListView) findViewById(R.id.list_view_followers));
        showUsers(api.getFollowing(userId), (ListView) findViewById(R.id.list_view_following));
    }

    private void showUsers(Call<List<Follower>> call, final ListView list) {
        call.enqueue(new Callback<List<Follower>>() {
            @Override
            public void onResponse(Call<List<Follower>> call, Response<List<Follower>> response) {
                if (response.isSuccessful()) {
                    // A new adapter replaces the list's contents; an HTTP error leaves the
                    // previous list showing.
                    list.setAdapter(new UserListAdapter(response.body(), UserActivity.this));
                }
            }

            @Override
            public void onFailure(Call<List<Follower>> call, Throwable t) {
            }
        });
    }
}
