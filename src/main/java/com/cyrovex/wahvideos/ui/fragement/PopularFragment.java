/*
 * Shows a paged list of videos sorted by "downloads" in the saved language, with a floating coins
 * button that plays a Unity rewarded ad. onCreateView builds the views, starts the first load and
 * a background timer that keeps the coins button current. loadVideos replaces the list starting
 * from page 0, while loadMore appends the next page when scrolling nears the end; both share the
 * page counter, the videos list the adapter reads, and the canLoadMore flag. When an ad finishes,
 * AdsListener disables the button, and a completed ad makes giveCoins report the view to the
 * server.
 */
package com.cyrovex.wahvideos.ui.fragement;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyrovex.wahvideos.App;
import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.adapter.PopularVideosAdapter;
import com.cyrovex.wahvideos.api.ApiClient;
import com.cyrovex.wahvideos.api.ApiService;
import com.cyrovex.wahvideos.model.ApiResponse;
import com.cyrovex.wahvideos.model.Category;
import com.cyrovex.wahvideos.model.VideoItem;
import com.cyrovex.wahvideos.util.PreferenceStore;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class PopularFragment extends Fragment {

    private View rootView;
    private PreferenceStore prefs;
    /**
     * Index of the next page to request. It starts at 0, goes up only after a non-empty response,
     * and refresh or try again set it back to 0.
     */
    private Integer page = 0;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout errorLayout;
    private LinearLayout loadingLayout;
    private RelativeLayout loadMoreLayout;
    private Button tryAgainButton;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Replaced in onCreateView by the LANGUAGE_DEFAULT preference and sent with every page
     * request.
     */
    private String language = "0";
    private int currentFirstVisible;
    private PopularVideosAdapter adapter;
    /**
     * Set only once a load from loadVideos has returned at least one video, so setUserVisibleHint
     * keeps retrying until that happens.
     */
    private boolean loaded = false;
    /**
     * Gates scroll-triggered paging. It is cleared before loadMore runs and set again when that
     * call ends, except when a page comes back empty, which leaves paging off until a refresh.
     */
    private boolean canLoadMore = true;
    /**
     * The adapter reads this list directly, so every change is followed by notifyDataSetChanged.
     * It holds one viewType 0 entry first, then videos mixed with viewType 3 ad entries.
     */
    private List<VideoItem> videos = new ArrayList<>();
    private int visibleItemCount, totalItemCount, firstVisibleItem;
    private List<Category> categories = new ArrayList<>();
    private ImageView coinsImage;
    Animation shakeAnimation;
    private IUnityAdsListener adsListener = new AdsListener();
    private com.e.a.a.c_2 loaderDialog;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Not while the first load is still out, which would count its page twice.
            if (!loaded && !refreshLayout.isRefreshing()) {
                loadVideos();
            }
        }
    }

    /**
     * Registers adsListener, so ready and finish events for every ad reach the coins button. Runs
     * again on each onCreateView.
     */
    private void initAds() {
        UnityAds.initialize(getActivity(), getString(R.string.unity_ad_id), adsListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_popular, container, false);
        prefs = new PreferenceStore(getActivity().getApplicationContext());
        language = prefs.getString("LANGUAGE_DEFAULT");
        // Loaded before setupViews, which may start this animation on the coins button straight
        // away.
        shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        initAds();
        setupViews();
        setupRefresh();
        // Must come after setupViews, because it changes the visibility of the views found there.
        loadVideos();
        // Refresh the free coins button every 10 seconds
        coinsThread = new Thread(new Runnable() { public void run() {
            // Runs until the thread is interrupted, so each pass is a sleep followed by one button
            // update.
            while (true){
                try{
                    Thread.sleep(10000);
                    // The view changes are posted through handler so they run on its thread, not
                    // on this background thread.
                    handler.post(new Runnable() {

                        public void run(){
                            if (App.canWatchRewardedAd() && UnityAds.isReady()){
                                coinsImage.setImageResource(R.drawable.free_coins);
                                coinsImage.startAnimation(shakeAnimation);
                            }
                            else{
                                coinsImage.setImageResource(R.drawable.free_coins_disable);
                                coinsImage.clearAnimation();
                            }
                        }
                    });
                }catch (InterruptedException stopped) {
                    return;
                }
            }
        }
        });
        coinsThread.start();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each onCreateView starts a fresh thread, so this interrupt ends the only one tied to the
        // view being destroyed.
        coinsThread.interrupt();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables the menu callbacks. onOptionsItemSelected returns false, so no menu item is
        // handled here.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that builds the
     * fragment.
     */
    Handler handler = new Handler();
    // The free coins timer, stopped with the view.
    Thread coinsThread;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starts over at page 0 and reopens paging. loadVideos replaces the old list only
                // if the new first page has at least one video.
                page = 0;
                canLoadMore = true;
                loadVideos();
            }
        });
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 0;
                canLoadMore = true;
                loadVideos();
            }
        });
    }

    private void setupViews() {
        loadMoreLayout = (RelativeLayout) rootView.findViewById(R.id.relative_layout_load_more);
        tryAgainButton = (Button) rootView.findViewById(R.id.button_try_again);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refreshl_popular_fragment);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.linear_layout_page_error);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.linear_layout_load_popular_fragment);
        final FloatingActionButton upButton = (FloatingActionButton) rootView.findViewById(R.id.upFAB);
        coinsImage = (ImageView) rootView.findViewById(R.id.gif1);
        // The button is active only when the app allows a reward and an ad is ready. The timer and
        // the scroll listener apply the same rule later.
        if (App.canWatchRewardedAd() && UnityAds.isReady()){
            coinsImage.setImageResource(R.drawable.free_coins);
            coinsImage.startAnimation(shakeAnimation);
        }
        else{
            coinsImage.setImageResource(R.drawable.free_coins_disable);
            coinsImage.clearAnimation();
        }
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_popular_fragment);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        refreshLayout.setProgressViewOffset(false, 0, 300);
        loaderDialog = new com.e.a.a.c_2.a_2(getActivity())
                .a(recyclerView)
                .a(R.layout.dialog_view)
                .a();
        adapter = new PopularVideosAdapter(videos, null, getActivity(), loaderDialog, true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are checked. For example, with the first visible item at
                // 10, 3 rows visible and 13 items, 10 + 3 >= 13 fires loadMore.
                if (dy > 0) {
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    totalItemCount = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.getChildCount();
                    if (canLoadMore && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
                        // Cleared before the request so further scroll events during the call do
                        // not start a second request for the same page.
                        canLoadMore = false;
                        loadMore();
                    }
                }
            }
        });
        // Positions 0 to 2 show the coins button and hide the up button. From position 3 onward
        // this flips, and the coins animation is stopped.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                currentFirstVisible = layoutManager.findFirstVisibleItemPosition();
                if (currentFirstVisible > 2) {
                    upButton.setVisibility(View.VISIBLE);
                    coinsImage.setVisibility(View.GONE);
                    coinsImage.clearAnimation();
                }
                else{
                    upButton.setVisibility(View.GONE);
                    coinsImage.setVisibility(View.VISIBLE);
                    if (App.canWatchRewardedAd() && UnityAds.isReady()){
                        coinsImage.startAnimation(shakeAnimation);
                    }
                }
            }
        });
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recyclerView != null) {
                    recyclerView.smoothScrollToPosition(0);
                }
            }
        });

        coinsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UnityAds.isReady() && App.canWatchRewardedAd()){
                    // Shows the "rewardedVideo" placement. The outcome arrives in
                    // AdsListener.onUnityAdsFinish.
                    UnityAds.show(getActivity(), "rewardedVideo");
                }
            }
        });
    }

    public void loadVideos() {
        // Until the callback runs, the list and error views are hidden and both the loading view
        // and the refresh spinner are shown.
        recyclerView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        refreshLayout.setRefreshing(true);
        ApiClient.getClient().create(ApiService.class).getVideosBy(page, "downloads", language)
                .enqueue(new Callback<List<VideoItem>>() {
                    @Override
                    public void onResponse(Call<List<VideoItem>> call, Response<List<VideoItem>> response) {
                        if (response.isSuccessful()) {
                            // An empty first page keeps the current list, leaves page and loaded
                            // unchanged, and still shows the list.
                            if (response.body().size() != 0) {
                                videos.clear();
                                // The list always starts with the viewType 0 entry. For example,
                                // 10 videos give 1 + 10 + 2 ad entries (after the 4th and 8th) =
                                // 13 items.
                                videos.add(new VideoItem().setViewType(0));
                                for (int i = 0; i < response.body().size(); i++) {
                                    videos.add(response.body().get(i));
                                    // An ad item after every fourth video
                                    if ((i + 1) % 4 == 0) {
                                        videos.add(new VideoItem().setViewType(3));
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                page++;
                                loaded = true;
                            }
                            recyclerView.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            loadingLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                        }
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(Call<List<VideoItem>> call, Throwable t) {
                        recyclerView.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    public void loadMore() {
        // Shows a footer while the request is out. Every callback path below hides it again.
        loadMoreLayout.setVisibility(View.VISIBLE);
        ApiClient.getClient().create(ApiService.class).getVideosBy(page, "downloads", language)
                .enqueue(new Callback<List<VideoItem>>() {
                    @Override
                    public void onResponse(Call<List<VideoItem>> call, Response<List<VideoItem>> response) {
                        if (response.isSuccessful()) {
                            if (response.body().size() != 0) {
                                // i restarts for each page, so ad placement counts per page. A
                                // page of 6 gets one ad after its 4th video, and the 2 left over
                                // do not carry into the next page.
                                for (int i = 0; i < response.body().size(); i++) {
                                    videos.add(response.body().get(i));
                                    if ((i + 1) % 4 == 0) {
                                        videos.add(new VideoItem().setViewType(3));
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                page++;
                                // An empty page skips this line, so canLoadMore stays false and
                                // scrolling requests nothing more until a refresh or try again.
                                canLoadMore = true;
                            }
                        } else {
                            // page was not advanced, so the next scroll to the end asks for the
                            // same page again.
                            canLoadMore = true;
                        }
                        loadMoreLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<List<VideoItem>> call, Throwable t) {
                        loadMoreLayout.setVisibility(View.GONE);
                        canLoadMore = true;
                    }
                });
    }

    private void giveCoins() {
        // A user who is not logged in is reported as 0, and the player id stays null unless
        // App.hasPlayerId is true.
        int userId = 0;
        String playerId = null;

        if (prefs.getString("LOGGED").toString().equals("TRUE")) {
            // Integer.parseInt throws NumberFormatException if the stored ID_USER is not a number.
            userId = Integer.parseInt(prefs.getString("ID_USER"));
        }
        if (App.hasPlayerId()){
            playerId = prefs.getString("player_id");
        }

        ApiClient.getClient().create(ApiService.class).addVideoAdsView(userId, playerId)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        if (response.isSuccessful()) {
                            // Only body codes 200 and 500 produce a toast. Other codes and non-2xx
                            // responses show nothing.
                            if (response.body().getCode().equals(200)) {
                                // The callback can arrive after the fragment has left its
                                // activity, in which case getActivity is null and the toast is
                                // skipped.
                                if (getActivity() != null)
                                    Toasty.success(getActivity(), "10 Coins Added.", Toast.LENGTH_SHORT).show();
                            }
                        }
                        if (response.isSuccessful()) {
                            if (response.body().getCode().equals(500)) {
                                if (getActivity() != null)
                                    Toasty.error(getActivity(), "Something Went Wrong!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        if (getActivity() != null)
                            Toasty.error(getActivity(), "Something Went Wrong!", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Receives the events from the ads SDK for this fragment. It changes the coins button and
     * starts giveCoins only for an ad that was watched in full.
     */
    class AdsListener implements IUnityAdsListener{

        @Override
        public void onUnityAdsReady(String s) {
            // A ready ad lights the button only if the app still allows a reward now.
            if (App.canWatchRewardedAd()){
                coinsImage.setImageResource(R.drawable.free_coins);
                coinsImage.startAnimation(shakeAnimation);
            }
        }

        @Override
        public void onUnityAdsStart(String s) {

        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            // This runs for every finish state, so a skipped ad still goes through
            // App.onRewardedAdWatched, but only COMPLETED calls giveCoins.
            coinsImage.clearAnimation();
            coinsImage.setImageResource(R.drawable.free_coins_disable);
            App.onRewardedAdWatched();
            if (finishState == UnityAds.FinishState.COMPLETED){
                giveCoins();
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

        }
    }
}
