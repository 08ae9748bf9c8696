/*
 * Shows the user's earning log from the server a page at a time in a vertical RecyclerView, with
 * pull-to-refresh, endless scrolling and ads. The first load and each refresh call loadHistory for
 * page 0, which installs a new EarningHistoryAdapter. Reaching the end of the list calls
 * loadNextPage, which hands the next page to that same adapter. Both loaders share pageNumber and
 * canLoadMore: each successful page with entries advances pageNumber and re-enables loading, and
 * the scroll listener clears canLoadMore so scrolling starts no further request until a page
 * arrives. Leaving the screen shows an interstitial first when one has loaded.
 */
package com.cyrovex.wahvideos.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.adapter.EarningHistoryAdapter;
import com.cyrovex.wahvideos.api.ApiClient;
import com.cyrovex.wahvideos.api.ApiService;
import com.cyrovex.wahvideos.model.EarningLogEntry;
import com.cyrovex.wahvideos.model.EarningLogResponse;
import com.cyrovex.wahvideos.util.PreferenceStore;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class EarningHistory extends AppCompatActivity {

    private AdView adView;
    private Integer pageNumber = 0;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout errorLayout;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private EarningHistoryAdapter adapter;
    private List<EarningLogEntry> items;
    /**
     * Stays 0 unless the stored LOGGED flag is TRUE; every earning-log request sends this value.
     */
    private int userId;
    /**
     * Gate for endless scrolling: it is cleared before each next-page request and set again only
     * by a successful page with entries. An empty or failed page therefore stops scroll loading
     * until a pull-to-refresh.
     */
    private boolean canLoadMore = true;
    private int visibleCount;
    private int totalCount;
    private int firstVisibleItem;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earning_history);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setTitle("Earning History");
        PreferenceStore preferences = new PreferenceStore(this.getApplicationContext());
        if (preferences.getString("LOGGED").toString().equals("TRUE")) {
            // Integer.parseInt throws NumberFormatException if the stored ID is not a plain
            // number.
            this.userId = Integer.parseInt(preferences.getString("ID_USER"));
        }
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        items = new ArrayList<>();
        initInterstitialAd();
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView = (RecyclerView) findViewById(R.id.earninghistory);
        recyclerView.setLayoutManager(layoutManager);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refreshl_status_fragment);
        errorLayout = (LinearLayout) findViewById(R.id.linear_layout_page_error);
        // The spinner travels from offset 0 to 300 pixels when pulled or set refreshing.
        swipeRefresh.setProgressViewOffset(false, 0, 300);
        // load the next page once the list is scrolled to its end
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(dy > 0){
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    totalCount = layoutManager.getItemCount();
                    visibleCount = layoutManager.getChildCount();

                    if(canLoadMore){
                        // True once the last adapter position is on screen: for example, first
                        // visible 12 plus 8 visible children reaches a total of 20.
                        if (firstVisibleItem + visibleCount >= totalCount){
                            canLoadMore=false;
                            loadNextPage();
                        }
                    }
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts paging at page 0 and re-enables scroll loading, since an earlier empty
                // or failed page may have left it off.
                pageNumber = 0;
                canLoadMore = true;
                loadHistory();
            }
        });
        loadHistory();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // When interstitialAd.isLoaded() is true, leaving waits for the listener's
                // onAdClosed(), which loads a new interstitial and then finishes. Otherwise the
                // activity goes back at once.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            initInterstitialAd();
                            overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
                            EarningHistory.this.finish();
                        }
                    });
                    interstitialAd.show();
                    // With the ad shown, break leaves the switch, so the result comes from
                    // super.onOptionsItemSelected.
                    break;
                } else {
                    super.onBackPressed();
                    overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public void initInterstitialAd() {
        // A new InterstitialAd is created on each call, because a shown one is replaced after it
        // closes; the new object starts without the listener set on the old one.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_unit_id_interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // When no interstitial has loaded yet, the activity goes back at once without waiting.
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    initInterstitialAd();
                    overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
                    EarningHistory.this.finish();
                }
            });
            interstitialAd.show();
        } else {
            super.onBackPressed();
        }
    }

    private void loadHistory() {
        swipeRefresh.setRefreshing(true);
        // pageNumber is whatever the refresh set, normally 0, so the response replaces the whole
        // list.
        ApiClient.getClient().create(ApiService.class).getEarningLog(this.userId, this.pageNumber).enqueue(new Callback<EarningLogResponse>() {
            @Override
            public void onResponse(Call<EarningLogResponse> call, Response<EarningLogResponse> response) {
                swipeRefresh.setRefreshing(false);
                // A failed HTTP status, a code other than 200 or an empty history only stops the
                // spinner and leaves the list and error views as they were.
                if(response.isSuccessful() && response.body().getCode().equals(200) && response.body().getHistory().size()>0)
                {
                    errorLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    items = response.body().getHistory();
                    // A fresh adapter replaces any pages loaded before, so after a refresh the
                    // list shows just the first page.
                    adapter = new EarningHistoryAdapter(items, EarningHistory.this);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // Moves to the next page: after page 0 succeeds, the next scroll-end request
                    // asks for page 1.
                    pageNumber++;
                    canLoadMore = true;
                }
            }

            @Override
            public void onFailure(Call<EarningLogResponse> call, Throwable t) {
                // A network or conversion failure swaps the list for the error layout.
                recyclerView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Relies on the adapter created by a successful loadHistory, and on canLoadMore having been
     * cleared by the scroll listener before this call.
     */
    private void loadNextPage(){

        swipeRefresh.setRefreshing(true);
        ApiClient.getClient().create(ApiService.class).getEarningLog(this.userId, this.pageNumber).enqueue(new Callback<EarningLogResponse>() {
            @Override
            public void onResponse(Call<EarningLogResponse> call, Response<EarningLogResponse> response) {
                swipeRefresh.setRefreshing(false);
                if(response.isSuccessful() && response.body().getCode().equals(200) && response.body().getHistory().size()>0)
                {
                    errorLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // items now refers to this page only; addItems on the existing adapter is what
                    // adds it to the shown list.
                    items = response.body().getHistory();
                    adapter.addItems(items);
                    adapter.notifyDataSetChanged();
                    // Each appended page advances pageNumber by one, for example from 2 to 3 after
                    // page 2 arrives.
                    pageNumber++;
                    canLoadMore = true;
                }
            }

            @Override
            public void onFailure(Call<EarningLogResponse> call, Throwable t) {

                // Hides the pages already shown and leaves canLoadMore off, so only a
                // pull-to-refresh tries again.
                recyclerView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
            }
        });
    }

}
