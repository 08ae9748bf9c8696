/*
 * Shows the logged-in user's notification log as a paged list, with a banner ad and the user's
 * active coin count. onCreate reads the user id from PreferenceStore, requests the coin balance,
 * sets up paging on scroll and pull-to-refresh, and then loads the first page. loadNotifications
 * builds a fresh adapter headed by an invite card and then marks notifications as seen.
 * loadNextPage appends later pages to that adapter. The page and canLoadMore fields are shared by
 * all three paths: each successful load advances page and reopens paging, and a refresh resets
 * both.
 */
package com.cyrovex.wahvideos.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.adapter.NotificationAdapter;
import com.cyrovex.wahvideos.api.ApiClient;
import com.cyrovex.wahvideos.api.ApiService;
import com.cyrovex.wahvideos.model.ApiResponse;
import com.cyrovex.wahvideos.model.Notification;
import com.cyrovex.wahvideos.model.NotificationLogResponse;
import com.cyrovex.wahvideos.util.PreferenceStore;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends AppCompatActivity {

     NotificationAdapter adapter;
    private List<Notification> items;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    //recylerview
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;
    /**
     * This is cleared before a page request and set again only when a non-empty page arrives. It
     * keeps repeated scroll events from sending duplicate requests.
     */
    private boolean canLoadMore = true;
    /**
     * Zero-based page number for the next getNotificationLog call.
     */
    private Integer page = 0;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout errorLayout;
    private TextView activeCoinsView;

    private AdView adView;


    /**
     * Stays 0 when the preferences do not say LOGGED is TRUE, and requests are then sent with 0.
     */
    private int userId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);


        adView = (AdView) findViewById(R.id.adView);

        items = new ArrayList<>();
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        activeCoinsView = (TextView) findViewById(R.id.myActiveCoins);
        PreferenceStore prefs= new PreferenceStore(getApplicationContext());
        // The coin balance is fetched only for a logged-in user, because it needs the stored
        // ID_USER.
        if(prefs.getString("LOGGED").toString().equals("TRUE")) {
            userId = Integer.parseInt(prefs.getString("ID_USER"));
            loadActiveCoins();
        }

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setTitle("Notification");
        findViewById(R.id.erning).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping the earnings area opens WithDrowActivity.
                Intent i = new Intent(NotificationActivity.this, WithDrowActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });


        //recyclerview start
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView = (RecyclerView) findViewById(R.id.notificatin);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refreshl_status_fragment);
        errorLayout = (LinearLayout) findViewById(R.id.linear_layout_page_error);
        // The refresh spinner appears between 0 and 300 pixels from the top.
        refreshLayout.setProgressViewOffset(false, 0, 300);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only downward scrolls can trigger paging, so scrolling back up never loads more.
                if (dy > 0) //check for scroll down
                {

                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    totalItemCount = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.getChildCount();

                    if (canLoadMore) {
                        // Example: first visible 12 plus 8 visible gives 20, which reaches a total
                        // of 20, so the next page is requested.
                        if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                           canLoadMore = false;
                           loadNextPage();
                        }
                    }
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts over from page 0 and replaces the list.
                page = 0;
                canLoadMore = true;
                loadNotifications();

            }
        });

        loadNotifications();

    }

    public void loadActiveCoins(){
        ApiService service = ApiClient.getClient().create(ApiService.class);

        Call<ApiResponse> call = service.getUserEarning(userId);

        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response.isSuccessful()) {
                    // The server answers with name/value pairs. The loop shows only the entry
                    // named active_coins, and the counter is left as is if none matches.
                    if (response.body().getCode().equals(200)) {
                        if(response.body().getValues().size()>0){
                            for (int i=0; i<response.body().getValues().size(); i++){
                                if(response.body().getValues().get(i).getName().equals("active_coins")) {
                                    activeCoinsView.setText(response.body().getValues().get(i).getValue());
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {

                // If the balance cannot be fetched, the earnings button is hidden.
                findViewById(R.id.erning).setVisibility(View.GONE);
            }
        });
    }
    private void loadNotifications() {
        refreshLayout.setRefreshing(true);
        ApiService service = ApiClient.getClient().create(ApiService.class);

        Call<NotificationLogResponse> call = service.getNotificationLog(userId, page);

        call.enqueue(new Callback<NotificationLogResponse>() {
            @Override
            public void onResponse(Call<NotificationLogResponse> call, Response<NotificationLogResponse> response) {
                refreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    if (response.body().getCode().equals(200)) {
                        // An empty, unsuccessful or non-200 response leaves the current list and
                        // error view unchanged.
                        if (response.body().getHistory().size() > 0) {
                            errorLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            items = response.body().getHistory();
                            Notification inviteCard = new Notification();
                            // View type 2 marks an invite card placed at position 0. The adapter
                            // list is therefore one longer than the server history.
                            inviteCard.setViewType(2);


                            items.add(0,inviteCard);

                            // A new adapter replaces the old one, so pages appended earlier are
                            // dropped on refresh.
                            adapter = new NotificationAdapter(items,NotificationActivity.this);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            // After the first page, page becomes 1, and the next scroll-triggered
                            // load asks for page 1.
                            page++;
                            canLoadMore = true;
                            // Notifications are marked as seen only after the first page has been
                            // shown.
                            markNotificationsSeen();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<NotificationLogResponse> call, Throwable t) {
                recyclerView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void loadNextPage() {
        // This call relies on the adapter that loadNotifications created. Scrolling down needs a
        // filled list, so that load has already succeeded.
        refreshLayout.setRefreshing(true);
        ApiService service = ApiClient.getClient().create(ApiService.class);

        Call<NotificationLogResponse> call = service.getNotificationLog(userId, page);

        call.enqueue(new Callback<NotificationLogResponse>() {
            @Override
            public void onResponse(Call<NotificationLogResponse> call, Response<NotificationLogResponse> response) {
                refreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    if (response.body().getCode().equals(200)) {
                        // If the page comes back empty, canLoadMore stays false and paging stops,
                        // which ends scrolling at the last page.
                        if (response.body().getHistory().size() > 0) {
                            errorLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // The items field now refers to this page only, and addItems passes it
                            // to the adapter that holds the full list.
                            items = response.body().getHistory();


                            adapter.addItems(items);
                            adapter.notifyDataSetChanged();
                            page++;
                            canLoadMore = true;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<NotificationLogResponse> call, Throwable t) {
                // A failed page load hides the whole list and shows the error layout in its place.
                recyclerView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Tells the server that this user's notifications are read. Both callbacks are empty, so the
     * outcome is not acted on.
     */
    public void markNotificationsSeen(){
        ApiService service = ApiClient.getClient().create(ApiService.class);

        Call<Integer> call = service.markNotificationRead(userId);

        call.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {

            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                // app icon in action bar clicked.
                super.onBackPressed();
                overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
                break;
            default:
                break;
        }
        // After going back, the home event still goes on to the superclass handler.
        return super.onOptionsItemSelected(item);
    }
}
