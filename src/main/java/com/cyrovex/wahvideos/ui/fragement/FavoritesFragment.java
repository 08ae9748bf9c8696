/*
 * Shows the user's saved favorite videos in a one-column list, with a header row first and an ad
 * row after every fourth video, plus a "free coins" button that plays a Unity rewarded video.
 * loadFavorites rebuilds the shared items list that the adapter reads, and it runs each time the
 * page becomes visible or is swiped to refresh. The coins button's look is kept current in three
 * places: once at view setup, on a background timer that posts a check to the main thread every
 * ten seconds, and in the ads listener callbacks. When a rewarded video completes, giveCoins
 * reports the view to the server and shows a toast with the result.
 */
package com.cyrovex.wahvideos.ui.fragement;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyrovex.wahvideos.App;
import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.adapter.PopularVideosAdapter;
import com.cyrovex.wahvideos.api.ApiClient;
import com.cyrovex.wahvideos.api.ApiService;
import com.cyrovex.wahvideos.util.FavoritesStore;
import com.cyrovex.wahvideos.util.PreferenceStore;
import com.cyrovex.wahvideos.model.ApiResponse;
import com.cyrovex.wahvideos.model.VideoItem;
import com.e.a.a.c_2;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class FavoritesFragment extends Fragment{
    private RecyclerView recyclerView;
    /**
     * The adapter holds this exact list, and loadFavorites edits it in place before calling
     * notifyDataSetChanged, so it must never be swapped for a new list object.
     */
    private List<VideoItem> items = new ArrayList<>();
    private c_2 dialog;
    private PopularVideosAdapter adapter;
    private GridLayoutManager layoutManager;
    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout favoritesLayout;
    private ImageView emptyImage;
    private View rootView;
    private ImageView coinsImage;
    /**
     * Built at field initialization so it already exists when initAds passes it to
     * UnityAds.initialize from onCreateView.
     */
    private IUnityAdsListener unityAdsListener = new FavoritesAdsListener();
    Animation shakeAnimation;
    private PreferenceStore prefs;
    /**
     * Bound to the thread that constructs the fragment, normally the main thread, so runnables
     * that coinsThread posts here can safely touch views.
     */
    Handler handler = new Handler();
    // The free coins timer, stopped with the view.
    Thread coinsThread;
    /**
     * A pager calls this as the page becomes shown; every time it is shown, the favorites are
     * reloaded from storage so changes made elsewhere appear.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadFavorites();
        }
    }

    /**
     * Registers this fragment's listener with the Unity Ads SDK under the app's ad id, so that
     * readiness and finish events reach FavoritesAdsListener.
     */
    private void initAds(){
        UnityAds.initialize(getActivity(),getString(R.string.unity_ad_id),unityAdsListener);
    }
    /**
     * Order matters here: shakeAnimation and prefs must exist before setupViews uses the animation
     * and before giveCoins reads prefs, and setupViews must run before setupRefresh, which
     * attaches to the refreshLayout that setupViews finds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favorites, container, false);
        shakeAnimation = AnimationUtils.loadAnimation(getActivity(),R.anim.shake);
        prefs = new PreferenceStore(getActivity().getApplicationContext());
        initAds();
        setupViews(rootView);
        setupRefresh();
        // Periodically refresh the free coins button state
        coinsThread = new Thread(new Runnable() {
            public void run() {
                // Loops until interrupted: the interrupt from onDestroyView normally lands during
                // sleep, which throws InterruptedException, and the return then ends the thread.
                while (true) {
                    try {
                        Thread.sleep(1000*10);
                        // Views cannot be changed from this worker thread, so the check is posted
                        // to the main-thread handler.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The button is live only when the App-wide limit allows another
                                // rewarded ad and Unity has one loaded; otherwise the grey image
                                // is shown and the shake stops.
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
        // Stops the ten-second timer so it no longer posts updates against a destroyed view.
        coinsThread.interrupt();
    }

    public void setupViews(View rootView){
        favoritesLayout = (RelativeLayout)rootView.findViewById(R.id.activity_favorites);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.recycle_view_home_favorite);
        refreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_refreshl_home_favorite);
        emptyImage = (ImageView)rootView.findViewById(R.id.imageView_empty_favorite);
        FloatingActionButton upFab = (FloatingActionButton) rootView.findViewById(R.id.upFAB);
        coinsImage = (ImageView)rootView.findViewById(R.id.gif1);
        // Sets the button's starting state now, so the user does not wait for the first ten-second
        // tick.
        if(App.canWatchRewardedAd()&&UnityAds.isReady()) {
            coinsImage.setImageResource(R.drawable.free_coins);
            coinsImage.startAnimation(shakeAnimation);

        }else{
            coinsImage.setImageResource(R.drawable.free_coins_disable);
            coinsImage.clearAnimation();
        }
        // A span count of 1 makes the grid a single vertical column.
        layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 1,GridLayoutManager.VERTICAL,false);
        recyclerView = (RecyclerView)this.rootView.findViewById(R.id.recycle_view_home_favorite);
        refreshLayout = (SwipeRefreshLayout)this.rootView.findViewById(R.id.swipe_refreshl_home_favorite);
        dialog = new c_2.a_2(getActivity())
                .a(recyclerView)
                .a(R.layout.dialog_view)
                .a();
        adapter = new PopularVideosAdapter(items, null, getActivity(), dialog,true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener(){
            public int position;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Once the first visible row is past index 2 (say it is 3), the scroll-to-top
                // button replaces the coins button; at rows 0 to 2 the coins button comes back and
                // shakes again if an ad can be watched.
                position = layoutManager.findFirstVisibleItemPosition();

                if (position > 2) {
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
                // Both conditions are checked again at click time, because readiness can change
                // between timer ticks.
                if(UnityAds.isReady()&&App.canWatchRewardedAd()){
                    UnityAds.show(getActivity(),"rewardedVideo");
                }
            }
        });

    }

    public void setupRefresh(){
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                loadFavorites();
            }
        });
    }

    /**
     * Rebuilds items from FavoritesStore: a view-type-0 header first, then each favorite, with a
     * view-type-3 row after every fourth one. For example, 9 favorites give the header, videos
     * 1–4, an ad, videos 5–8, an ad, and video 9, for 12 rows in all. A null list from the store
     * counts as empty; in that case items is left as it was, and the list is hidden behind the
     * empty image.
     */
    private void loadFavorites(){
        refreshLayout.setRefreshing(true);
        List<VideoItem> favs = new FavoritesStore(getActivity().getApplicationContext()).getList();
        if(favs == null)
            favs = new ArrayList<>();
        if(favs.size()!=0) {
            items.clear();
            // The header is added only when at least one favorite exists.
            items.add(new VideoItem().setViewType(0));
            for (int i = 0; i < favs.size(); i++) {
                items.add(favs.get(i));
                if ((i + 1) % 4 == 0) {
                    items.add(new VideoItem().setViewType(3));
                }
            }

            adapter.notifyDataSetChanged();
            emptyImage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }else{
            emptyImage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        refreshLayout.setRefreshing(false);
    }

    /**
     * Receives Unity Ads events for this fragment: the ready and finish callbacks update the coins
     * button, and a completed video earns coins.
     */
    class FavoritesAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String s) {
            // The button lights up only if the App limit still allows a rewarded ad, even when an
            // ad is ready.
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
            // Any finish, including a skipped video, counts as a watched ad through
            // App.onRewardedAdWatched and disables the button; only COMPLETED goes on to report to
            // the server.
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
     * Reports an ad view to the server. It sends the signed-in user id, or 0 when signed out, and
     * the stored player id only if App says one exists, otherwise null. The reply is handled
     * asynchronously: a code of 200 shows success, while a code of 500 or a network failure shows
     * an error. Other codes, or an unsuccessful HTTP status, show nothing.
     */
    private void giveCoins(){
        Integer userId = 0;
        String playerId = null;
        // LOGGED set to "TRUE" means the user is signed in, and ID_USER is then parsed as an
        // integer.
        if(prefs.getString("LOGGED").toString().equals("TRUE")){
            userId = Integer.parseInt(prefs.getString("ID_USER"));
        }
        if(App.hasPlayerId()){
            playerId = prefs.getString("player_id");
        }
        ApiClient.getClient().create(ApiService.class).addVideoAdsView(userId,playerId).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> serviceCall, Response<ApiResponse> serviceResponse) {
                if (serviceResponse.isSuccessful() && serviceResponse.body().getCode().equals(200)) {
                    // The fragment may have been detached while the call was out, so no toast is
                    // shown without an activity.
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
