/*
 * Lists the video entries kept in HistoryStore whose local files still exist, in a vertical
 * RecyclerView driven by PopularVideosAdapter, with a banner ad and pull-to-refresh. onCreate runs
 * its steps in a fixed order: layout, view binding in initViews, the first loadDownloads, the ad
 * request, then the refresh listener. loadDownloads refills the items list the adapter was built
 * over and adds view-type-3 rows among the entries. It then writes the surviving entries back to
 * the store, so a missing file removes its entry from history.
 */
package com.cyrovex.wahvideos.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.adapter.PopularVideosAdapter;
import com.cyrovex.wahvideos.model.Category;
import com.cyrovex.wahvideos.model.VideoItem;
import com.cyrovex.wahvideos.util.HistoryStore;
import com.cyrovex.wahvideos.util.PreferenceStore;
import com.e.a.a.c_2;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadsActivity extends AppCompatActivity {

    private PreferenceStore preferences;
    private RecyclerView recyclerView;
    private ImageView emptyImage;
    private SwipeRefreshLayout swipeRefresh;
    private Integer page=0;
    private String language="0";
    private Boolean loading=false;
    private c_2 loadingDialog;
    /**
     * Rows shown by the adapter: kept download entries with view-type-3 rows mixed in;
     * loadDownloads rebuilds it in place.
     */
    private List<VideoItem> items;
    private List<Category> rows;
    private boolean reload=true;
    private PopularVideosAdapter adapter;
    private RelativeLayout loadMoreLayout;
    private Button tryAgainButton;
    private LinearLayout errorLayout;
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.items=new ArrayList<>();
        this.rows=new ArrayList<>();
        preferences=new PreferenceStore(this.getApplicationContext());
        language=preferences.getString("LANGUAGE_DEFAULT");
        // The layout must be set before initViews, whose findViewById calls would otherwise find
        // no views.
        setContentView(R.layout.activity_downloads);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setTitle("Downloads");
        initViews();
        // Needs initViews first, since loadDownloads uses swipeRefresh, the adapter, recyclerView
        // and emptyImage.
        loadDownloads();
        loadAd();
        setupRefreshListener();
    }

    private void loadAd(){
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The banner is made visible only after an ad has actually loaded; until then it
                // keeps the visibility the layout gives it.
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.back_enter,R.anim.back_exit);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Calls the superclass back handling directly, then plays the same back animation
                // as onBackPressed.
                super.onBackPressed();
                overridePendingTransition(R.anim.back_enter,R.anim.back_exit);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /*
      Initialize views from this layout
     */
    public void initViews(){
        emptyImage=(ImageView) findViewById(R.id.imageView_empty_favorite);
        loadMoreLayout=(RelativeLayout) findViewById(R.id.relative_layout_load_more);
        tryAgainButton=(Button) findViewById(R.id.button_try_again);
        swipeRefresh=(SwipeRefreshLayout) findViewById(R.id.swipe_refreshl_image_downloads);
        errorLayout=(LinearLayout) findViewById(R.id.linear_layout_page_error);
        recyclerView=(RecyclerView) findViewById(R.id.recycler_view_image_downloads);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        loadingDialog =new c_2.a_2(this)
                .a(recyclerView)
                .a(R.layout.dialog_view)
                .a();

        // The adapter is built over this.items, which loadDownloads later clears and refills
        // before calling notifyDataSetChanged.
        adapter=new PopularVideosAdapter(this.items,null,this,loadingDialog,false,true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    /*
     Reload downloads if screen is dragged down
     */

    public void setupRefreshListener(){
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the list and resets page and reload, then rebuilds everything from the
                // store through loadDownloads.
                items.clear();
                page=0;
                reload=true;
                loadDownloads();
            }
        });
    }

    /*
     load downloads from the HistoryStore
     */
    public void loadDownloads(){
        swipeRefresh.setRefreshing(true);
        HistoryStore historyStore=new HistoryStore(getApplicationContext());
        List<VideoItem> downloads=historyStore.getList();
        if(downloads==null){
            downloads=new ArrayList<>();
        }

        this.items.clear();
        for(int i=0;i<downloads.size();i++){
            // getLocal is used as a file path; an entry is kept only if that file exists on disk
            // at this moment.
            File file=new File(downloads.get(i).getLocal());

            if(file.exists()){
                items.add(downloads.get(i));
                // i indexes the stored list, not the kept items, so a view-type-3 row follows the
                // entry at stored position 3, 7, 11 and so on, and only if that entry's file
                // exists. With 8 stored entries all present the list has 10 rows, but if entry 3
                // is missing no row is inserted after the first three kept ones.
                if((i+1)%4==0){
                    items.add(new VideoItem().setViewType(3));
                }
            }
        }
        // The copy written back to the store holds the downloads without the inserted view-type-3
        // entries. It leaves out every entry whose file was not found.
        List<VideoItem> videoItems=new ArrayList<>();
        for(int i=0;i<items.size();i++){
            if(items.get(i).getViewType()!=3) videoItems.add(items.get(i));
        }
        historyStore.saveList(videoItems);
        // An empty result, including a null or empty history, shows the empty image instead of the
        // list.
        if(items.size()!=0) {
            adapter.notifyDataSetChanged();
            emptyImage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }else{
            emptyImage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        // The history is read and written synchronously, so the spinner started at the top stops
        // within the same call.
        swipeRefresh.setRefreshing(false);
    }




}
