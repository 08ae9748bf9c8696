/*
 * Shows every category from the server in a two-column grid, with a banner ad, a retry button and
 * pull-to-refresh. onCreate reads the stored default language, builds the views in setupViews,
 * calls loadCategories, then attaches the swipe handler in setupRefreshListener. setupViews must
 * run before the other two, because they use the refresh layout, the adapter and the state layouts
 * it looks up. The activity owns the categories list and hands that same list to CategoryAdapter,
 * so each load refills it in place and notifies the adapter. A non-empty response replaces the
 * whole list.
 */
package com.cyrovex.wahvideos.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.adapter.CategoryAdapter;
import com.cyrovex.wahvideos.api.ApiClient;
import com.cyrovex.wahvideos.api.ApiService;
import com.cyrovex.wahvideos.model.Category;
import com.cyrovex.wahvideos.util.PreferenceStore;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class AllCategoryActivity extends AppCompatActivity {

    private PreferenceStore preferences;
    private Integer page = 0;
    /**
     * Starts as "0" and is replaced in onCreate by the LANGUAGE_DEFAULT preference.
     */
    private String language = "0";
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private CategoryAdapter adapter;
    private Boolean loading = false;
    /**
     * Shared with CategoryAdapter and only ever cleared and refilled, never reassigned, so the
     * adapter always sees the current items.
     */
    private List<Category> categories = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout errorLayout;
    private LinearLayout loadingLayout;
    private Button retryButton;
    private RelativeLayout loadMoreLayout;
    private boolean needsReload = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = new PreferenceStore(getApplicationContext());
        language = preferences.getString("LANGUAGE_DEFAULT");
        setContentView(R.layout.activity_all_category);

        // Shows the up arrow, which onOptionsItemSelected handles through android.R.id.home.
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setTitle(getResources().getString(R.string.all_categories_status));
        setupAdView();
        setupViews();
        loadCategories();
        setupRefreshListener();

    }

    /**
     * The banner becomes visible only when onAdLoaded fires, so an ad that never loads leaves the
     * AdView at the visibility the layout gives it.
     */
    private void setupAdView() {
        final AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse transition after the default back handling finishes the activity.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves like back, with the same reverse animation.
            case android.R.id.home:
                super.onBackPressed();
                overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Looks up every view that loadCategories and the refresh listener use, and binds the adapter
     * to the shared categories list.
     */
    public void setupViews(){

        loadMoreLayout = (RelativeLayout) findViewById(R.id.relative_layout_load_more);
        retryButton = (Button)findViewById(R.id.button_try_again);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry resets page and reloads without clearing first; the old items stay until a
                // non-empty response replaces them.
                page = 0;
                loadCategories();
            }
        });
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_refreshl_all_category);
        errorLayout = (LinearLayout)findViewById(R.id.linear_layout_page_error);
        loadingLayout = (LinearLayout)findViewById(R.id.linear_layout_load_all_category);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view_all_category);
        layoutManager = new GridLayoutManager(this, 2);
        adapter = new CategoryAdapter(categories, this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

    }

    public void setupRefreshListener(){
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and notifying before the request empties the grid at once, so stale
                // items are not shown while the new load runs.
                categories.clear();
                adapter.notifyDataSetChanged();
                page = 0;
                needsReload = true;
                loadCategories();

            }
        });
    }
    public void loadCategories(){

        // The spinner is turned on at the start of every request, and each of the three callback
        // paths turns it off again.
        refreshLayout.setRefreshing(true);
        ApiClient.getClient().create(ApiService.class).getCategoryList()
                .enqueue(new Callback<List<Category>>() {
                    @Override
                    public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                        if (response.isSuccessful()) {

                            // An empty body keeps the current list: after a swipe refresh it stays
                            // empty, yet the views still switch to the content state below.
                            if (response.body().size() != 0) {
                                // Clearing before copying keeps repeated loads from duplicating
                                // entries; for example, a 6-item response always leaves exactly 6
                                // items.
                                categories.clear();
                                for (int i = 0; i < response.body().size(); i++) {
                                    categories.add(response.body().get(i));
                                }

                                adapter.notifyDataSetChanged();
                            }

                            recyclerView.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.GONE);
                            refreshLayout.setRefreshing(false);

                        } else {

                            // A non-2xx response hides the grid and shows the error layout, whose
                            // retry button calls loadCategories again.
                            recyclerView.setVisibility(View.GONE);
                            loadingLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                            refreshLayout.setRefreshing(false);

                        }
                    }

                    // The failure callback ends with the same error display as
                    // the branch above.
                    @Override
                    public void onFailure(Call<List<Category>> call, Throwable t) {
                        recyclerView.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(false);
                    }
                });
    }
}
