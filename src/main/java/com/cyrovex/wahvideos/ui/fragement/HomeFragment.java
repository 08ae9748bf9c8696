/*
 * Shows a scrolling video feed with a "free coins" button that plays a rewarded Unity ad.
 * onCreateView reads language and player id from preferences, starts Unity Ads, binds views and
 * listeners, may ask the server whether to show an invite popup, and then calls loadVideos; a
 * successful category fetch there chains into loadFeed for the first page, and scrolling to the
 * end calls loadMore for later pages. The fields page and canLoadMore are shared by these calls:
 * page is the next page to request, and canLoadMore stops load-more requests from overlapping. A
 * background thread and the ad listener keep the coins image's drawable and shake animation in
 * line with whether an ad can be shown, and a completed ad leads to rewardCoins reporting the view
 * to the server.
 */
package com.cyrovex.wahvideos.ui.fragement;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.cyrovex.wahvideos.util.PreferenceStore;
import com.cyrovex.wahvideos.model.ApiResponse;
import com.cyrovex.wahvideos.model.Category;
import com.cyrovex.wahvideos.model.VideoItem;
import com.cyrovex.wahvideos.ui.SyncContactActivity;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {

    private Button tryAgainButton;
    private RelativeLayout loadMoreLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout errorLayout, loadStatusLayout;
    private RecyclerView recyclerView;
    /**
     * Next page number sent to getVideosBy. It is reset to 0 by refresh and try-again and raised
     * by one only after a non-empty page, so after the first feed page it is 1 and the first
     * loadMore asks for page 1.
     */
    private Integer page = 0;
    private View rootView;
    /**
     * Overwritten in onCreateView from the LANGUAGE_DEFAULT preference and passed as the third
     * argument of every getVideosBy call.
     */
    private String language = "0";
    private boolean loaded = false;
    /**
     * Guards loadMore. The scroll listener clears it before calling loadMore, and the request sets
     * it back on failure, on an unsuccessful response or on a non-empty page. After an empty
     * successful page it stays false, so scrolling stops loading until refresh or try-again resets
     * it.
     */
    private boolean canLoadMore = true;
    /**
     * The same list object is given to the adapter, so changes show after notifyDataSetChanged. It
     * holds two header rows of view types 0 and 1, then the videos, with a view type 3 row after
     * every fourth video of each page.
     */
    private List<VideoItem> feedItems = new ArrayList<>();
    /**
     * Also shared with the adapter. It holds at most ten categories, plus one trailing null entry
     * when the server sends more than ten.
     */
    private List<Category> categories = new ArrayList<>();
    private PopularVideosAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Scroll positions, recomputed from the layout manager on every scroll event.
     */
    private int currentFirstVisible, firstVisibleItem, visibleCount, totalItemCount;
    /**
     * Built in bindViews from the recycler view and the dialog_view layout, then handed to the
     * adapter.
     */
    private com.e.a.a.c_2 loadingDialog;
    /**
     * Passed to UnityAds.initialize, so ad readiness and finish events arrive here and update this
     * fragment's coins image.
     */
    private IUnityAdsListener adsListener = new UnityAdsCallback();
    /**
     * Only read from preferences when App.hasPlayerId() is true; otherwise it stays null.
     */
    private String playerId;
    private ImageView coinsImage;
    /**
     * Bound to the looper of the thread that creates the fragment. The coins thread posts through
     * it, so that view changes run there and not on the background thread.
     */
    Handler handler = new Handler();
    // The free coins timer, stopped with the view.
    Thread coinsThread;
    /**
     * Loaded in onCreateView before bindViews, which may start it when an ad is already ready.
     */
    Animation shakeAnimation;
    private Dialog inviteDialog;
    /**
     * Created in onCreateView and read for LANGUAGE_DEFAULT, player_id, LOGGED and ID_USER, so it
     * must exist before showInvitePopup or rewardCoins run.
     */
    private PreferenceStore prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        prefs= new PreferenceStore(getActivity().getApplicationContext());
        language = prefs.getString("LANGUAGE_DEFAULT");
        if (App.hasPlayerId()) {
            playerId = prefs.getString("player_id");
        }
        // Must come before bindViews, which starts this animation if an ad is ready at bind time.
        shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        // Initialization is asynchronous; readiness is reported later through onUnityAdsReady and
        // polled by the coins thread.
        initUnityAds();
        // Views must be bound before setListeners attaches to them and before loadVideos changes
        // their visibility.
        bindViews();
        setListeners();
        if (App.shouldShowInvitePopup()) {
            showInvitePopup();
        }
        loadVideos();

        // Refresh the free coins button every ten seconds
        coinsThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Loops until interrupted. An interrupt makes the next or current sleep throw,
                // which returns and ends the thread.
                while (true) {
                    try {
                        Thread.sleep(10000);

                        // Work on coinsImage is posted to the handler so it does not touch views
                        // from this background thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The same test as in bindViews and the coins click handler: the
                                // image is active only when App allows a rewarded ad and Unity
                                // reports one ready.
                                if (App.canWatchRewardedAd() && UnityAds.isReady()) {
                                    coinsImage.setImageResource(R.drawable.free_coins);
                                    coinsImage.startAnimation(shakeAnimation);
                                } else {
                                    coinsImage.setImageResource(R.drawable.free_coins_disable);
                                    coinsImage.clearAnimation();
                                }
                            }
                        });
                    } catch (InterruptedException stopped) {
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
        // The interrupt ends the coins thread's loop, so it stops polling once the view is gone.
        coinsThread.interrupt();
    }

    private void initUnityAds() {
        Log.w("my", "addUnityAds");
        // The game id comes from the unity_ad_id string resource; the listener gets every later ad
        // event.
        UnityAds.initialize(getActivity(), getString(R.string.unity_ad_id), adsListener);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called. It adds no items, and onOptionsItemSelected
        // returns false, so selections pass on to other handlers.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void setListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh and try-again both restart paging from 0 and re-enable
                // load-more, then reload everything from the category fetch.
                page = 0;
                canLoadMore = true;
                loadVideos();
            }
        });

        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                page = 0;
                canLoadMore = true;
                loadVideos();
            }
        });


    }

    private void bindViews() {
        loadMoreLayout = (RelativeLayout) rootView.findViewById(R.id.relative_layout_load_more);
        tryAgainButton = (Button) rootView.findViewById(R.id.button_try_again);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refreshl_status_fragment);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.linear_layout_page_error);
        loadStatusLayout = (LinearLayout) rootView.findViewById(R.id.linear_layout_load_status_fragment);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_status_fragment);
        final FloatingActionButton upFab = (FloatingActionButton) rootView.findViewById(R.id.upFAB);
        coinsImage = (ImageView) rootView.findViewById(R.id.gif1);
        // Sets the coin button's first state before any timer tick or ad callback arrives.
        if (App.canWatchRewardedAd() && UnityAds.isReady()) {
            coinsImage.setImageResource(R.drawable.free_coins);
            coinsImage.startAnimation(shakeAnimation);
        } else {
            coinsImage.setImageResource(R.drawable.free_coins_disable);
            coinsImage.clearAnimation();
        }
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        // Draws the refresh spinner between offsets 0 and 300 pixels from the top.
        swipeRefreshLayout.setProgressViewOffset(false, 0, 300);
        loadingDialog = new com.e.a.a.c_2.a_2(getActivity()).a(recyclerView).a(R.layout.dialog_view).a();
        // The adapter gets the fragment's own lists, so the later clear and add calls on feedItems
        // and categories reach it.
        adapter = new PopularVideosAdapter(feedItems, categories,
                getActivity(), loadingDialog);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging. For example, with 14 items, the first
                // visible at position 8 and 6 children shown, 8 + 6 >= 14 calls loadMore. Clearing
                // canLoadMore first keeps later scroll events from starting a second request while
                // this one runs.
                if (dy > 0) {

                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    totalItemCount = layoutManager.getItemCount();
                    visibleCount = layoutManager.getChildCount();
                    if (canLoadMore && ((firstVisibleItem + visibleCount) >= totalItemCount)) {
                        canLoadMore = false;
                        loadMore();
                    }
                }
            }
        });

        // This listener runs alongside the one added above and swaps the up button and the coins
        // image by scroll position.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                currentFirstVisible = layoutManager.findFirstVisibleItemPosition();

                // Once the first visible position is 3 or more, past the two header rows and the
                // first content row, the up button replaces the coins image.
                if (currentFirstVisible > 2) {
                    upFab.setVisibility(View.VISIBLE);
                    coinsImage.setVisibility(View.GONE);
                    coinsImage.clearAnimation();
                } else {
                    upFab.setVisibility(View.GONE);
                    coinsImage.setVisibility(View.VISIBLE);
                    if (App.canWatchRewardedAd() && UnityAds.isReady()) {
                        coinsImage.startAnimation(shakeAnimation);
                    }
                }
            }
        });

        upFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolling back to 0 brings the first visible position under 3, so the scroll
                // listener restores the coins image.
                if (recyclerView != null) {
                    recyclerView.smoothScrollToPosition(0);
                }
            }
        });

        coinsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ad is shown under the rewardedVideo placement, and its outcome comes back
                // through onUnityAdsFinish.
                if (UnityAds.isReady() && App.canWatchRewardedAd()) {
                    UnityAds.show(getActivity(), "rewardedVideo");
                }
            }
        });


    }

    /**
     * Starts a full reload: it shows the loading layout and fetches categories, and only a
     * successful response goes on to loadFeed. An unsuccessful response or a failure shows the
     * error layout and leaves the feed as it was. An empty category list keeps the old categories
     * but still loads the feed.
     */
    public void loadVideos() {

        recyclerView.setVisibility(View.GONE);
        loadStatusLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(true);

        Call<List<Category>> call = ApiClient.getClient().create(ApiService.class).getCategoryList();

        call.enqueue(new Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    if (response.body().size() != 0) {
                        categories.clear();
                        for (int i = 0; i < response.body().size(); i++) {
                            // With 15 categories, indices 0 to 9 are added, then at i = 10 a null
                            // is added and the loop stops, giving 11 entries. With exactly 10, no
                            // null is added.
                            if (i < 10) {
                                categories.add(response.body().get(i));
                            } else {
                                categories.add(null); // placeholder entry after the first ten categories
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    loadFeed();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    loadStatusLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<List<Category>> call, Throwable th) {
                recyclerView.setVisibility(View.GONE);
                loadStatusLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Rebuilds the feed from scratch for the current page, which is 0 after a reset, instead of
     * appending as loadMore does.
     */
    public void loadFeed() {
        swipeRefreshLayout.setRefreshing(true);
        Call<List<VideoItem>> call = ApiClient.getClient().create(ApiService.class)
                .getVideosBy(page, "created", language);

        call.enqueue(new Callback<List<VideoItem>>() {
            @Override
            public void onResponse(Call<List<VideoItem>> call, Response<List<VideoItem>> response) {
                swipeRefreshLayout.setRefreshing(false);
                // The list is cleared and given its two header rows on every response, successful
                // or not, before the body is checked.
                feedItems.clear();
                // header rows of the feed
                feedItems.add(new VideoItem().setViewType(0));
                feedItems.add(new VideoItem().setViewType(1));
                if (response.isSuccessful()) {
                    if (response.body().size() != 0) {
                        for (int i = 0; i < response.body().size(); i++) {
                            feedItems.add(response.body().get(i));
                            // Inserts a view type 3 row after every fourth video. With 9 videos,
                            // rows follow the 4th and 8th, so the list has 2 + 9 + 2 = 13 rows.
                            if ((i + 1) % 4 == 0) {
                                feedItems.add(new VideoItem().setViewType(3));
                            }
                        }
                        // An empty first page leaves page at 0 and still shows the list, holding
                        // only the header rows.
                        page++;
                        loaded = true;
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    loadStatusLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    loadStatusLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(Call<List<VideoItem>> call, Throwable th) {
                recyclerView.setVisibility(View.GONE);
                loadStatusLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Appends the next page without clearing and shows loadMoreLayout while the request runs. The
     * counter i starts at 0 for each page, so the view type 3 rows are spaced per page: a page of
     * 6 gets one after its 4th video and none after its last two.
     */
    public void loadMore() {
        loadMoreLayout.setVisibility(View.VISIBLE);

        Call<List<VideoItem>> call = ApiClient.getClient().create(ApiService.class)
                .getVideosBy(page, "created", language);

        call.enqueue(new Callback<List<VideoItem>>() {
            @Override
            public void onResponse(Call<List<VideoItem>> call, Response<List<VideoItem>> response) {
                if (response.isSuccessful()) {
                    if (response.body().size() != 0) {
                        for (int i = 0; i < response.body().size(); i++) {
                            feedItems.add(response.body().get(i));
                            if ((i + 1) % 4 == 0) {
                                feedItems.add(new VideoItem().setViewType(3));
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Page and canLoadMore move only on a non-empty page. An empty successful
                        // page leaves canLoadMore false, so no further pages are requested.
                        page++;
                        canLoadMore = true;
                    }
                } else {
                    canLoadMore = true;
                }
                loadMoreLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<VideoItem>> call, Throwable th) {
                loadMoreLayout.setVisibility(View.GONE);
                canLoadMore = true;
            }
        });
    }

    /**
     * Receives Unity Ads events and keeps the coins image in step with them.
     */
    class UnityAdsCallback implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String s) {
            // The image lights up on readiness only if App also allows a rewarded ad now.
            if (App.canWatchRewardedAd()) {
                coinsImage.setImageResource(R.drawable.free_coins);
                coinsImage.startAnimation(shakeAnimation);
            }
            Log.w("my", "onUnityAdsReady");
        }

        @Override
        public void onUnityAdsStart(String s) {
            Log.w("my", "onUnityAdsStart");
        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            Log.w("my", "onUnityAdsFinish" + finishState);
            // Any finish state, skipped or completed, disables the button and tells App an ad was
            // watched. Only COMPLETED goes on to report the reward.
            coinsImage.clearAnimation();
            coinsImage.setImageResource(R.drawable.free_coins_disable);
            App.onRewardedAdWatched();

            if (finishState == UnityAds.FinishState.COMPLETED) {
                rewardCoins();
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            Log.w("my", "onUnityAdsError");
        }

    }

    private void rewardCoins() {
        // The user id stays 0 unless LOGGED is "TRUE", and the player id stays null unless
        // App.hasPlayerId() is true.
        int userId = 0;
        if (prefs.getString("LOGGED").toString().equals("TRUE")) {
            userId = Integer.parseInt(prefs.getString("ID_USER"));
        }
        String playerIdReward = null;
        if (App.hasPlayerId()) {
            playerIdReward = prefs.getString("player_id");
        }
        Call<ApiResponse> call = ApiClient.getClient().create(ApiService.class)
                .addVideoAdsView(userId, playerIdReward);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // A code of 200 gives a success toast and 500 an error toast; any other code shows
                // nothing. The getActivity checks are there because the reply can arrive after the
                // fragment is detached.
                if (response.isSuccessful() && response.body().getCode().equals(200)) {
                    Log.w("my", "getactivity:-" + getContext());
                    if (getActivity() != null) {
                        Toasty.success(getActivity(), "10 Coins Added.",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                if (response.isSuccessful() && response.body().getCode().equals(500)) {
                    if (getActivity() != null) {
                        Toasty.error(getActivity(), "Something Went Wrong!",
                                Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable th) {
                if (getActivity() != null) {
                    Toasty.error(getActivity(), "Something Went Wrong!",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //Show Invite Popup//
    public void showInvitePopup() {
        // Only logged-in users are asked. The server's code decides whether the dialog appears,
        // and a failed call is ignored.
        if (prefs.getString("LOGGED").toString().equals("TRUE")) {
            ApiClient.getClient().create(ApiService.class).checkShowInvite().enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    if (response.isSuccessful() && response.body().getCode().equals(200) && getActivity() != null) {
                        inviteDialog = new Dialog(getActivity(), R.style.CustomDialog);
                        inviteDialog.setContentView(R.layout.invitepopup);
                        LinearLayout contact = (LinearLayout) inviteDialog.findViewById(R.id.contact);
                        ImageView closeimg = (ImageView) inviteDialog.findViewById(R.id.close);
                        // Not cancelable, so the dialog closes only through the contact row or the
                        // close image.
                        inviteDialog.setCancelable(false);
                        inviteDialog.show();
                        contact.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), SyncContactActivity.class);
                                // With CLEAR_TOP, an existing SyncContactActivity in the task is
                                // brought forward, and activities above it are cleared rather than
                                // a new copy being stacked.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                inviteDialog.dismiss();
                            }
                        });

                        closeimg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                inviteDialog.dismiss();
                            }
                        });

                    }

                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable throwable) {

                }
            });


        }

    }
}
