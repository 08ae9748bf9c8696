/*
 * Shows a paged feed of videos from accounts the signed-in user follows, fetched by page number,
 * language and user id, with an ad row after every fourth video and more pages loaded as the user
 * scrolls. refresh loads the first page after a header row and chooses between the list, an empty
 * image and an error panel; loadMore appends later pages once the end of the list is on screen.
 * The fields page, hasMore and loaded work together to avoid duplicate or overlapping requests.
 * Signed-out users see a login panel instead, and checkLogin reads the stored login state again to
 * switch views and reload. The free coins button and rewarded-ad handling work as on the favorites
 * page, with a ten-second timer thread that onDestroyView stops.
 */
package com.cyrovex.wahvideos.ui.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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
import com.cyrovex.wahvideos.util.PreferenceStore;
import com.cyrovex.wahvideos.model.ApiResponse;
import com.cyrovex.wahvideos.model.VideoItem;
import com.cyrovex.wahvideos.ui.LoginActivity;
import com.cyrovex.wahvideos.ui.MainActivity;
import com.e.a.a.c_2;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.NavigableMap;
import java.util.TreeMap;

public class FollowFragment extends Fragment {
    // Magnitude suffixes for abbreviating large numbers
    private static final NavigableMap<Long, String> SUFFIXES = new TreeMap<>();
    private String language;
    private Integer userId;
    /**
     * The next page index to request: it is reset to 0 before each refresh and advances by one
     * only after a successful, non-empty response.
     */
    private Integer page = 0;
    /**
     * Set to true once the first non-empty page arrives, so showing the page again does not reload
     * the feed.
     */
    private Boolean loaded = false;
    /**
     * Gate for loadMore: it is set false as a request starts, so further scroll events cannot fire
     * a second one, and set true again when the request returns with data or fails. After an empty
     * page it stays false, which stops paging until a refresh resets it.
     */
    private boolean hasMore = true;
    /**
     * This field and the next two hold values from the latest downward scroll, used only for the
     * end-of-list check.
     */
    private int firstVisible;
    private int visibleCount;
    private int totalCount;
    private LinearLayoutManager layoutManager;
    private c_2 loadingDialog;
    private RecyclerView recyclerView;
    private List<VideoItem> items = new ArrayList<>();
    private PopularVideosAdapter adapter;
    private View rootView;
    private RelativeLayout loadMoreLayout;
    private LinearLayout loginLayout;
    private LinearLayout errorLayout;
    private PreferenceStore prefs;
    private RelativeLayout followLayout;
    private ImageView emptyImage;
    private SwipeRefreshLayout refreshLayout;
    private ImageView coinsImage;
    private Button retryButton,loginButton;
    private IUnityAdsListener unityAdsListener = new FollowAdsListener();
    /**
     * The index of the first visible row, which decides whether the scroll-to-top button or the
     * coins button is shown.
     */
    private int scrollFirst;
    Animation shakeAnimation;
    Handler handler = new Handler();
    // The free coins timer, stopped with the view.
    Thread coinsThread;

    static {
        // Each key is 1000 times the one before, from 10^3 up to 10^18; the last one still fits in
        // a long, whose maximum is about 9.2×10^18.
        SUFFIXES.put(1000L, "k");
        SUFFIXES.put(1000000L, "M");
        SUFFIXES.put(1000000000L, "G");
        SUFFIXES.put(1000000000000L, "T");
        SUFFIXES.put(1000000000000000L, "P");
        SUFFIXES.put(1000000000000000000L, "E");
    }

    /**
     * Order matters here: language must be read before any request uses it, and setupViews must
     * run before setupListeners attaches to the views it finds and before the timer thread touches
     * coinsImage.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_follow, container, false);
        prefs = new PreferenceStore(getActivity().getApplicationContext());
        language = prefs.getString("LANGUAGE_DEFAULT");
        shakeAnimation = AnimationUtils.loadAnimation(getActivity(),R.anim.shake);
        initAds();
        setupViews();
        setupListeners();
        // Periodically refresh the free coins button state
        coinsThread = new Thread(new Runnable() {
            public void run() {
                // Loops until the interrupt from onDestroyView arrives during sleep, then returns;
                // each tick posts the coins button check to the main thread, because views cannot
                // be changed from this thread.
                while (true) {
                    try {
                        Thread.sleep(1000*10);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Live only when the App limit allows another rewarded ad and
                                // Unity has one loaded; otherwise the grey image is shown and the
                                // shake stops.
                                if(App.canWatchRewardedAd()&&UnityAds.isReady()) {
                                    coinsImage.setImageResource(R.drawable.free_coins);
                                    coinsImage.startAnimation(shakeAnimation);

                                }else{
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
        // Ends the timer thread so it stops posting view updates after the view is gone.
        coinsThread.interrupt();
    }

    /**
     * The feed is fetched from page 0 the first time the page is shown, and again on later
     * showings until a non-empty page has loaded.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Not while a load is still out, whose answer would be listed twice.
        if (isVisibleToUser && !loaded && !refreshLayout.isRefreshing()) {
            page = 0;
            hasMore = true;
            items.clear();
            refresh();
        }
    }

    private void initAds(){
        UnityAds.initialize(getActivity(),getString(R.string.unity_ad_id),unityAdsListener);
    }

    private void setupListeners() {
        // Pages in more results: only downward scrolls (dy > 0) are checked, and the end is on
        // screen when the first visible index plus the visible child count reaches the item count.
        // For example, first 8, 5 visible and 13 items gives 13 >= 13, which triggers loadMore.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(dy > 0) {
                    firstVisible = layoutManager.findFirstVisibleItemPosition();
                    totalCount = layoutManager.getItemCount();
                    visibleCount = layoutManager.getChildCount();
                    if(hasMore && (firstVisible + visibleCount >= totalCount)) {
                        hasMore = false;
                        loadMore();
                    }
                }
            }
        });

        // Swipe, retry and a sign-in through checkLogin all share the same reset: back to page 0,
        // paging turned on again, list emptied, then refresh.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                hasMore = true;
                items.clear();
                refresh();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 0;
                hasMore = true;
                items.clear();
                refresh();

            }
        });

        // Tells MainActivity that a login was requested before opening the login screen.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).onLoginRequested();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });
    }

    public void setupViews() {
        emptyImage = (ImageView)rootView.findViewById(R.id.imageView_empty_follow);
        followLayout = (RelativeLayout)rootView.findViewById(R.id.relative_layout_follow_fragment);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refreshl_follow_fragment);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.recycle_view_follow_fragment);
        loadMoreLayout = (RelativeLayout)rootView.findViewById(R.id.relative_layout_load_more);
        loginLayout = (LinearLayout)rootView.findViewById(R.id.linear_layout_follow_fragment_me);
        FloatingActionButton upFab = (FloatingActionButton) rootView.findViewById(R.id.upFAB);
        coinsImage = (ImageView)rootView.findViewById(R.id.gif1);
        if(App.canWatchRewardedAd()&&UnityAds.isReady()) {
            coinsImage.setImageResource(R.drawable.free_coins);
            coinsImage.startAnimation(shakeAnimation);

        }else{
            coinsImage.setImageResource(R.drawable.free_coins_disable);
            coinsImage.clearAnimation();
        }
        errorLayout = (LinearLayout)rootView.findViewById(R.id.linear_layout_page_error);
        retryButton = (Button)rootView.findViewById(R.id.button_try_again);
        loginButton = (Button)rootView.findViewById(R.id.button_login_nav_follow_fragment);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Built on refreshLayout and passed to the adapter along with the shared items list.
        loadingDialog = new c_2.a_2(getActivity())
                .a(refreshLayout)
                .a(R.layout.dialog_view)
                .a();
        // The adapter reads items by reference, so the appends in refresh and loadMore appear
        // after notifyDataSetChanged.
        adapter = new PopularVideosAdapter(items, null, getActivity(), loadingDialog);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(dy > 0) {
                    firstVisible = layoutManager.findFirstVisibleItemPosition();
                    totalCount = layoutManager.getItemCount();
                    visibleCount = layoutManager.getChildCount();
                    if(hasMore && (firstVisible + visibleCount >= totalCount)) {
                        hasMore = false;
                        loadMore();
                    }
                }
            }
        });
        // Which panel is shown depends on the stored login state; userId is set only when LOGGED
        // is "TRUE", so it stays null for a user who has never signed in.
        PreferenceStore preferenceStore = new PreferenceStore(getActivity().getApplicationContext());
        if(preferenceStore.getString("LOGGED").toString().equals("TRUE")){
            userId = Integer.parseInt(preferenceStore.getString("ID_USER"));
            loginLayout.setVisibility(View.GONE);
            followLayout.setVisibility(View.VISIBLE);
        }else{
            loginLayout.setVisibility(View.VISIBLE);
            followLayout.setVisibility(View.GONE);
        }

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener(){

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                scrollFirst = layoutManager.findFirstVisibleItemPosition();

                // Past row index 2 the scroll-to-top button takes over from the coins button; back
                // at the top, the coins button returns and shakes again if an ad can be watched.
                if (scrollFirst > 2) {
                    upFab.setVisibility(View.VISIBLE);
                    coinsImage.setVisibility(View.GONE);
                    coinsImage.clearAnimation();
                }
                else {
                    upFab.setVisibility(View.GONE);
                    coinsImage.setVisibility(View.VISIBLE);
                    if(App.canWatchRewardedAd()&&UnityAds.isReady()) {
                        coinsImage.startAnimation(shakeAnimation);
                    }

                }
            }

        });

        upFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerView != null) {
                    recyclerView.smoothScrollToPosition(0);
                }
            }
        });

        coinsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again at click time, because readiness can change between timer ticks.
                if(UnityAds.isReady()&&App.canWatchRewardedAd()){
                    UnityAds.show(getActivity(),"rewardedVideo");
                }
            }
        });
    }

    /**
     * Requests the current page and appends its videos, adding a view-type-3 row after every
     * fourth one and no header. For example, 10 videos are added as videos 1–4, an ad, videos 5–8,
     * an ad, then videos 9 and 10, for 12 rows. The footer spinner stays visible while the call is
     * out.
     */
    private void loadMore() {
        loadMoreLayout.setVisibility(View.VISIBLE);
        ApiClient.getClient().create(ApiService.class).getVideosByFollowers(page, language,userId).enqueue(new Callback<List<VideoItem>>() {
            @Override
            public void onResponse(Call<List<VideoItem>> serviceCall, Response<List<VideoItem>> serviceResponse) {
                // Only a successful, non-empty page advances page and turns paging back on. An
                // empty or unsuccessful page leaves hasMore false, so reaching the end of the feed
                // stops further requests.
                if (serviceResponse.isSuccessful() && serviceResponse.body().size() != 0) {
                    for(int i = 0; i < serviceResponse.body().size(); i++) {
                        items.add(serviceResponse.body().get(i));
                        if((i + 1) % 4 == 0) {
                            items.add(new VideoItem().setViewType(3));
                        }
                    }
                    adapter.notifyDataSetChanged();
                    page = page+1;
                    hasMore = true;
                }
                loadMoreLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<VideoItem>> serviceCall, Throwable t) {
                loadMoreLayout.setVisibility(View.GONE);
                // A network failure turns paging back on without advancing page, so the next
                // scroll to the end retries the same page.
                hasMore = true;
            }
        });
    }

    /**
     * The caller must already have cleared items and set page to 0. A view-type-0 header is added
     * and shown at once, before the fetch. There are three outcomes: videos arrive, so the list is
     * shown and loaded is set; the call succeeds but the page is empty, so the empty image is
     * shown; or the status is unsuccessful or the network fails, so the error panel with its retry
     * button is shown. The spinner is stopped in every branch, and setUserVisibleHint relies on
     * that to tell whether a load is still out.
     */
    private void refresh(){
        errorLayout.setVisibility(View.GONE);
        refreshLayout.setRefreshing(true);
        items.add(new VideoItem().setViewType(0));
        adapter.notifyDataSetChanged();
        ApiClient.getClient().create(ApiService.class).getVideosByFollowers(page, language,userId).enqueue(new Callback<List<VideoItem>>() {
            @Override
            public void onResponse(Call<List<VideoItem>> serviceCall, Response<List<VideoItem>> serviceResponse) {
                if (serviceResponse.isSuccessful()) {
                    if(serviceResponse.body().size() != 0){
                        for(int i = 0; i < serviceResponse.body().size(); i++) {
                            items.add(serviceResponse.body().get(i));
                            if((i + 1) % 4 == 0) {
                                items.add(new VideoItem().setViewType(3));
                            }
                        }

                        adapter.notifyDataSetChanged();
                        // The first page is now used, so the next loadMore asks for page 1.
                        page = page+1;
                        loaded = true;
                        recyclerView.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                        emptyImage.setVisibility(View.GONE);
                    }else{
                        recyclerView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        emptyImage.setVisibility(View.VISIBLE);
                    }
                }else{
                    recyclerView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    emptyImage.setVisibility(View.GONE);
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<List<VideoItem>> serviceCall, Throwable t) {
                recyclerView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Reads the stored login state again. If signed in, it shows the feed and reloads it from page
     * 0 for the stored user id; otherwise it shows the login panel. A NullPointerException here,
     * for example when there is no activity or the views have not been created yet, restarts
     * MainActivity and finishes the current activity, but only while the fragment still has an
     * activity.
     */
    public void checkLogin(){
        try {
            PreferenceStore preferenceStore = new PreferenceStore(getActivity().getApplicationContext());
            if (preferenceStore.getString("LOGGED").toString().equals("TRUE")) {
                followLayout.setVisibility(View.VISIBLE);
                loginLayout.setVisibility(View.GONE);
                userId = Integer.parseInt(preferenceStore.getString("ID_USER"));
                page = 0;
                hasMore = true;
                items.clear();
                refresh();
            } else {
                followLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
            }
        }catch (NullPointerException e){
            if(getActivity()!=null){
                startActivity(new Intent(getActivity(), MainActivity.class));
                getActivity().finish();
            }

        }

    }

    /**
     * Handles Unity Ads events for this fragment: readiness lights the coins button if the App
     * limit allows, any finish counts as a watched ad and disables the button, and only a
     * COMPLETED finish earns coins.
     */
    class FollowAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String s) {
            if (App.canWatchRewardedAd()) {
                coinsImage.setImageResource(R.drawable.free_coins);
                coinsImage.startAnimation(shakeAnimation);
            }
        }

        @Override
        public void onUnityAdsStart(String s) {

        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            coinsImage.clearAnimation();
            coinsImage.setImageResource(R.drawable.free_coins_disable);
            App.onRewardedAdWatched();
            if(finishState == UnityAds.FinishState.COMPLETED){
                giveCoins();
            }

        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

        }

    }
    /**
     * Reports an ad view using the userId field set from the stored login, which is null if the
     * user never signed in, plus the player id when App says one exists. A code of 200 shows
     * success, while a code of 500 or a network failure shows an error. Each toast is skipped if
     * the fragment has lost its activity.
     */
    private void giveCoins(){
        String playerId = null;
        if(App.hasPlayerId()){
            playerId = prefs.getString("player_id");
        }
        ApiClient.getClient().create(ApiService.class).addVideoAdsView(userId,playerId).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> serviceCall, Response<ApiResponse> serviceResponse) {
                if (serviceResponse.isSuccessful() && serviceResponse.body().getCode().equals(200)) {
                    if(getActivity()!=null) {
                        Toasty.success(getActivity(), "10 Coins Added.", Toast.LENGTH_SHORT).show();
                    }
                }
                if (serviceResponse.isSuccessful() && serviceResponse.body().getCode().equals(500)) {
                    if(getActivity()!=null) {
                        Toasty.error(getActivity(), "Something Went Wrong!", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> serviceCall, Throwable t) {
                if(getActivity()!=null) {
                    Toasty.error(getActivity(), "Something Went Wrong!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
