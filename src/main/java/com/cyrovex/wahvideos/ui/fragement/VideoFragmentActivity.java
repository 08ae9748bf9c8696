/*
 * Plays and presents one video, keeping its metadata in fields that onCreate fills from the
 * launching intent before any view is bound, because bindUI, bindVideoInfo, checkFollowState and
 * the player setup read those fields directly. Reactions, follow state, comments, related videos
 * and the view count each go out as separate asynchronous Retrofit calls, and their callbacks
 * update fields and views when they return. The selected reaction is kept in PreferenceStore under
 * "reaction_" plus the video id: highlightReaction writes it, and the send methods read it to
 * retract the previous reaction first. Share, download and favourite taps pass through one
 * interstitial-ad gate that parks the action in pendingShareCode until the ad closes. Downloads
 * run in DownloadTask, whose result in downloadedPath decides whether the new file or localPath is
 * handed to a share intent.
 */
package com.cyrovex.wahvideos.ui.fragement;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrovex.wahvideos.App;
import com.cyrovex.wahvideos.R;
import com.cyrovex.wahvideos.adapter.CommentsAdapter;
import com.cyrovex.wahvideos.adapter.VideoRowAdapter;
import com.cyrovex.wahvideos.api.ApiClient;
import com.cyrovex.wahvideos.api.ApiService;
import com.cyrovex.wahvideos.model.ApiResponse;
import com.cyrovex.wahvideos.model.Category;
import com.cyrovex.wahvideos.model.Comment;
import com.cyrovex.wahvideos.model.Language;
import com.cyrovex.wahvideos.model.VideoItem;
import com.cyrovex.wahvideos.ui.LoginActivity;
import com.cyrovex.wahvideos.ui.MainActivity;
import com.cyrovex.wahvideos.ui.PermissionActivity;
import com.cyrovex.wahvideos.ui.UserActivity;
import com.cyrovex.wahvideos.util.FavoritesStore;
import com.cyrovex.wahvideos.util.HistoryStore;
import com.cyrovex.wahvideos.util.ItemOffsetDecoration;
import com.cyrovex.wahvideos.util.PreferenceStore;
import com.squareup.picasso.Picasso;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.like.LikeButton;

import de.hdodenhof.circleimageview.CircleImageView;
import es.dmoral.toasty.Toasty;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Screen for one video. It plays the video, shows the reaction counts, comments, follow state and
 * related videos, and downloads the file so it can be shared to a chosen app. It implements
 * ExoPlayer.EventListener and registers itself on the player in initPlayer.
 */
public class VideoFragmentActivity extends android.support.v7.app.AppCompatActivity implements ExoPlayer.EventListener {

    /**
     * Preference wrapper created at the start of onCreate. It holds the player id, the default
     * language and the per-video reaction keys, and the reaction send methods read it, so it must
     * exist before any listener can fire.
     */
    private PreferenceStore prefs;

    /**
     * Thresholds for formatCount, keyed by the smallest value that takes each suffix. floorEntry
     * picks the largest key not above the value, so 999,999 falls under the 1,000 entry and
     * 1,000,000 under the next one.
     */
    private static final NavigableMap<Long, String> SUFFIXES = new TreeMap<>();

    static {
        // Every key must be a multiple of 10, because formatCount divides by key / 10 to keep one
        // decimal digit. The largest key, 10^18, still fits in a long.
        SUFFIXES.put(1_000L, "k");
        SUFFIXES.put(1_000_000L, "M");
        SUFFIXES.put(1_000_000_000L, "G");
        SUFFIXES.put(1_000_000_000_000L, "T");
        SUFFIXES.put(1_000_000_000_000_000L, "P");
        SUFFIXES.put(1_000_000_000_000_000_000L, "E");
    }

    private AdView adView;
    private ProgressBar loadingBar;
    private LinearLayoutManager layoutManager;

    /**
     * Moved between the page's main_media_frame and fullscreenDialog by enterFullscreen and
     * exitFullscreen. Each move first detaches it from its current parent, because a view can have
     * only one parent at a time.
     */
    SimpleExoPlayerView playerView;

    /**
     * Device identifier sent with reactions and download counts. When App.hasPlayerId() is true
     * the send methods reread it from preferences on every call; otherwise they overwrite it with
     * a fixed string before sending.
     */
    String playerId;
    private DataSource.Factory dataSourceFactory;

    private com.google.android.exoplayer2.upstream.BandwidthMeter dataSourceBandwidthMeter;
    private Timeline.Window timelineWindow;
    /**
     * Its icon is switched to the shrink drawable on entering fullscreen and back to the expand
     * drawable on leaving it, so it shows the action the next tap will take.
     */
    private ImageView fullscreenButton;
    private ImageView playButton;
    private ImageView pauseButton;

    /**
     * Built in setupFullscreenDialog before bindUI runs. That order matters because initPlayer,
     * reached from bindUI, adds the player view to this dialog when isFullscreen is already true.
     */
    private Dialog fullscreenDialog;

    private CommentsAdapter commentAdapter;
    private LinearLayoutManager commentLayoutManager;

    /**
     * Changed only through setDownloading, and true from DownloadTask.onPreExecute until
     * onPostExecute. Every place that creates a DownloadTask first checks it, so a tap while a
     * download is running starts nothing new.
     */
    private Boolean isDownloading = false;

    private CircleImageView userAvatar;
    private TextView titleView;
    private TextView userNameView;
    private Button followButton;
    private LikeButton likeButton;
    private LikeButton loveButton;
    private LikeButton angryButton;
    private LikeButton hahaButton;
    private LikeButton woowButton;
    private LikeButton sadButton;
    private TextView likeCountView;
    private TextView loveCountView;
    private TextView angryCountView;
    private TextView hahaCountView;
    private TextView sadCountView;
    private TextView woowCountView;
    private LikeButton whatsappButton;
    private LikeButton messengerButton;
    private LikeButton facebookButton;
    private LikeButton instagramButton;
    private LikeButton twitterButton;
    private LikeButton downloadButton;
    private LikeButton snapchatButton;
    private LikeButton hikeButton;
    private LikeButton moreButton;
    private LikeButton shareButton;
    private RelativeLayout mainLayout;

    private LikeButton favoriteButton;

    private TextView commentCountView;
    private RelativeLayout commentSection;
    private EditText commentInput;
    private ProgressBar commentSendProgress;
    private ProgressBar commentListProgress;
    private ImageView commentSendButton;
    private RecyclerView commentRecycler;
    private ImageView emptyCommentsView;
    /**
     * The list handed to CommentsAdapter. loadComments and postComment clear, fill or append to it
     * in place instead of assigning a new list, and call notifyDataSetChanged after each change.
     */
    private ArrayList<Comment> comments = new ArrayList<Comment>();
    /**
     * Starts from the comment count in the intent. loadComments replaces it with the size of the
     * fetched list, and postComment adds one for each comment the server accepts.
     */
    private int commentTotal = 0;
    private LikeButton commentsButton;
    private CardView commentCard;

    private TextView commentCountText;
    private ImageView commentCloseButton;

    CardView likeOptions;
    TextView downloadNameText;

    RelativeLayout  shareOptions;

    /**
     * Decides whether bindVideoInfo shows the comment section. It comes from the comment flag in
     * the intent or in the notification JSON.
     */
    private boolean commentsEnabled;

    private RelativeLayout userHeader;

    /**
     * The fields from here down to language describe the current video and are set once in
     * onCreate. toggleFavorite and addToHistory copy them into a new VideoItem, so any field added
     * here has to be copied there as well to be saved.
     */
    private int videoId;
    private String localPath;
    private String title;
    private int userId;
    private String userName;
    private String userImageUrl;
    private String mimeType;
    private String extension;
    private int downloads;
    private int viewCount;
    private int likes;
    private int loves;
    private int angryCount;
    private int hahaCount;
    private int sadCount;
    private int woowCount;
    private String created;
    private String tags;
    private boolean review;
    private String videoUrl;
    private String imageUrl;
    private String thumbnailUrl;
    private String language;
    /**
     * onCreate overwrites this from LANGUAGE_DEFAULT before bindUI passes it to the related-videos
     * query, so this initial value is replaced before it is used.
     */
    private String defaultLanguage = "0";

    /**
     * Names the gated action that onAdClosed in setupInterstitialAd runs once the interstitial
     * closes. Codes 5001 to 5009 each select a download-and-share target and 5010 toggles the
     * favourite. It is set only on the branch where the ad is actually shown.
     */
    private int pendingShareCode;
    /**
     * Written by DownloadTask on its background thread once the file is in place.
     * onDownloadFinished reads it on the main thread to choose between sharing the new file and
     * falling back to localPath.
     */
    private String downloadedPath;

    private RecyclerView relatedRecycler;

    /**
     * Backing list of relatedAdapter. The related-videos callback clears it on every response and
     * refills it from a successful body.
     */
    private List<VideoItem> relatedVideos = new ArrayList<VideoItem>();
    private List<Category> categories = new ArrayList<>();
    private VideoRowAdapter relatedAdapter;
    private boolean hasMoreRelated = false;
    /**
     * The page number passed to the related-videos query. It starts at 0 and moves on, together
     * with hasMoreRelated, only after a non-empty page arrives.
     */
    private Integer pageIndex = 0;

    private InterstitialAd interstitialAd;
    private TextView downloadProgressText;
    private RelativeLayout downloadProgressLayout;
    private LinearLayout reactionsLoading;
    private DonutProgress downloadDonut;

    /**
     * Copied from the from extra. Nothing in this class reads it back.
     */
    private Object fromSource;



    /**
     * Order matters here. The intent fields must be read before the views are bound, and
     * setupControllerButtons and setupFullscreenDialog must run before bindUI, because bindUI
     * calls initPlayer, which uses the fullscreen button and the dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_video);



        // Created before anything else because the player id, the language and the stored reaction
        // are all read from it further down.
        prefs = new PreferenceStore(getApplicationContext());

        // playerId is read only when App.hasPlayerId() is true. Otherwise it stays null until a
        // send method assigns it.
        if(App.hasPlayerId()) {
            playerId = prefs.getString("player_id");
        }

        // Load an ad into the AdMob banner view.
        adView = (AdView) findViewById(R.id.adView);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        // On API 23 and later without WRITE_EXTERNAL_STORAGE, this opens PermissionActivity and
        // finishes this activity, which then neither plays nor counts the video.
        checkStoragePermission();
        // checkStoragePermission may call finish(). Returning here keeps the player setup and the
        // network requests, including the view count, from running in an activity that is already
        // closing.
        if (isFinishing()) return;
        loadLanguages();

        // Without extras, every video field keeps its Java default (0, false or null), and the
        // setup steps below run on those values.
        Bundle extras = getIntent().getExtras();
        if(extras!=null) {

            // Notification launches can carry the whole video as a JSON string under video_data.
            // Other launches, and notification launches without that string, carry one extra per
            // field.
            if (Boolean.valueOf(getIntent().getExtras().getBoolean("from_notification", false))) {

                if(getIntent().getExtras().getString("video_data",null)!=null) {
                    try {

                        // Each key is copied only when present. The JSON uses likes and
                        // totel_viewer where the extras use like and views; angry, tags, review
                        // and from are not read from it. Its URLs are taken as sent, without the
                        // path rewriting that the extras branches apply.
                        JSONObject  data = new JSONObject(getIntent().getExtras().getString("video_data",null));

                        // Fields are assigned in key order. If a getInt or getString throws on a
                        // value of the wrong type, fields set before it keep their values, later
                        // ones stay at their defaults, and the empty catch below hides the
                        // failure.
                        if (data.has("id")) {
                            videoId = data.getInt("id");
                        }
                        if (data.has("local")) {
                            localPath = data.getString("local");
                        }
                        if (data.has("title")) {
                            title = data.getString("title");
                        }
                        if (data.has("userid")) {
                            userId = data.getInt("userid");
                        }
                        if (data.has("user")) {
                            userName = data.getString("user");
                        }
                        if (data.has("userimage")) {
                            userImageUrl = data.getString("userimage");
                        }
                        if (data.has("type")) {
                            mimeType = data.getString("type");
                        }
                        if (data.has("extension")) {
                            extension = data.getString("extension");
                        }
                        if (data.has("comment")) {
                            commentsEnabled = data.getBoolean("comment");
                        }
                        if (data.has("downloads")) {
                            downloads = data.getInt("downloads");
                        }
                        if (data.has("comments")) {
                            commentTotal = data.getInt("comments");
                        }
                        if (data.has("created")) {
                            created = data.getString("created");
                        }
                        if (data.has("woow")) {
                            woowCount = data.getInt("woow");
                        }
                        if (data.has("likes")) {
                            likes = data.getInt("likes");
                        }
                        if (data.has("love")) {
                            loves = data.getInt("love");
                        }
                        if (data.has("sad")) {
                            sadCount = data.getInt("sad");
                        }
                        if (data.has("haha")) {
                            hahaCount= data.getInt("haha");
                        }
                        if (data.has("totel_viewer")) {
                            viewCount = data.getInt("totel_viewer");
                        }
                        if (data.has("language")) {
                            language = data.getString("language");
                        }
                        if (data.has("thumbnail")) {
                            thumbnailUrl = data.getString("thumbnail");
                        }
                        if (data.has("video")) {
                            videoUrl= data.getString("video");
                        }

                        if (data.has("image")) {
                            imageUrl = data.getString("image");
                        }
                    }
                    catch (Throwable t){

                    }

                }
                else {
                    // Fallback for a notification without video_data. It reads the same keys, with
                    // the same URL rewriting, as the normal launch branch below.
                    fromSource = extras.getString("from");
                    videoId = extras.getInt("id");
                    localPath = extras.getString("local");
                    title = extras.getString("title");
                    userId = extras.getInt("userid");
                    userName = extras.getString("user");
                    userImageUrl = extras.getString("userimage");
                    mimeType = extras.getString("type");
                    extension = extras.getString("extension");
                    commentsEnabled = extras.getBoolean("comment");
                    downloads = extras.getInt("downloads");
                    tags = extras.getString("tags");
                    review = extras.getBoolean("review");
                    commentTotal = extras.getInt("comments");
                    created = extras.getString("created");
                    woowCount = extras.getInt("woow");
                    likes = extras.getInt("like");
                    loves = extras.getInt("love");
                    angryCount = extras.getInt("angry");
                    sadCount = extras.getInt("sad");
                    hahaCount = extras.getInt("haha");
                    viewCount = extras.getInt("views");
                    language = extras.getString("language");
                    // Bundle.getString returns null for a missing key, so thumbnail, video and
                    // image must all be present or replace throws. Each replace removes or
                    // collapses a fixed path fragment; for example, a video URL ending in
                    // adminpanel/public_html/adminpanel/public_html/v.mp4 ends up ending in
                    // adminpanel/public_html/v.mp4.
                    thumbnailUrl = extras.getString("thumbnail").replace("media/cache/resolve/image_thumb_api/adminpanel/public_html/","");
                    videoUrl = extras.getString("video").replace("adminpanel/public_html/adminpanel/public_html/","adminpanel/public_html/");
                    imageUrl = extras.getString("image").replace("media/cache/resolve/image_image/adminpanel/public_html/","");
                }

            } else {
                // Normal launch path, with the same key set as the notification fallback above.
                fromSource = extras.getString("from");
                videoId = extras.getInt("id");
                localPath = extras.getString("local");
                title = extras.getString("title");
                userId = extras.getInt("userid");
                userName = extras.getString("user");
                userImageUrl = extras.getString("userimage");
                mimeType = extras.getString("type");
                extension = extras.getString("extension");
                commentsEnabled = extras.getBoolean("comment");
                downloads = extras.getInt("downloads");
                tags = extras.getString("tags");
                review = extras.getBoolean("review");
                commentTotal = extras.getInt("comments");
                created = extras.getString("created");
                woowCount = extras.getInt("woow");
                likes = extras.getInt("like");
                loves = extras.getInt("love");
                angryCount = extras.getInt("angry");
                sadCount = extras.getInt("sad");
                hahaCount = extras.getInt("haha");
                viewCount = extras.getInt("views");
                language = extras.getString("language");
                thumbnailUrl = extras.getString("thumbnail").replace("media/cache/resolve/image_thumb_api/adminpanel/public_html/","");
                videoUrl = extras.getString("video").replace("adminpanel/public_html/adminpanel/public_html/","adminpanel/public_html/");
                imageUrl = extras.getString("image").replace("media/cache/resolve/image_image/adminpanel/public_html/","");
            }
        }

        // Read after the extras and before bindUI, which sends it with the related-videos query.
        defaultLanguage = prefs.getString("LANGUAGE_DEFAULT");

        // Both views must be found before setupControllerButtons, which looks up the controller
        // inside playerView, and before any player state change reaches onPlayerStateChanged,
        // which toggles loadingBar.
        playerView = (SimpleExoPlayerView) findViewById(R.id.exoplayer);
        loadingBar = (ProgressBar) findViewById(R.id.progress_bar);
        setupControllerButtons();
        setupFullscreenDialog();

        // bindUI looks up the views, builds the player and starts the related-videos and
        // view-count requests. setupReactionListeners and bindVideoInfo come after it because they
        // use the views it found.
        bindUI();
        setupReactionListeners();

        // Safe to run after setupReactionListeners: those listeners read interstitialAd only when
        // a tap happens, not when they are registered.
        setupInterstitialAd();

        bindVideoInfo();
        checkFollowState();

        // Restores the reaction stored for this video. A value that matches none of the six names
        // only leaves every reaction unselected.
        highlightReaction(prefs.getString("reaction_"+videoId));
    }

    /**
     * Creates a new player, streams videoUrl over HTTP through an extractor media source and
     * starts playback as soon as it is ready. bindUI calls it, after the controller buttons and
     * the fullscreen dialog have been set up.
     */
    private void initPlayer() {
        com.google.android.exoplayer2.upstream.DefaultBandwidthMeter bandwidthMeter = new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter();
        // The adaptive track selector is fed by its own bandwidth meter, so track choice can
        // follow the measured throughput of this stream.
        player = ExoPlayerFactory.newSimpleInstance(this, new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(bandwidthMeter)));

        Uri uri = Uri.parse(videoUrl);
        DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
        com.google.android.exoplayer2.extractor.DefaultExtractorsFactory extractorsFactory = new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory();

        // The two trailing nulls are the event handler and listener, so this source reports no
        // load events of its own.
        mediaSource = new com.google.android.exoplayer2.source.ExtractorMediaSource(uri, httpDataSourceFactory, extractorsFactory, null, null);


        // Attaching the view before prepare means the controller and the video surface are
        // connected when the first frames arrive.
        playerView.setPlayer(player);
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);

        // This activity is the player's event listener, which is how buffering and end-of-stream
        // states reach onPlayerStateChanged.
        player.addListener(this);

        // Re-applies fullscreen when the flag is already set. The view moves into the dialog the
        // same way as in enterFullscreen, but the flag is left unchanged.
        if(isFullscreen){
            ((ViewGroup)playerView.getParent()).removeView(playerView);
            fullscreenDialog.addContentView(playerView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            fullscreenButton.setImageDrawable(ContextCompat.getDrawable(VideoFragmentActivity.this, R.drawable.ic_fullscreen_skrink));

            fullscreenDialog.show();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Storage permission is checked again on each return to the screen, since it can be revoked
     * while the app is in the background. A player that onPause stopped is prepared and started
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();

        checkStoragePermission();
        if (player != null && player.getPlaybackState().equals(ExoPlayer.STATE_IDLE)) {
            player.prepare(mediaSource);
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Stops the player instead of only pausing it. stop() returns it to STATE_IDLE and the seek
     * rewinds to 0, so onResume sees the idle state, prepares it again and the video restarts from
     * the beginning.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (player != null) {
            player.setPlayWhenReady(false);
            player.stop();
            player.seekTo(0L);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Copies the intent-derived fields into the header, the comment views and the reaction counts,
     * so it must run after bindUI has looked those views up. Counts go through formatCount, so
     * 1,500 likes show as 1.5k.
     */
    private void bindVideoInfo(){
        // The profile drawable shows while the avatar loads and stays in place if userImageUrl
        // fails to load.
        Picasso.with(getApplicationContext()).load(userImageUrl)
                .placeholder(R.drawable.profile)
                .error(R.drawable.profile)
                .into(userAvatar);

        titleView.setText(title);
        userNameView.setText(userName);
        commentCountView.setText(""+commentTotal);

        if(commentsEnabled){ commentSection.setVisibility(View.VISIBLE);}else{commentSection.setVisibility(View.GONE);}
        commentCountView.setText(""+commentTotal);
        // The comment box header shows the count followed by the localized comments string, for
        // example 12 and that word.
        commentCountText.setText(commentTotal+" "+getApplicationContext().getResources().getString(R.string.comments));
        if(commentsEnabled){ commentSection.setVisibility(View.VISIBLE);}else{commentSection.setVisibility(View.GONE);}

        likeCountView.setText(formatCount(likes));
        loveCountView.setText(formatCount(loves));
        angryCountView.setText(formatCount(angryCount));
        hahaCountView.setText(formatCount(hahaCount));
        woowCountView.setText(formatCount(woowCount));
        sadCountView.setText(formatCount(sadCount));
    }

    /**
     * Looks up every view, wires the reactions-panel toggle, sets up the comment and related
     * lists, and marks the favourite button from the stored favourites. It then creates the player
     * and starts the related-videos and view-count requests, so these happen exactly once per
     * call.
     */
    private void bindUI(){

        likeOptions = (CardView) findViewById(R.id.likes);
        shareOptions = (RelativeLayout) findViewById(R.id.shareopt);

        // Both panels start hidden. The like toggle and the share toggle each open their own panel
        // and close the other one.
        likeOptions.setVisibility(View.GONE);
        shareOptions.setVisibility(View.GONE);

        reactionsLoading = (LinearLayout) findViewById(R.id.linear_layout_reactions_loading);


        // Toggles the reactions panel. The likeOptionsOpen flag is shared with the share toggle,
        // so a tap on either button while the flag is set closes that button's own panel and
        // clears the flag, whichever panel was opened.
        findViewById(R.id.like_button_download_fragement_video_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(likeOptionsOpen){
                    likeOptionsOpen = false;
                    findViewById(R.id.like_button_download_fragement_video_like).setBackgroundResource(R.drawable.like);
                    likeOptions.setVisibility(View.GONE);
                }
                else {
                    findViewById(R.id.like_button_download_fragement_video_like).setBackgroundResource(R.drawable.like_fill);
                    shareButton.setBackgroundResource(R.drawable.share);
                    likeOptions.setVisibility(View.VISIBLE);
                    shareOptions.setVisibility(View.GONE);
                    likeOptionsOpen = true;
                }
            }
        });

        // Label under the download button. setDownloading switches it between Downloading and
        // Downloaded, and onDownloadFinished sets it to Download when a download fails and there
        // is no local copy.
        downloadNameText = (TextView)  findViewById(R.id.downloadname);


        downloadButton = (LikeButton) findViewById(R.id.like_button_download_fragement_video);
        facebookButton = (LikeButton) findViewById(R.id.like_button_facebook_fragement_video);
        instagramButton = (LikeButton) findViewById(R.id.like_button_instagram_fragement_video);

        downloadDonut = (DonutProgress)findViewById(R.id.progress_bar_fragement_video);

        downloadProgressText = (TextView) findViewById(R.id.text_view_progress_fragement_video);
        downloadProgressLayout = (RelativeLayout) findViewById(R.id.relative_layout_progress_fragement_video);

        angryButton = (LikeButton) findViewById(R.id.like_button_angry_fragement_video);
        likeButton = (LikeButton) findViewById(R.id.like_button_like_fragement_video);
        loveButton = (LikeButton) findViewById(R.id.like_button_love_fragement_video);
        sadButton = (LikeButton) findViewById(R.id.like_button_sad_fragement_video);
        woowButton = (LikeButton) findViewById(R.id.like_button_woow_fragement_video);
        hahaButton = (LikeButton) findViewById(R.id.like_button_haha_fragement_video);

        sadCountView = (TextView) findViewById(R.id.text_view_sad_fragement_video);
        angryCountView = (TextView) findViewById(R.id.text_view_angry_fragement_video);
        hahaCountView = (TextView) findViewById(R.id.text_view_haha_fragement_video);
        loveCountView = (TextView) findViewById(R.id.text_view_love_fragement_video);
        likeCountView = (TextView) findViewById(R.id.text_view_like_fragement_video);
        woowCountView = (TextView) findViewById(R.id.text_view_woow_fragement_video);

        commentCloseButton = (ImageView) findViewById(R.id.image_view_comment_box_close);
        commentCountText = (TextView) findViewById(R.id.text_view_comment_box_count);

        mainLayout  = (RelativeLayout) findViewById(R.id.relative_layout_main);
        whatsappButton = (LikeButton) findViewById(R.id.like_button_whatsapp_fragement_video);
        messengerButton = (LikeButton) findViewById(R.id.like_button_messenger_fragement_video);
        twitterButton = (LikeButton) findViewById(R.id.like_button_twitter_fragement_video);
        snapchatButton = (LikeButton) findViewById(R.id.like_button_snapshat_fragement_video);
        hikeButton = (LikeButton) findViewById(R.id.like_button_hike_fragement_video);
        moreButton = (LikeButton) findViewById(R.id.like_button_more_fragement_video);
        favoriteButton = (LikeButton) findViewById(R.id.like_button_fav_fragement_video);


        shareButton = (LikeButton) findViewById(R.id.like_botton_share_fragement_video);
        userNameView = (TextView) findViewById(R.id.text_view_fragement_video_name_user);
        titleView = (TextView) findViewById(R.id.text_view_fragement_video_title);
        userAvatar = (CircleImageView) findViewById(R.id.circle_image_view_fragement_video_user);

        layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);


        commentLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);


        commentCountView = (TextView) findViewById(R.id.text_view_wallpaper_comments_count);
        commentSection = (RelativeLayout) findViewById(R.id.relative_layout_comment_section);
        commentInput = (EditText) findViewById(R.id.edit_text_comment_add);
        commentSendProgress = (ProgressBar) findViewById(R.id.progress_bar_comment_add);
        commentListProgress = (ProgressBar) findViewById(R.id.progress_bar_comment_list);
        commentSendButton = (ImageView) findViewById(R.id.image_button_comment_add);
        commentRecycler = (RecyclerView) findViewById(R.id.recycle_view_comment);
        // The adapter receives the comments field itself, so the in-place changes in loadComments
        // and postComment show up after notifyDataSetChanged.
        commentAdapter = new CommentsAdapter(comments,getApplication());
        // Declares that adapter changes don't alter the RecyclerView's own size, so updates can
        // skip a relayout of the surrounding views.
        commentRecycler.setHasFixedSize(true);
        commentRecycler.setAdapter(commentAdapter);
        commentRecycler.setLayoutManager(commentLayoutManager);
        emptyCommentsView = (ImageView) findViewById(R.id.imageView_empty_comment);
        commentsButton = (LikeButton) findViewById(R.id.like_botton_comment_activity_gif);
        commentCard = (CardView) findViewById(R.id.card_view_wallpaper_comments);
        // Starts disabled. CommentWatcher enables it once the input holds text that is not just
        // whitespace.
        commentSendButton.setEnabled(false);

        relatedRecycler = (RecyclerView) findViewById(R.id.rv_most_video1);
        relatedRecycler.setHasFixedSize(false);
        relatedRecycler.setNestedScrollingEnabled(false);
        // Related videos are laid out three per row. Nested scrolling is turned off above, so the
        // grid moves with its scrolling parent instead of scrolling on its own.
        relatedRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(),3));
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(this,R.dimen.item_offset);
        relatedRecycler.addItemDecoration(itemDecoration);

        followButton = (Button) findViewById(R.id.button_follow_user_activity);
        userHeader = (RelativeLayout) findViewById(R.id.relative_layout_dialog_top);

        // Marks the favourite button by comparing each stored entry's id with videoId, and treats
        // a null stored list as empty. The loop runs to the end, so a match anywhere in the list
        // marks the button as liked.
        FavoritesStore favoritesStore = new FavoritesStore(getApplicationContext());
        List<VideoItem> favorites = favoritesStore.getList();
        Boolean found = false;
        if(favorites==null){favorites = new ArrayList<VideoItem>();}
        for (int i=0;i<favorites.size();i++){
            if(favorites.get(i).getId().equals(videoId)){
                found = true;
            }
        }
        if(!found){favoriteButton.setLiked(false);}
        else{favoriteButton.setLiked(true);}

        dataSourceBandwidthMeter = new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter();
        dataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(), Util.getUserAgent(getApplicationContext(), "mediaPlayerSample"), (com.google.android.exoplayer2.upstream.TransferListener) dataSourceBandwidthMeter);
        timelineWindow = new Timeline.Window();

        // initPlayer needs the player view, the controller buttons and the fullscreen dialog, all
        // set up before onCreate calls bindUI.
        initPlayer();
        relatedAdapter = new VideoRowAdapter(relatedVideos,this);
        relatedRecycler.setAdapter(relatedAdapter);


        // Requests page pageIndex with the ordering argument downloads and the default language.
        // The current video is dropped from the result, so a page of 10 that contains it shows 9.
        retrofit2.Call<List<VideoItem>> call = ApiClient.getClient()
                .create(ApiService.class)
                .getVideosBy(pageIndex,"downloads",defaultLanguage);
        call.enqueue(new retrofit2.Callback<List<VideoItem>>() {
            @Override
            public void onResponse(retrofit2.Call<List<VideoItem>> call, retrofit2.Response<List<VideoItem>> response) {
                // The list is cleared on every response, successful or not, before the body is
                // checked.
                relatedVideos.clear();

                if(response.isSuccessful()) {

                    // An empty page adds nothing and leaves pageIndex and hasMoreRelated
                    // unchanged.
                    if (response.body().size() == 0) {

                    } else {

                        for (int i = 0; i < response.body().size(); i++) {

                            if (response.body().get(i).getId().intValue() != videoId) {
                                relatedVideos.add(response.body().get(i));
                            }


                        }
                        relatedAdapter.notifyDataSetChanged();


                        pageIndex++;
                        hasMoreRelated = true;

                    }
                }

            }

            @Override
            public void onFailure(retrofit2.Call<List<VideoItem>> call, Throwable t) {

            }
        });

        // Runs at the end of bindUI, so each creation of this screen that gets past the permission
        // check reports one view.
        incrementViews();
    }

    /**
     * Reports one view of videoId. Both the returned count and any failure are ignored, so the
     * view count shown on screen is not refreshed by this call.
     */
    public void incrementViews(){

        retrofit2.Call<Integer> call = ApiClient.getClient().create(ApiService.class).addVideoView(videoId);
        call.enqueue(new retrofit2.Callback<Integer>() {
            @Override
            public void onResponse(retrofit2.Call<Integer> call, retrofit2.Response<Integer> response) {

            }

            @Override
            public void onFailure(retrofit2.Call<Integer> call, Throwable t) {

            }
        });
    }

    /**
     * Wires the tap handlers. Each reaction button follows one pattern: liking sends an add
     * request that first retracts the stored reaction, and unliking sends a remove request, clears
     * the highlight and stores none. Share and download buttons act when their press animation
     * ends and go through the ad gate before a DownloadTask starts.
     */
    private void setupReactionListeners(){


        // The liked callback only sends the request. The highlight and the stored reaction change
        // when the add response arrives, inside sendLike.
        likeButton.setOnLikeListener(new com.like.OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                sendLike(videoId);
            }

            @Override
            public void unLiked(LikeButton likeButton) {

                // highlightReaction writes preferences only for the six reaction names, so the
                // explicit put of none is what clears the stored reaction. Without it, the next
                // send would retract this reaction a second time.
                removeLike(videoId);
                highlightReaction("none");

                prefs.putString("reaction_"+videoId,"none");
            }
        });

        // Same pattern as the like button, for the love count. The stored value becomes none at
        // once, before the remove response arrives.
        loveButton.setOnLikeListener(new com.like.OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                sendLove(videoId);
            }

            @Override
            public void unLiked(LikeButton likeButton) {

                removeLove(videoId);
                highlightReaction("none");
                prefs.putString("reaction_"+videoId,"none");
            }
        });

        // Same pattern for the wow reaction, stored under the name woow, which is the name
        // highlightReaction and removeStoredReaction match on.
        woowButton.setOnLikeListener(new com.like.OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                sendWoow(videoId);
            }

            @Override
            public void unLiked(LikeButton likeButton) {

                removeWoow(videoId);
                highlightReaction("none");
                prefs.putString("reaction_"+videoId,"none");
            }
        });

        // Same pattern for the angry reaction. Its remove request sends only the video id.
        angryButton.setOnLikeListener(new com.like.OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                sendAngry(videoId);
            }

            @Override
            public void unLiked(LikeButton likeButton) {

                removeAngry(videoId);
                highlightReaction("none");
                prefs.putString("reaction_"+videoId,"none");
            }
        });

        // Same pattern for the sad reaction.
        sadButton.setOnLikeListener(new com.like.OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                sendSad(videoId);
            }

            @Override
            public void unLiked(LikeButton likeButton) {

                removeSad(videoId);
                highlightReaction("none");
                prefs.putString("reaction_"+videoId,"none");
            }
        });

        // Same pattern for the haha reaction.
        hahaButton.setOnLikeListener(new com.like.OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                sendHaha(videoId);
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                removeHaha(videoId);
                highlightReaction("none");
                prefs.putString("reaction_"+videoId,"none");
            }
        });

        // Closing goes through toggleComments, so the comment list is reloaded even while the card
        // slides away.
        commentCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                toggleComments();
            }
        });


        // Follow taps go straight to toggleFollow, which checks login and sends the request.
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow();
            }
        });

        // Opens the uploader's profile with the id, name and image extras taken from the intent
        // data of this screen.
        userHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), UserActivity.class);
                intent.putExtra("id",userId);
                intent.putExtra("name",userName);
                intent.putExtra("image",userImageUrl);
                startActivity(intent);
            }
        });

        // Acts when the press animation ends rather than on the tap. setLiked(false) returns the
        // button to its idle look for the next tap, and closing the reactions panel resets the
        // like icon along with it.
        whatsappButton.setOnAnimationEndListener(new com.like.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(LikeButton likeButton) {

                whatsappButton.setLiked(false);
                likeOptions.setVisibility(View.GONE);
                findViewById(R.id.like_button_download_fragement_video_like).setBackgroundResource(R.drawable.like);

                // Ad gate shared by every share and download button. When interstitialAd.isLoaded() is
                // true and shouldShowAd() allows it, interstitialAd.show() is called and the action
                // waits in pendingShareCode for the ad listener set up in setupInterstitialAd. In
                // every other case the download starts at once. shouldShowAd() is consulted, and
                // its stamp touched, only when interstitialAd.isLoaded() is true.
                if(interstitialAd.isLoaded()) {

                    if(shouldShowAd()) {
                        interstitialAd.show();
                        pendingShareCode = 5001;
                    }
                    else{
                        if (!isDownloading) {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                // DownloadTask arguments are positional: URL, title for the file
                                // name, extension, an Integer mode and the target package string,
                                // which downloadFile casts in that order. executeOnExecutor with
                                // the thread pool keeps the download from waiting behind other
                                // AsyncTasks on the default serial executor.
                                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        videoUrl, title, extension, 0, "com.whatsapp");
                            } else {
                                new DownloadTask().execute(AsyncTask.THREAD_POOL_EXECUTOR,
                                        videoUrl, title, extension, 0, "com.whatsapp");
                            }
                        }
                    }
                }
                else {
                    if (!isDownloading) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    videoUrl, title, extension, 0, "com.whatsapp");
                        } else {
                            new DownloadTask().execute(AsyncTask.THREAD_POOL_EXECUTOR,
                                    videoUrl, title, extension, 0, "com.whatsapp");
                        }
                    }
                }
            }
        });
        whatsappButton.setOnAnimationEndListener(new com.like.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(LikeButton likeButton) {

                whatsappButton.setLiked(false);
                likeOptions.setVisibility(View.GONE);
                findViewById(R.id.like_button_download_fragement_video_like).setBackgroundResource(R.drawable.like);

                if(interstitialAd.isLoaded()) {

                    if(shouldShowAd()) {
                        interstitialAd.show();
                        pendingShareCode = 5001;
                    }
                    else{
                        if (!isDownloading) {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        videoUrl, title, extension, 0, "com.whatsapp");
                            } else {
                                new DownloadTask().execute(AsyncTask.THREAD_POOL_EXECUTOR,
                                        videoUrl, title, extension, 0, "com.whatsapp");
                            }
                        }
                    }
                }
                else {
                    if (!isDownloading) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    videoUrl, title, extension, 0, "com.whatsapp");
                        } else {
                            new DownloadTask().execute(AsyncTask.THREAD_POOL_EXECUTOR,
                                    videoUrl, title, extension, 0, "com.whatsapp");
                        }
                    }
                }
            }
        });

        // Same flow as the other share buttons, with code 5002. The target package here has to
        // match the one in case 5002 of onAdClosed, or the action after an ad would differ from
        // the action without one.
        messengerButton.setOnAnimationEndListener(new com.like.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(LikeButton likeButton) {
                messengerButton.setLiked(false);
                likeOptions.setVisibility(View.GONE);
                findViewById(R.id.like_button_download_fragement_video_like).setBackgroundResource(R.drawable.like);
                if(interstitialAd.isLoaded()) {

                    if(shouldShowAd()) {
                        interstitialAd.show();
                        pendingShareCode = 5002;
                    }
                    else{
                        if (!isDownloading) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        videoUrl, title, extension, 0, "com.facebook.orca");
                            } else {
                                new DownloadTask().execute(videoUrl, title, extension, 0, "com.facebook.orca");
                            }
                        }
                    }
                }
                else {
                    if (!isDownloading) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    videoUrl, title, extension, 0, "com.facebook.orca");
                        } else {
                            new DownloadTask().execute(videoUrl, title, extension, 0, "com.facebook.orca");
                        }
                    }
                }
            }
        });

        // Code 5003. The target package matches case 5003 in onAdClosed, and onDownloadFinished
        // maps it to shareId 1, which opens its share method with startActivity.
        facebookButton.setOnAnimationEndListener(new com.like.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(LikeButton likeButton) {

                facebookButton.setLiked(false);
                likeOptions.setVisibility(View.GONE);
                findViewById(R.id.like_button_download_fragement_video_like).setBackgroundResource(R.drawable.like);
                if(interstitialAd.isLoaded()) {

                    if(shouldShowAd()) {
                        interstitialAd.show();
                        pendingShareCode = 5003;
                    }
                    else{
                        if (!isDownloading) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        videoUrl, title, extension, 0, "com.facebook.katana");
                            } else {
                                new DownloadTask().execute(videoUrl, title, extension, 0, "com.facebook.katana");
                            }
                        }
                    }
                }
                else {
                    if (!isDownloading) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    videoUrl, title, extension, 0, "com.facebook.katana");
                        } else {
                            new DownloadTask().execute(videoUrl, title, extension, 0, "com.facebook.katana");
                        }
                    }
                }
            }
        });

        // Code 5004. The target package maps to shareId 3 in onDownloadFinished.
        instagramButton.setOnAnimationEndListener(new com.like.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(LikeButton likeButton) {

                instagramButton.setLiked(false);
                likeOptions.setVisibility(View.GONE);
                findViewById(R.id.like_button_download_fragement_video_like).setBackgroundResource(R.drawable.like);
                if(interstitialAd.isLoaded()) {

                    if(shouldShowAd()) {
                        interstitialAd.show();
                        pendingShareCode = 5004;
                    }
                    else{
                        if (!isDownloading) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        videoUrl, title, extension, 0, "com.instagram.android");
                            } else {
                                new DownloadTask().execute(videoUrl, title, extension, 0, "com.instagram.android");
                            }
                        }
                    }
                }
                else {
                    if (!isDownloading) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    videoUrl, title, extension, 0, "com.instagram.android");
                        } else {
                            new DownloadTask().execute(videoUrl, title, extension, 0, "com.instagram.android");
                        }
                    }
                }
            }
        });

        // Code 5005. The target package maps to shareId 5 in onDownloadFinished.
        twitterButton.setOnAnimationEndListener(new com.like.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(LikeButton likeButton) {
                twitterButton.setLiked(false);
                likeOptions.setVisibility(View.GONE);
                findViewById(R.id.like_button_download_fragement_video_like).setBackgroundResource(R.drawable.like);
                if(interstitialAd.isLoaded()) {

                    if(shouldShowAd()) {
                        interstitialAd.show();
                        pendingShareCode = 5005;
                    }
                    else{
                        if (!isDownloading) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        videoUrl, title, extension, 0, "com.twitter.android");
                            } else {
                                new DownloadTask().execute(videoUrl, title, extension, 0, "com.twitter.android");
                            }
                        }
                    }
                }
                else {
                    if (!isDownloading) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    videoUrl, title, extension, 0, "com.twitter.android");
                        } else {
                            new DownloadTask().execute(videoUrl, title, extension, 0, "com.twitter.android");
                        }
                    }
                }
            }
        });

        // Mirrors the reactions toggle: opening the share panel closes the reactions panel and
        // resets its icon. It reads and writes the same likeOptionsOpen flag.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(likeOptionsOpen){
                    likeOptionsOpen = false;
                    shareButton.setBackgroundResource(R.drawable.share);
                    shareOptions.setVisibility(View.GONE);
                }
                else {
                    shareButton.setBackgroundResource(R.drawable.share_fill);
                    findViewById(R.id.like_button_download_fragement_video_like).setBackgroundResource(R.drawable.like);
                    likeOptions.setVisibility(View.GONE);
                    shareOptions.setVisibility(View.VISIBLE);
                    likeOptionsOpen = true;
                }
            }
        });


        // Unlike the share buttons, this one also closes the share panel and resets the share
        // icon. Its target com.android.download maps to shareId 8, which only shows a success
        // toast instead of opening another app.
        downloadButton.setOnAnimationEndListener(new com.like.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(LikeButton likeButton) {

                downloadButton.setLiked(false);
                likeOptions.setVisibility(View.GONE);
                shareOptions.setVisibility(View.GONE);
                findViewById(R.id.like_button_download_fragement_video_like).setBackgroundResource(R.drawable.like);
                shareButton.setBackgroundResource(R.drawable.share);
                if(interstitialAd.isLoaded()) {

                    if(shouldShowAd()) {
                        interstitialAd.show();
                        pendingShareCode = 5007;
                    }
                    else{
                        if (!isDownloading) {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        videoUrl, title, extension, 0, "com.android.download");
                            } else {
                                new DownloadTask().execute(videoUrl, title, extension, 0, "com.android.download");
                            }
                        }
                    }
                }
                else {
                    if (!isDownloading) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    videoUrl, title, extension, 0, "com.android.download");
                        } else {
                            new DownloadTask().execute(videoUrl, title, extension, 0, "com.android.download");
                        }
                    }
                }
            }
        });


        // Code 5008. The target package maps to shareId 7 in onDownloadFinished.
        hikeButton.setOnAnimationEndListener(new com.like.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(LikeButton likeButton) {



                hikeButton.setLiked(false);
                likeOptions.setVisibility(View.GONE);
                findViewById(R.id.like_button_download_fragement_video_like).setBackgroundResource(R.drawable.like);

                if(interstitialAd.isLoaded()) {

                    if(shouldShowAd()) {
                        interstitialAd.show();
                        pendingShareCode = 5008;
                    }
                    else{
                        if (!isDownloading) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        videoUrl, title, extension, 0, "com.bsb.hike");
                            } else {
                                new DownloadTask().execute(videoUrl, title, extension, 0, "com.bsb.hike");
                            }
                        }
                    }
                }
                else {
                    if (!isDownloading) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    videoUrl, title, extension, 0, "com.bsb.hike");
                        } else {
                            new DownloadTask().execute(videoUrl, title, extension, 0, "com.bsb.hike");
                        }
                    }
                }
            }
        });
        // Code 5006 with the target com.android.all, which maps to shareId 4 in onDownloadFinished
        // and opens the system chooser with no package set.
        moreButton.setOnAnimationEndListener(new com.like.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(LikeButton likeButton) {


                moreButton.setLiked(false);
                likeOptions.setVisibility(View.GONE);
                findViewById(R.id.like_button_download_fragement_video_like).setBackgroundResource(R.drawable.like);

                if(interstitialAd.isLoaded()) {

                    if(shouldShowAd()) {
                        interstitialAd.show();
                        pendingShareCode = 5006;
                    }
                    else{
                        if (!isDownloading) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        videoUrl, title, extension, 0, "com.android.all");
                            } else {
                                new DownloadTask().execute(videoUrl, title, extension, 0, "com.android.all");
                            }
                        }
                    }
                }
                else {
                    if (!isDownloading) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    videoUrl, title, extension, 0, "com.android.all");
                        } else {
                            new DownloadTask().execute(videoUrl, title, extension, 0, "com.android.all");
                        }
                    }
                }
            }
        });

        // Code 5009. The target package maps to shareId 6 in onDownloadFinished.
        snapchatButton.setOnAnimationEndListener(new com.like.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(LikeButton likeButton) {

                snapchatButton.setLiked(false);
                likeOptions.setVisibility(View.GONE);
                findViewById(R.id.like_button_download_fragement_video_like).setBackgroundResource(R.drawable.like);

                if(interstitialAd.isLoaded()) {

                    if(shouldShowAd()) {
                        interstitialAd.show();
                        pendingShareCode = 5009;
                    }
                    else{
                        if (!isDownloading) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        videoUrl, title, extension, 0, "com.snapchat.android");
                            } else {
                                new DownloadTask().execute(videoUrl, title, extension, 0, "com.snapchat.android");
                            }
                        }
                    }
                }
                else {

                    if (!isDownloading) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    videoUrl, title, extension, 0, "com.snapchat.android");
                        } else {
                            new DownloadTask().execute(videoUrl, title, extension, 0, "com.snapchat.android");
                        }
                    }
                }
            }
        });

        // Both liked and unLiked call toggleFavorite, which decides from the stored list, not from
        // the button state, whether to add or remove the video. When an ad is shown first, the
        // change waits for onAdClosed under code 5010.
        favoriteButton.setOnLikeListener(new com.like.OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {


                likeOptions.setVisibility(View.GONE);
                findViewById(R.id.like_button_download_fragement_video_like).setBackgroundResource(R.drawable.like);
                shareOptions.setVisibility(View.GONE);
                shareButton.setBackgroundResource(R.drawable.share);
                if(interstitialAd.isLoaded()) {

                    if(shouldShowAd()) {
                        interstitialAd.show();
                        pendingShareCode = 5010;
                    }
                    else {
                        toggleFavorite();
                    }
                }
                else {
                    toggleFavorite();
                }
            }

            @Override
            public void unLiked(LikeButton likeButton) {

                likeOptions.setVisibility(View.GONE);
                findViewById(R.id.like_button_download_fragement_video_like).setBackgroundResource(R.drawable.like);
                shareOptions.setVisibility(View.GONE);
                shareButton.setBackgroundResource(R.drawable.share);

                if(interstitialAd.isLoaded()) {

                    if(shouldShowAd()) {
                        interstitialAd.show();
                        pendingShareCode = 5010;
                    }
                    else{
                        toggleFavorite();
                    }
                }
                else{
                    toggleFavorite();
                }
            }
        });

        // Closes both panels before sending, so neither overlay is left open over the comment box.
        commentSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                likeOptions.setVisibility(View.GONE);
                findViewById(R.id.like_button_download_fragement_video_like).setBackgroundResource(R.drawable.like);
                shareOptions.setVisibility(View.GONE);
                shareButton.setBackgroundResource(R.drawable.share);
                postComment();
            }
        });
        // The watcher is built with the input view itself, which is the id its switch matches.
        commentInput.addTextChangedListener(new CommentWatcher(commentInput));

        // Works as a plain button: both callbacks reset it to unliked and toggle the comment card,
        // so it does not stay in the liked state.
        commentsButton.setOnLikeListener(new com.like.OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {


                likeOptions.setVisibility(View.GONE);
                findViewById(R.id.like_button_download_fragement_video_like).setBackgroundResource(R.drawable.like);
                shareOptions.setVisibility(View.GONE);
                shareButton.setBackgroundResource(R.drawable.share);
                commentsButton.setLiked(false);
                toggleComments();
            }

            @Override
            public void unLiked(LikeButton likeButton) {


                likeOptions.setVisibility(View.GONE);
                findViewById(R.id.like_button_download_fragement_video_like).setBackgroundResource(R.drawable.like);
                shareOptions.setVisibility(View.GONE);
                shareButton.setBackgroundResource(R.drawable.share);
                commentsButton.setLiked(false);
                toggleComments();
            }
        });
    }

    /**
     * Text watcher that refreshes the send button after each edit. It switches on the id of the
     * view it was built with, so attached to a view with any other id it does nothing.
     */
    private class CommentWatcher implements TextWatcher {
        private View view;

        private CommentWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {

                case R.id.edit_text_comment_add:
                    updateSendButton();
                    break;
            }

        }
    }

    /**
     * Enables sending only when the trimmed text is not empty, so input made only of spaces or
     * newlines keeps the button disabled. The return value matches the new enabled state; the
     * watcher ignores it.
     */
    private boolean updateSendButton() {
        if(commentInput.getText().toString().trim().isEmpty()) {
            commentSendButton.setEnabled(false);
        }else{
            commentSendButton.setEnabled(true);
            return true;
        }
        return false;
    }



    /**
     * Shows the spinner, fetches the full comment list for videoId and replaces the local list
     * with it. commentTotal becomes the fetched size, which corrects the count that came with the
     * intent. On failure only the spinner is hidden, and the list and the empty image stay hidden.
     */
    public void loadComments(){
        commentListProgress.setVisibility(View.VISIBLE);
        commentRecycler.setVisibility(View.GONE);
        emptyCommentsView.setVisibility(View.GONE);

        retrofit2.Call<List<Comment>> call = ApiClient.getClient()
                .create(ApiService.class)
                .getComments(videoId);
        call.enqueue(new retrofit2.Callback<List<Comment>>() {
            @Override
            public void onResponse(retrofit2.Call<List<Comment>> call, retrofit2.Response<List<Comment>> response) {

                if(response.isSuccessful()){
                    comments.clear();
                    commentTotal = response.body().size();
                    commentCountView.setText(""+commentTotal);
                    commentCountText.setText(commentTotal+" "+getApplicationContext().getResources().getString(R.string.comments));


                    // An empty result shows the empty-comments image instead of the list. The list
                    // was already cleared above, so no old comments remain in the adapter.
                    if(response.body().size() == 0){
                        commentListProgress.setVisibility(View.GONE);
                        commentRecycler.setVisibility(View.GONE);
                        emptyCommentsView.setVisibility(View.VISIBLE);
                    }else{
                        for (int i=0;i<response.body().size();i++){
                            comments.add(response.body().get(i));
                        }
                        commentAdapter.notifyDataSetChanged();
                        commentListProgress.setVisibility(View.GONE);
                        commentRecycler.setVisibility(View.VISIBLE);
                        emptyCommentsView.setVisibility(View.GONE);

                    }
                }
                // Disabled on every response so the comment list scrolls with its container
                // instead of on its own.
                commentRecycler.setNestedScrollingEnabled(false);




            }

            @Override
            public void onFailure(retrofit2.Call<List<Comment>> call, Throwable t) {
                commentListProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reloads the comments on every toggle, including when closing. The card becomes GONE only
     * when the slide-down ends and VISIBLE as soon as the slide-up starts, so it stays visible for
     * the whole slide in both directions.
     */
    public void toggleComments(){
        loadComments();
        if(commentCard.getVisibility() == View.VISIBLE) {
            Animation animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            animSlideDown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    commentCard.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            commentCard.startAnimation(animSlideDown);
        }
        else{
            Animation animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            animSlideUp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    commentCard.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            commentCard.startAnimation(animSlideUp);
        }
    }

    /**
     * Reads the stored favourites and writes back either the list plus a new entry built from this
     * screen's fields, or the list without any entry whose id equals videoId. Removal drops every
     * matching entry. A null stored list counts as empty, so the first favourite creates a
     * one-item list.
     */
    public void toggleFavorite(){
        FavoritesStore favoritesStore = new FavoritesStore(getApplicationContext());
        List<VideoItem> favorites = favoritesStore.getList();
        Boolean found = false;

        if(favorites==null){favorites = new ArrayList<VideoItem>();}
        for (int i=0;i<favorites.size();i++){
            if(favorites.get(i).getId().equals(videoId)){
                found = true;
            }
        }

        if(!found){
            // The stored items are copied in order into a new list and the new entry is appended,
            // so the newest favourite comes last.
            ArrayList<VideoItem> newList = new ArrayList<VideoItem>();
            for(int i = 0; i < favorites.size(); i++) {
                newList.add(favorites.get(i));
            }
            VideoItem currentHistory = new VideoItem();
            currentHistory.setId(videoId);
            currentHistory.setTitle(title);
            currentHistory.setDownloads(downloads);
            currentHistory.setThumbnail(thumbnailUrl);
            currentHistory.setVideo(videoUrl);
            currentHistory.setImage(imageUrl);
            currentHistory.setUserId(userId);
            currentHistory.setUser(userName);
            currentHistory.setTags(tags);
            currentHistory.setReview(review);
            currentHistory.setUserImage(userImageUrl);
            currentHistory.setComments(commentTotal);
            currentHistory.setComment(commentsEnabled);
            currentHistory.setCreated(created);
            currentHistory.setDownloads(downloads);
            currentHistory.setExtension(extension);
            currentHistory.setType(mimeType);
            currentHistory.setLike(likes);
            currentHistory.setLove(loves);
            currentHistory.setAngry(angryCount);
            currentHistory.setSad(sadCount);
            currentHistory.setHaha(hahaCount);
            currentHistory.setWoow(woowCount);
            currentHistory.setViews(viewCount);
            currentHistory.setLanguage(language);
            newList.add(currentHistory);

            favoritesStore.saveList(newList);

        }
        else{
            ArrayList<VideoItem> newList = new ArrayList<VideoItem>();
            for(int i = 0; i < favorites.size(); i++) {
                if(!favorites.get(i).getId().equals(videoId)){
                    newList.add(favorites.get(i));
                }
            }
            favoritesStore.saveList(newList);
        }

    }

    /**
     * Adds this video with its saved file path to the download history, at the end of the list.
     * When an entry with the same id already exists nothing changes, so the stored local path
     * stays the one from the first download.
     */
    public void addToHistory(String savedPath){
        HistoryStore historyStore = new HistoryStore(getApplicationContext());
        List<VideoItem> history = historyStore.getList();
        Boolean found = false;

        if(history==null){history = new ArrayList<VideoItem>();}
        for (int i=0;i<history.size();i++){
            if(history.get(i).getId().equals(videoId)){
                found = true;
            }
        }

        if(!found){
            ArrayList<VideoItem> newList = new ArrayList<VideoItem>();
            for(int i = 0; i < history.size(); i++) {

                    newList.add(history.get(i));

            }
            VideoItem currentHistory = new VideoItem();
            currentHistory.setId(videoId);
            currentHistory.setTitle(title);
            currentHistory.setDownloads(downloads);
            currentHistory.setThumbnail(thumbnailUrl);
            currentHistory.setVideo(videoUrl);
            currentHistory.setImage(imageUrl);
            currentHistory.setUser(userName);
            currentHistory.setUserId(userId);
            currentHistory.setTags(tags);
            currentHistory.setReview(review);
            currentHistory.setUserImage(userImageUrl);
            currentHistory.setComments(commentTotal);
            currentHistory.setComment(commentsEnabled);
            currentHistory.setCreated(created);
            currentHistory.setDownloads(downloads);
            currentHistory.setExtension(extension);
            currentHistory.setType(mimeType);
            currentHistory.setLike(likes);
            currentHistory.setLove(loves);
            currentHistory.setAngry(angryCount);
            currentHistory.setSad(sadCount);
            currentHistory.setHaha(hahaCount);
            currentHistory.setWoow(woowCount);
            // The saved path is the one field the history entry has that a favourite entry built
            // by toggleFavorite does not.
            currentHistory.setLocal(savedPath);
            currentHistory.setViews(viewCount);
            currentHistory.setLanguage(language);
            newList.add(currentHistory);

            historyStore.saveList(newList);

        }


    }

    /**
     * Acts only on API 23 and later, where storage permission is granted at runtime; below that it
     * returns without doing anything. When the permission is missing it opens PermissionActivity
     * with the enter and exit transition and finishes this activity, so callers have to check
     * isFinishing afterwards, as onCreate does.
     */
    public void checkStoragePermission(){
        int storagePermissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (storagePermissionCheck != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                    startActivity(new Intent(getApplicationContext().getApplicationContext(), PermissionActivity.class));
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                    finish();
                } else {
                    Intent intent = new Intent(getApplicationContext(), PermissionActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                    finish();
                }
            }
        }
    }


    /**
     * Requests a new interstitial. It runs once during setup and again after each close, so that
     * isLoaded can become true again for the next gated tap.
     */
    private void loadAd() {
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Creates the interstitial with the unit id from resources, installs the close listener that
     * runs the deferred action, and starts the first load.
     */
    private void setupInterstitialAd(){
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id_interstitial));
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdClosed() {

                // Runs the action named by pendingShareCode. The ad is shown without checking
                // isDownloading, so each download case checks it again here, in case a download
                // started earlier is still running.
                switch(pendingShareCode) {

                    case 5001:
                        if (!isDownloading) {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        videoUrl, title, extension, 0, "com.whatsapp");
                            } else {
                                new DownloadTask().execute(AsyncTask.THREAD_POOL_EXECUTOR,
                                        videoUrl, title, extension, 0, "com.whatsapp");
                            }
                        }
                        break;
                    case 5002:
                        if (!isDownloading) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        videoUrl,title,extension,0,"com.facebook.orca");
                            } else {
                                new DownloadTask().execute(videoUrl,title,extension,0,"com.facebook.orca");
                            }
                        }
                        break;
                    case 5003:
                        if (!isDownloading) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl,title,extension,0,"com.facebook.katana");
                            } else {
                                new DownloadTask().execute(videoUrl,title,extension,0,"com.facebook.katana");
                            }
                        }
                        break;
                    case 5004:
                        if (!isDownloading) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl,title,extension,0,"com.instagram.android");
                            } else {
                                new DownloadTask().execute(videoUrl,title,extension,0,"com.instagram.android");
                            }
                        }
                        break;
                    case 5005:
                        if (!isDownloading) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        videoUrl,title,extension,0,"com.twitter.android");
                            } else {
                                new DownloadTask().execute(videoUrl,title,extension,0,"com.twitter.android");
                            }
                        }
                        break;
                    case 5006:
                        if (!isDownloading) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        videoUrl,title,extension,0,"com.android.all");
                            } else {
                                new DownloadTask().execute(videoUrl,title,extension,0,"com.android.all");
                            }
                        }
                        break;
                    case 5007:
                        if (!isDownloading) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        videoUrl,title,extension,0,"com.android.download");
                            } else {
                                new DownloadTask().execute(videoUrl,title,extension,0,"com.android.download");
                            }
                        }
                        break;
                    case 5008:
                        if (!isDownloading) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        videoUrl,title,extension,0,"com.bsb.hike");
                            } else {
                                new DownloadTask().execute(videoUrl,title,extension,0,"com.bsb.hike");
                            }
                        }
                        break;
                    case 5009:
                        if (!isDownloading) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        videoUrl,title,extension,0,"com.snapchat.android");
                            } else {
                                new DownloadTask().execute(videoUrl,title,extension,0,"com.snapchat.android");
                            }
                        }
                        break;
                    // Code 5010 is the only case that is not a download. It toggles the favourite
                    // against the stored list, the same way an ungated tap does.
                    case 5010:
                        toggleFavorite();
                        break;
                }


                // Loads the next ad after every close, whatever the code was.
                loadAd();
            }

        });
        loadAd();

    }

    /**
     * Rate limit for interstitials, kept as a yyyy-MM-dd HH:mm:ss string in LAST_DATE_ADS. When
     * the stored stamp is empty, the call only records the current time and returns false.
     * Otherwise it returns true, and moves the stamp to now, only when more seconds than the
     * AD_MOB_TIME resource have passed. With AD_MOB_TIME set to 60 and a stamp of 10:00:00, a call
     * at 10:01:30 gives 90 and returns true; a call at 10:00:45 gives 45 and returns false.
     */
    public boolean shouldShowAd(){

        PreferenceStore prefs = new PreferenceStore(getApplicationContext());
        Calendar cal = Calendar.getInstance();
        // Formatting and parsing use the same pattern and the default time zone, so the stored
        // stamp compares consistently with the current time. Milliseconds are dropped from the
        // stamp.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date  = dateFormat.format(cal.getTime());
        if(prefs.getString("LAST_DATE_ADS").equals("")) {
            prefs.putString("LAST_DATE_ADS", date);
        }
        else{

            String lastDate = prefs.getString("LAST_DATE_ADS");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date lastShown = null;
            try {
                lastShown = format.parse(lastDate);
                System.out.println(lastShown);

                Date today = new Date();
                long diff = today.getTime() - lastShown.getTime();

                // Integer division truncates, so 59.9 seconds counts as 59. The comparison is
                // strict, so exactly AD_MOB_TIME seconds is not enough.
                long secondsTotal = diff / 1000;

                if(secondsTotal>Integer.parseInt(getResources().getString(R.string.AD_MOB_TIME))){

                    prefs.putString("LAST_DATE_ADS", date);
                    return true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return false;

    }
    /**
     * Requests the language list. Both callbacks are empty, so the response is not used.
     */
    public void loadLanguages(){
        retrofit2.Call<List<Language>> call = ApiClient.getClient()
                .create(ApiService.class)
                .getLanguageList();
        call.enqueue(new retrofit2.Callback<List<Language>>() {
            @Override
            public void onResponse(retrofit2.Call<List<Language>> call, retrofit2.Response<List<Language>> response) {
            }

            @Override
            public void onFailure(retrofit2.Call<List<Language>> call, Throwable t) {

            }
        });

    }

    /**
     * Requires the LOGGED preference to equal TRUE; otherwise it opens LoginActivity and sends
     * nothing. The text is sent Base64-encoded from UTF-8. On code 200 the new comment is added to
     * the local list from the id, content, user and image values in the response, without
     * reloading the list.
     */
    public void postComment(){
        PreferenceStore store = new PreferenceStore(getApplicationContext());
        if( store.getString("LOGGED").toString().equals("TRUE")){

            String comment = null;
            try {
                // Base64.DEFAULT wraps long output and ends with a newline, so "hi" is sent as
                // aGk= followed by a newline. Every Java runtime supports UTF-8, so the raw-text
                // fallback below does not run in practice.
                comment = Base64.encodeToString(commentInput.getText().toString().getBytes("UTF-8"),Base64.DEFAULT);
            } catch (UnsupportedEncodingException e1) {
                comment = commentInput.getText().toString();
                e1.printStackTrace();
            }
            // The spinner takes the send button's place until either callback restores the button.
            commentSendProgress.setVisibility(View.VISIBLE);
            commentSendButton.setVisibility(View.GONE);
            retrofit2.Call<ApiResponse> call = ApiClient.getClient().create(ApiService.class).addComment(store.getString("ID_USER").toString(),videoId,comment);

            call.enqueue(new retrofit2.Callback<ApiResponse>() {
                @Override
                public void onResponse(retrofit2.Call<ApiResponse> call, retrofit2.Response<ApiResponse> response) {
                    if(response.isSuccessful()) {
                        if(response.body().getCode()==200){
                            String content = "";
                            String user = "";
                            String id = "";
                            String image = "";


                            // The count is increased locally rather than fetched again, so 4
                            // becomes 5 and both labels are rewritten from it.
                            commentTotal++;
                            commentCountView.setText(""+commentTotal);
                            commentCountText.setText(commentCountView.getText()+" "+getApplicationContext().getResources().getString(R.string.comments));
                            commentRecycler.setVisibility(View.VISIBLE);
                            emptyCommentsView.setVisibility(View.GONE);

                            Toasty.success(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();

                            commentInput.setText("");

                            // The response values are name and value pairs. When a name appears
                            // more than once its last value wins, and names other than the four
                            // wanted ones are ignored.
                            for(int i=0;i<response.body().getValues().size();i++){

                                if(response.body().getValues().get(i).getName().equals("id")){
                                    id = response.body().getValues().get(i).getValue();
                                }
                                if(response.body().getValues().get(i).getName().equals("content")){
                                    content = response.body().getValues().get(i).getValue();
                                }
                                if(response.body().getValues().get(i).getName().equals("user")){
                                    user = response.body().getValues().get(i).getValue();
                                }
                                if(response.body().getValues().get(i).getName().equals("image")){
                                    image = response.body().getValues().get(i).getValue();
                                }
                            }
                            Comment newComment = new Comment();
                            newComment.setId(Integer.parseInt(id));
                            newComment.setUser(user);
                            newComment.setContent(content);
                            newComment.setImage(image);
                            newComment.setEnabled(true);
                            // The created label is the localized now_time string, because the
                            // response values read here do not include a creation time.
                            newComment.setCreated(getResources().getString(R.string.now_time));
                            comments.add(newComment);

                            commentAdapter.notifyDataSetChanged();

                        }else{
                            Toasty.error(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Runs after every response, accepted or not, and scrolls to the last item so
                    // a newly added comment is in view.
                    commentRecycler.scrollToPosition(commentRecycler.getAdapter().getItemCount() - 1);
                    commentAdapter.notifyDataSetChanged();
                    commentSendProgress.setVisibility(View.GONE);
                    commentSendButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(retrofit2.Call<ApiResponse> call, Throwable t) {
                    commentSendProgress.setVisibility(View.GONE);
                    commentSendButton.setVisibility(View.VISIBLE);
                }
            });
        }
        else{
            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(i);
        }
    }

    /**
     * Shortens a count to at most three digits plus a suffix, keeping one decimal only below 10 of
     * a unit. 1,500 uses the 1,000 entry: truncated = 1500 / 100 = 15, which is below 100 and has
     * a non-zero tenth, giving 1.5k. 25,000 gives 250, so 25k; 2,000 gives 20, whose tenth is
     * zero, so 2k. Extra digits are dropped, not rounded, so 1,999 shows as 1.9k and 999,999 as
     * 999k.
     */
    public static String formatCount(long value) {
        String string;

        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) return formatCount(Long.MIN_VALUE + 1);
        // Negative counts reuse the positive path with a leading minus sign, so -1,500 becomes
        // -1.5k.
        if (value < 0) return "-" + formatCount(-value);
        // Values below 1,000 are shown as plain digits, so 999 stays 999.
        if (value < 1000) return Long.toString(value); //deal with easy case

        Map.Entry<Long, String> e = SUFFIXES.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        long truncated = value / (divideBy / 10); //the number part of the output times 10
        // truncated / 10d is the exact value in tenths and truncated / 10 is the integer quotient.
        // They differ only when the last digit of truncated is not zero.
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        string = hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;


        return string;



    }

    /**
     * Sends one follow toggle for userId from the logged-in ID_USER, with the stored token and
     * player id. Reply code 200 sets the label to UnFollow and 202 sets it to Follow; any other
     * code leaves the loading text in place. Without a login it opens LoginActivity instead.
     */
    public void toggleFollow(){

        PreferenceStore store = new PreferenceStore(getApplicationContext());
        if( store.getString("LOGGED").toString().equals("TRUE")){

            followButton.setText(getResources().getString(R.string.loading));
            // The button is disabled while the request runs so repeated taps can't send several
            // toggles. Both callbacks enable it again.
            followButton.setEnabled(false);

            String userToken = "";
            String fromUserId = "";

            fromUserId = store.getString("ID_USER");
            userToken = store.getString("TOKEN_USER");
            String storedPlayerId = store.getString("player_id");
            // ID_USER must hold a decimal integer whenever LOGGED is TRUE, because it is parsed
            // here before the request is built.
            retrofit2.Call<ApiResponse> call = ApiClient.getClient().create(ApiService.class).addFollow(userId,Integer.parseInt(fromUserId),userToken,storedPlayerId);
            call.enqueue(new retrofit2.Callback<ApiResponse>() {
                @Override
                public void onResponse(retrofit2.Call<ApiResponse> call, retrofit2.Response<ApiResponse> response) {
                    if(response.isSuccessful()){
                        if(response.body().getCode().equals(200)){
                            followButton.setText("UnFollow");
                        }
                        else if(response.body().getCode().equals(202)){
                            followButton.setText("Follow");
                        }
                    }
                    followButton.setEnabled(true);
                }

                @Override
                public void onFailure(retrofit2.Call<ApiResponse> call, Throwable t) {
                    followButton.setEnabled(true);
                }
            });
        }
        else{
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        }

    }

    /**
     * Asks the server for userId as seen by the current user, or by -1 when nobody is logged in,
     * and sets the follow label from the value named follow. The button is made visible whenever
     * the viewer is not the uploader; otherwise its visibility stays as the layout sets it.
     */
    private void checkFollowState(){
        PreferenceStore prefs = new PreferenceStore(getApplicationContext().getApplicationContext());
        Integer currentUserId = -1;
        if(prefs.getString("LOGGED").toString().equals("TRUE")) {
            // Disabled only for a logged-in viewer, and only until the lookup returns, since both
            // callbacks enable it.
            followButton.setEnabled(false);
            currentUserId = Integer.parseInt(prefs.getString("ID_USER"));
        }

        // Comparing an Integer with an int unboxes it, so this compares values, not references.
        if(currentUserId!=userId){
            followButton.setVisibility(View.VISIBLE);
        }

        retrofit2.Call<ApiResponse> call = ApiClient.getClient().create(ApiService.class).getUser(userId,currentUserId);
        call.enqueue(new retrofit2.Callback<ApiResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ApiResponse> call, retrofit2.Response<ApiResponse> response) {
                if(response.isSuccessful()) {
                    for(int i = 0;i<response.body().getValues().size();i++){
                        if(response.body().getValues().get(i).getName().equals("follow")){
                            // Only the exact string true sets UnFollow; any other value sets
                            // Follow. If the response has no follow value, the label keeps its
                            // layout text.
                            if(response.body().getValues().get(i).getValue().equals("true")){
                                followButton.setText("UnFollow");
                            }else{

                                followButton.setText("Follow");
                            }
                        }
                    }
                }
                followButton.setEnabled(true);
            }

            @Override
            public void onFailure(retrofit2.Call<ApiResponse> call, Throwable t) {
                followButton.setEnabled(true);
            }
        });
    }

    /**
     * Adds a like for videoId. The response body is the new like total, which replaces likes and
     * its label. highlightReaction then selects the like button and stores like, so the next send
     * retracts it.
     */
    public void sendLike(Integer videoId){

        // Reread on each send, so a player id stored after this screen opened is still used.
        if(App.hasPlayerId()){
            playerId = prefs.getString("player_id");
        }
        else{
            playerId = "XXXXXX-XXXXXX-XXXXXX-XXXXXX";
        }

        // removeStoredReaction sends its own remove request. That request and the add below run
        // independently and are not ordered against each other.
        removeStoredReaction(prefs.getString("reaction_"+videoId));
        // The remove started by removeStoredReaction and this add both hide reactionsLoading when they
        // finish, so the indicator goes away with whichever completes first.
        reactionsLoading.setVisibility(View.VISIBLE);
        retrofit2.Call<Integer> call = ApiClient.getClient().create(ApiService.class).addImageLike(videoId,playerId);
        call.enqueue(new retrofit2.Callback<Integer>() {
            @Override
            public void onResponse(retrofit2.Call<Integer> call, retrofit2.Response<Integer> response) {
                if(response.isSuccessful()){
                    likes = response.body();
                    likeCountView.setText(formatCount(likes));
                    highlightReaction("like");
                }
                reactionsLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(retrofit2.Call<Integer> call, Throwable t) {
                reactionsLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same sequence as sendLike for the love count. On success highlightReaction stores love,
     * which removeStoredReaction maps to removeLove on the next send.
     */
    public void sendLove(Integer videoId){
        if(App.hasPlayerId()){
            playerId = prefs.getString("player_id");
        }
        else{
            playerId = "XXXXXX-XXXXXX-XXXXXX-XXXXXX";
        }
        removeStoredReaction(prefs.getString("reaction_"+videoId));
        reactionsLoading.setVisibility(View.VISIBLE);

        retrofit2.Call<Integer> call = ApiClient.getClient().create(ApiService.class).addImageLove(videoId, playerId);
        call.enqueue(new retrofit2.Callback<Integer>() {
            @Override
            public void onResponse(retrofit2.Call<Integer> call, retrofit2.Response<Integer> response) {
                if(response.isSuccessful()){
                    loves = response.body();
                    loveCountView.setText(formatCount(loves));
                    highlightReaction("love");
                }
                reactionsLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(retrofit2.Call<Integer> call, Throwable t) {
                reactionsLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same sequence as sendLike for the sad count, stored as sad.
     */
    public void sendSad(Integer videoId){
        if(App.hasPlayerId()){
            playerId = prefs.getString("player_id");
        }
        else{
            playerId = "XXXXXX-XXXXXX-XXXXXX-XXXXXX";
        }
        removeStoredReaction(prefs.getString("reaction_"+videoId));
        reactionsLoading.setVisibility(View.VISIBLE);
        retrofit2.Call<Integer> call = ApiClient.getClient().create(ApiService.class).addImageSad(videoId,playerId);
        call.enqueue(new retrofit2.Callback<Integer>() {
            @Override
            public void onResponse(retrofit2.Call<Integer> call, retrofit2.Response<Integer> response) {
                if(response.isSuccessful()){
                    sadCount = response.body();
                    sadCountView.setText(formatCount(sadCount));
                    highlightReaction("sad");
                }
                reactionsLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(retrofit2.Call<Integer> call, Throwable t) {
                reactionsLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same sequence as sendLike for the angry count, stored as angry.
     */
    public void sendAngry(Integer videoId){
        if(App.hasPlayerId()){
            playerId = prefs.getString("player_id");
        }
        else{
            playerId = "XXXXXX-XXXXXX-XXXXXX-XXXXXX";
        }
        removeStoredReaction(prefs.getString("reaction_"+videoId));
        reactionsLoading.setVisibility(View.VISIBLE);
        retrofit2.Call<Integer> call = ApiClient.getClient().create(ApiService.class).addImageAngry(videoId,playerId);
        call.enqueue(new retrofit2.Callback<Integer>() {
            @Override
            public void onResponse(retrofit2.Call<Integer> call, retrofit2.Response<Integer> response) {
                if(response.isSuccessful()){
                    angryCount = response.body();
                    angryCountView.setText(formatCount(angryCount));
                    highlightReaction("angry");
                }
                reactionsLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(retrofit2.Call<Integer> call, Throwable t) {
                reactionsLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same sequence as sendLike for the haha count. Here the spinner is shown before the
     * retraction starts; the retraction's own callback hides it in the same way.
     */
    public void sendHaha(Integer videoId){
        if(App.hasPlayerId()){
            playerId = prefs.getString("player_id");
        }
        else{
            playerId = "XXXXXX-XXXXXX-XXXXXX-XXXXXX";
        }

        reactionsLoading.setVisibility(View.VISIBLE);
        removeStoredReaction(prefs.getString("reaction_"+videoId));
        retrofit2.Call<Integer> call = ApiClient.getClient().create(ApiService.class).addImageHaha(videoId,playerId);
        call.enqueue(new retrofit2.Callback<Integer>() {
            @Override
            public void onResponse(retrofit2.Call<Integer> call, retrofit2.Response<Integer> response) {
                if(response.isSuccessful()){
                    hahaCount = response.body();
                    hahaCountView.setText(formatCount(hahaCount));
                    highlightReaction("haha");
                }
                reactionsLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(retrofit2.Call<Integer> call, Throwable t) {
                reactionsLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same sequence for the wow count. The add endpoint is addImageWow, but the stored and
     * highlighted name is woow.
     */
    public void sendWoow(Integer videoId){
        if(App.hasPlayerId()){
            playerId = prefs.getString("player_id");
        }
        else{
            playerId = "XXXXXX-XXXXXX-XXXXXX-XXXXXX";
        }
        reactionsLoading.setVisibility(View.VISIBLE);
        removeStoredReaction(prefs.getString("reaction_"+videoId));
        retrofit2.Call<Integer> call = ApiClient.getClient().create(ApiService.class).addImageWow(videoId,playerId);
        call.enqueue(new retrofit2.Callback<Integer>() {
            @Override
            public void onResponse(retrofit2.Call<Integer> call, retrofit2.Response<Integer> response) {
                if(response.isSuccessful()){
                    woowCount = response.body();
                    woowCountView.setText(formatCount(woowCount));
                    highlightReaction("woow");
                }
                reactionsLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(retrofit2.Call<Integer> call, Throwable t) {

                reactionsLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends only the video id, with no player id, and takes the returned total as the new wow
     * count. It changes neither the stored reaction nor the highlight; the unLiked handler and the
     * send methods take care of those.
     */
    public void removeWoow(Integer videoId){
        retrofit2.Call<Integer> call = ApiClient.getClient().create(ApiService.class).deleteImageWow(videoId);
        reactionsLoading.setVisibility(View.VISIBLE);
        call.enqueue(new retrofit2.Callback<Integer>() {
            @Override
            public void onResponse(retrofit2.Call<Integer> call, retrofit2.Response<Integer> response) {
                if (response.isSuccessful()) {
                    woowCount = response.body();
                    woowCountView.setText(formatCount(woowCount));
                }
                reactionsLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(retrofit2.Call<Integer> call, Throwable t) {
                reactionsLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same contract as removeWoow for the like count: the returned total replaces likes and its
     * label.
     */
    public void removeLike(Integer videoId){
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        reactionsLoading.setVisibility(View.VISIBLE);
        retrofit2.Call<Integer> call = apiService.deleteImageLike(videoId);
        call.enqueue(new retrofit2.Callback<Integer>() {
            @Override
            public void onResponse(retrofit2.Call<Integer> call, retrofit2.Response<Integer> response) {
                if(response.isSuccessful()){
                    likes = response.body();
                    likeCountView.setText(formatCount(likes));
                }
                reactionsLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(retrofit2.Call<Integer> call, Throwable t) {
                reactionsLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same contract as removeWoow for the angry count.
     */
    public void removeAngry(Integer videoId){
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        reactionsLoading.setVisibility(View.VISIBLE);
        retrofit2.Call<Integer> call = apiService.deleteImageAngry(videoId);
        call.enqueue(new retrofit2.Callback<Integer>() {
            @Override
            public void onResponse(retrofit2.Call<Integer> call, retrofit2.Response<Integer> response) {
                if(response.isSuccessful()){
                    angryCount = response.body();
                    angryCountView.setText(formatCount(angryCount));
                }
                reactionsLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(retrofit2.Call<Integer> call, Throwable t) {
                reactionsLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same contract as removeWoow for the haha count.
     */
    public void removeHaha(Integer videoId){
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        reactionsLoading.setVisibility(View.VISIBLE);
        retrofit2.Call<Integer> call = apiService.deleteImageHaha(videoId);
        call.enqueue(new retrofit2.Callback<Integer>() {
            @Override
            public void onResponse(retrofit2.Call<Integer> call, retrofit2.Response<Integer> response) {
                if(response.isSuccessful()){
                    hahaCount = response.body();
                    hahaCountView.setText(formatCount(hahaCount));
                }
                reactionsLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(retrofit2.Call<Integer> call, Throwable t) {
                reactionsLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same contract as removeWoow for the sad count.
     */
    public void removeSad(Integer videoId){
        reactionsLoading.setVisibility(View.VISIBLE);
        retrofit2.Call<Integer> call = ApiClient.getClient().create(ApiService.class).deleteImageSad(videoId);
        call.enqueue(new retrofit2.Callback<Integer>() {
            @Override
            public void onResponse(retrofit2.Call<Integer> call, retrofit2.Response<Integer> response) {
                if(response.isSuccessful()){
                    sadCount = response.body();
                    sadCountView.setText(formatCount(sadCount));

                }
                reactionsLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(retrofit2.Call<Integer> call, Throwable t) {
                reactionsLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same contract as removeWoow for the love count.
     */
    public void removeLove(Integer videoId){
        reactionsLoading.setVisibility(View.VISIBLE);
        retrofit2.Call<Integer> call = ApiClient.getClient().create(ApiService.class).deleteImageLove(videoId);
        call.enqueue(new retrofit2.Callback<Integer>() {
            @Override
            public void onResponse(retrofit2.Call<Integer> call, retrofit2.Response<Integer> response) {
                if(response.isSuccessful()){
                    loves = response.body();
                    loveCountView.setText(formatCount(loves));
                }
                reactionsLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(retrofit2.Call<Integer> call, Throwable t) {
                reactionsLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Resets all six counts to the plain background and primary text colour and unselects all six
     * buttons, then selects only the named reaction and stores it under reaction_ plus videoId. A
     * name outside the six leaves everything unselected and writes nothing.
     */
    public void highlightReaction(String reaction){

        likeCountView.setBackground(getResources().getDrawable(R.drawable.bg_card_count));
        loveCountView.setBackground(getResources().getDrawable(R.drawable.bg_card_count));
        angryCountView.setBackground(getResources().getDrawable(R.drawable.bg_card_count));
        sadCountView.setBackground(getResources().getDrawable(R.drawable.bg_card_count));
        hahaCountView.setBackground(getResources().getDrawable(R.drawable.bg_card_count));
        woowCountView.setBackground(getResources().getDrawable(R.drawable.bg_card_count));


        likeCountView.setTextColor(getResources().getColor(R.color.primary_text));
        woowCountView.setTextColor(getResources().getColor(R.color.primary_text));
        loveCountView.setTextColor(getResources().getColor(R.color.primary_text));
        sadCountView.setTextColor(getResources().getColor(R.color.primary_text));
        angryCountView.setTextColor(getResources().getColor(R.color.primary_text));
        hahaCountView.setTextColor(getResources().getColor(R.color.primary_text));

        likeButton.setLiked(false);
        loveButton.setLiked(false);
        angryButton.setLiked(false);
        hahaButton.setLiked(false);
        sadButton.setLiked(false);
        woowButton.setLiked(false);
        // The branches test the names like, woow, love, angry, sad and haha. These must stay equal
        // to the strings passed by the send methods and matched in removeStoredReaction.
        if(reaction.equals("like")){
            prefs.putString("reaction_"+videoId,"like");
            likeCountView.setBackground(getResources().getDrawable(R.drawable.bg_card_count_select));
            likeCountView.setTextColor(getResources().getColor(R.color.white));
            likeButton.setLiked(true);
        }
        else if(reaction.equals("woow")){
            prefs.putString("reaction_"+videoId,"woow");
            woowCountView.setBackground(getResources().getDrawable(R.drawable.bg_card_count_select));
            woowCountView.setTextColor(getResources().getColor(R.color.white));
            woowButton.setLiked(true);

        }
        else if(reaction.equals("love")){
            prefs.putString("reaction_"+videoId,"love");
            loveCountView.setBackground(getResources().getDrawable(R.drawable.bg_card_count_select));
            loveCountView.setTextColor(getResources().getColor(R.color.white));
            loveButton.setLiked(true);
        }
        else if(reaction.equals("angry")){
            prefs.putString("reaction_"+videoId,"angry");
            angryCountView.setBackground(getResources().getDrawable(R.drawable.bg_card_count_select));
            angryCountView.setTextColor(getResources().getColor(R.color.white));
            angryButton.setLiked(true);
        }
        else if(reaction.equals("sad")){
            prefs.putString("reaction_"+videoId,"sad");
            sadCountView.setBackground(getResources().getDrawable(R.drawable.bg_card_count_select));
            sadCountView.setTextColor(getResources().getColor(R.color.white));
            sadButton.setLiked(true);
        }
        else if(reaction.equals("haha")){
            prefs.putString("reaction_"+videoId,"haha");
            hahaCountView.setBackground(getResources().getDrawable(R.drawable.bg_card_count_select));
            hahaCountView.setTextColor(getResources().getColor(R.color.white));
            hahaButton.setLiked(true);
        }


    }

    /**
     * Maps a stored reaction name to its remove request. none, or any other value, sends nothing.
     * It uses the videoId field.
     */
    public void removeStoredReaction(String reaction){
        if(reaction.equals("like")){
            removeLike(videoId);
        }
        else if(reaction.equals("woow")){
            removeWoow(videoId);
        }
        else if(reaction.equals("love")){
            removeLove(videoId);
        }
        else if(reaction.equals("angry")){
            removeAngry(videoId);
        }
        else if(reaction.equals("sad")){
            removeSad(videoId);
        }
        else if(reaction.equals("haha")){
            removeHaha(videoId);
        }
    }

    /**
     * Request code 200 is used by two share methods in DownloadTask. The toast depends only on the
     * request code; resultCode and data are not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            Toasty.error(getApplicationContext(),
                    getResources().getString(R.string.app_not_installed), Toast.LENGTH_SHORT, true).show();
        }
    }

    /**
     * The one place that changes isDownloading. true hides the download button, shows the progress
     * layout and sets the label to Downloading; false does the reverse and sets it to Downloaded.
     * onDownloadFinished may then change the label to Download when nothing could be shared.
     */
    public void setDownloading(Boolean state){
        if(state) {
            downloadButton.setVisibility(View.GONE);
            downloadNameText.setText("Downloading");
            downloadProgressLayout.setVisibility(View.VISIBLE);
        }
        else{
            downloadProgressLayout.setVisibility(View.GONE);

            downloadButton.setVisibility(View.VISIBLE);
            downloadNameText.setText("Downloaded");
        }
        isDownloading = state;
    }

    /**
     * For a progress of 42, the donut is set to 42 and the text reads the downloading string, then
     * 42 %.
     */
    public void showDownloadProgress(int progress){
        downloadDonut.setProgress(progress);
        downloadProgressText.setText(getResources().getString(R.string.downloading)+" "+progress+" %");
    }

    /**
     * Reports a completed download of videoId with the current player id, and ignores the response
     * and any failure. onDownloadFinished calls it only when downloadedPath is set.
     */
    public void recordDownload(Integer videoId){

        if(App.hasPlayerId()){
            playerId = prefs.getString("player_id");
        }
        else{
            playerId = "XXXXXX-XXXXXX-XXXXXX-XXXXXX";
        }

        retrofit2.Call<Integer> call = ApiClient.getClient().create(ApiService.class).addImageDownload(videoId,playerId);
        call.enqueue(new retrofit2.Callback<Integer>() {
            @Override
            public void onResponse(retrofit2.Call<Integer> call, retrofit2.Response<Integer> response) {
            }

            @Override
            public void onFailure(retrofit2.Call<Integer> call, Throwable t) {
            }
        });
    }

    /**
     * Stops and rewinds the player when there is one. In both branches it then opens MainActivity
     * with CLEAR_TOP, which, when MainActivity is already in the task, finishes the activities
     * above it instead of stacking a new copy, and finishes this screen.
     */
    @Override
    public void onBackPressed() {


        if (player != null) {
            player.setPlayWhenReady(false);
            player.stop();
            player.seekTo(0L);

            Intent intent = new Intent(VideoFragmentActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        }
        else{
            Intent intent = new Intent(VideoFragmentActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Back inside the fullscreen dialog runs exitFullscreen when the flag is set, moving the
     * player view back to the page before the dialog's default back handling runs.
     */
    private void setupFullscreenDialog(){
        fullscreenDialog = new Dialog(this,R.style.MyFullScreen) {
            @Override
            public void onBackPressed() {

                if(isFullscreen){
                    exitFullscreen();
                }
                super.onBackPressed();
            }
        };
    }

    /**
     * Looks up the play, pause and fullscreen controls inside the player view's controller layout,
     * so playerView must already be found. Only the fullscreen control gets a listener here.
     */
    private void setupControllerButtons() {
        PlaybackControlView controlView = (PlaybackControlView) playerView.findViewById(R.id.exo_controller);

        playButton =  (ImageView) controlView.findViewById(R.id.exo_play);
        pauseButton =  (ImageView) controlView.findViewById(R.id.exo_pause);
        fullscreenButton =  (ImageView) controlView.findViewById(R.id.exo_full);

        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Enters fullscreen only when not already fullscreen and player.getPlaybackState() is not STATE_ENDED.
                // Every other tap exits.
                if (!isFullscreen && !player.getPlaybackState().equals(ExoPlayer.STATE_ENDED)) {
                    enterFullscreen();
                } else {
                    exitFullscreen();
                }
            }
        });
    }

    /**
     * Detaches the player view from the page and adds it to the dialog, filling the screen. The
     * removal has to come first because a view can't be added while it still has a parent. The
     * shrink icon then marks the button as the exit control.
     */
    private void enterFullscreen() {
        ((ViewGroup)playerView.getParent()).removeView(playerView);
        fullscreenDialog.addContentView(playerView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullscreenButton.setImageDrawable(ContextCompat.getDrawable(VideoFragmentActivity.this, R.drawable.ic_fullscreen_skrink));
        isFullscreen = true;
        fullscreenDialog.show();
    }

    /**
     * Reverse of enterFullscreen. The view is appended to main_media_frame as its last child, the
     * flag is cleared and the dialog dismissed, and the expand icon comes back.
     */
    private void exitFullscreen() {
        ((ViewGroup)playerView.getParent()).removeView(playerView);
        ((FrameLayout)findViewById(R.id.main_media_frame)).addView(playerView);
        isFullscreen = false;
        fullscreenDialog.dismiss();
        fullscreenButton.setImageDrawable(ContextCompat.getDrawable(VideoFragmentActivity.this, R.drawable.ic_fullscreen));
    }

    /**
     * Set in initPlayer, which bindUI calls from onCreate. The lifecycle methods check it for null
     * before use; the fullscreen button and onPlayerStateChanged use it directly.
     */
    SimpleExoPlayer player;
    // Kept so that onResume can prepare the player again after onPause stopped it.
    private com.google.android.exoplayer2.source.ExtractorMediaSource mediaSource;
    /**
     * Read by initPlayer, the fullscreen button and the dialog's back handler; only
     * enterFullscreen and exitFullscreen change it.
     */
    private boolean isFullscreen = false;

    /**
     * One flag shared by the reactions toggle and the share toggle.
     */
    Boolean  likeOptionsOpen = false;


    /**
     * AsyncTask over raw Object arguments. doInBackground hands the positional arguments to
     * downloadFile, progress arrives as one-element String arrays, and onPostExecute passes the
     * result to onDownloadFinished. onPreExecute runs on the main thread inside execute, so
     * isDownloading is already true when the tapping code returns.
     */
    class DownloadTask extends AsyncTask{

        /**
         * Cast from the fourth argument. Every call site in this class passes 0.
         */
        private int mode;
        /**
         * Assigned from the fifth argument right after the casts, before the connection opens.
         * onDownloadFinished switches on it to choose the share method.
         */
        private String shareTarget;
        /**
         * Starts at a string that no percentage between 0 and 100 equals, so the first progress
         * update is always applied.
         */
        private String lastProgress = "-100";
        private boolean isRunning = true;
        @Override
        protected Object doInBackground(Object[] objects) {
            return downloadFile(objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            onDownloadFinished((String)result);
        }

        @Override
        protected void onProgressUpdate(Object[] progress) {
            updateProgress((String[])progress);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setDownloading(true);
        }

        /**
         * Returns true only when the path exists and is a directory; a regular file with that name
         * gives false.
         */
        public boolean directoryExists(String dir){
            File fileOrDirectory = new File(dir);
            if(fileOrDirectory.exists() && fileOrDirectory.isDirectory()) return true;
            else return false;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            isRunning = false;
        }

        /**
         * Saves to "<external storage>/Wah! Videos/<title>_<videoId>.<extension>", with "/"
         * replaced by "_" in both the title and the extension. For example, title "Cats/Dogs", id
         * 7 and extension "video/mp4" give "Cats_Dogs_7.video_mp4". The bytes go to that name plus
         * ".part", renamed once complete. An existing file is not downloaded again but is still
         * scanned and used for sharing. Any exception is swallowed and leaves downloadedPath as it
         * was.
         */
        protected String downloadFile(Object... args) {
            try {
                // The casts follow the argument order used by the callers: URL, title, extension,
                // mode, target.
                URL url = new URL((String)args[0]);
                String fileName = (String)args[1];
                String fileType = (String)args[2];
                if (fileType != null) {
                    fileType = fileType.replace("/", "_");
                }
                mode = (Integer)args[3];
                shareTarget  =(String) args[4];
                URLConnection connection = url.openConnection();
                // Asking for identity encoding keeps the server from compressing the body, so the
                // content length matches the bytes that are read and the percentage can reach 100.
                connection.setRequestProperty("Accept-Encoding","identity");
                connection.connect();

                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();
                // The bytes are read through url.openStream(), a second connection, while the
                // connection above supplies only the length.
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                String baseDir = Environment.getExternalStorageDirectory().toString()+"/Wah! Videos/";

                if(!directoryExists(baseDir)) {
                    File downloadDir = new File(baseDir);

                    if (downloadDir.mkdirs()) {
                    }
                    if (downloadDir.mkdir()) {
                    }
                }
                // The check looks for the final name only, so a leftover .part file does not count
                // as downloaded and is written again from the start.
                if(!new File(baseDir+fileName.toString().replace("/", "_")+"_"+videoId+"."+fileType).exists()) {
                    // download the file
                    File part = new File(baseDir + fileName.toString().replace("/", "_")+"_"+videoId + "."+fileType + ".part");
                    OutputStream output = new FileOutputStream(part);
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // For a 2,048,000-byte file, after 1,024,000 bytes total * 100 /
                        // fileLength is 102,400,000 / 2,048,000 = 50, published as "50". total is
                        // a long, so the product does not overflow for large files.
                        publishProgress(new String[]{""+(int) (total * 100 / fileLength)});
                        output.write(data, 0, count);
                        if(!isRunning){
                        }
                    }

                    output.flush();
                    output.close();
                    // Only a complete download takes the name that the exists check looks for.
                    part.renameTo(new File(baseDir + fileName.toString().replace("/", "_")+"_"+videoId + "."+fileType));
                }
                input.close();
                // Scanning runs whether the file was just downloaded or already existed. Both the
                // scanner connection and the scan broadcast use the final name, not the .part
                // file.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{baseDir + fileName.toString().replace("/", "_")+"_"+videoId + "."+fileType}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String s, Uri uri) {
                            }
                        });

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent mediaScanIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(new File(baseDir + fileName.toString().replace("/", "_")+"_"+videoId + "."+fileType));
                    mediaScanIntent.setData(contentUri);
                    sendBroadcast(mediaScanIntent);
                } else {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                }

                // Set last, so it is assigned only when every step above finished without an
                // exception.
                downloadedPath = baseDir + fileName.toString().replace("/", "_")+"_"+videoId + "."+fileType;

            } catch (Exception e) {

            }
            return null;
        }

        /**
         * Runs on the main thread and skips repeats of the last published percentage. Reading a 1
         * MB file in 1,024-byte chunks therefore updates the views about 100 times instead of
         * about 1,000. Values that are not numbers are dropped by the empty catch.
         */
        protected void updateProgress(String... progress) {
            try {
                if(!progress[0].equals(lastProgress)) {
                    lastProgress = progress[0];
                    setDownloading(true);
                    showDownloadProgress(Integer.parseInt(progress[0]));
                }
            }
            catch (Exception e){}
        }

        /**
         * Decides from downloadedPath, not from the task's result, which downloadFile returns as
         * null on every path. With a path, it reports the download, records history and shares
         * that file. Without one, it shares localPath when the launch supplied one, and otherwise
         * relabels the button and shows the failure toast.
         */
        protected void onDownloadFinished(String path) {
            setDownloading(false);

            if(downloadedPath==null){
                if(localPath!=null){
                    int shareId = -1;
                    // Maps the target string to a share id. A target not listed keeps -1, and the
                    // switch below then opens nothing.
                    switch (shareTarget){

                        case "com.whatsapp":
                            shareId = 0;
                            break;
                        case "com.facebook.katana":
                            shareId = 1;
                            break;
                        case "com.facebook.orca":
                            shareId = 2;
                            break;
                        case "com.instagram.android":
                            shareId = 3;
                            break;
                        case "com.android.all":
                            shareId = 4;
                            break;
                        case "com.twitter.android":
                            shareId = 5;
                            break;
                        case "com.snapchat.android":
                            shareId = 6;
                            break;
                        case "com.bsb.hike":
                            shareId = 7;
                            break;
                        case "com.android.download":
                            shareId = 8;
                            break;
                    }

                    switch (shareId){

                        case 0:
                            shareToWhatsApp(localPath);
                            break;
                        case 1:
                            shareToFacebook(localPath);
                            break;
                        case 2:
                            shareToMessenger(localPath);
                            break;
                        case 3:
                            shareToInstagram(localPath);
                            break;
                        case 4:
                            shareViaChooser(localPath);
                            break;
                        case 5:
                            shareToTwitter(localPath);
                            break;
                        case 6:
                            shareToSnapchat(localPath);
                            break;
                        case 7:
                            shareToHike(localPath);
                            break;
                        case 8:
                            showDownloadedToast();
                            break;
                    }
                }
                else {
                    downloadNameText.setText("Download");
                    try {
                        Toasty.error(App.getContext(), getResources().getString(R.string.download_failed), Toast.LENGTH_SHORT, true).show();
                    } catch (Exception e) {
                    }
                }
            }
            else {
                // recordDownload and addToHistory run before sharing, so the count and the history
                // entry are kept even if the target app turns out to be missing.
                recordDownload(videoId);
                addToHistory(downloadedPath);
                int shareId = -1;

                switch (shareTarget) {

                    case "com.whatsapp":
                        shareId = 0;
                        break;
                    case "com.facebook.katana":
                        shareId = 1;
                        break;
                    case "com.facebook.orca":
                        shareId = 2;
                        break;
                    case "com.instagram.android":
                        shareId = 3;
                        break;
                    case "com.android.all":
                        shareId = 4;
                        break;
                    case "com.twitter.android":
                        shareId = 5;
                        break;
                    case "com.snapchat.android":
                        shareId = 6;
                        break;
                    case "com.bsb.hike":
                        shareId = 7;
                        break;
                    case "com.android.download":
                        shareId = 8;
                        break;
                }

                switch (shareId) {

                    case 0:
                        shareToWhatsApp(downloadedPath);
                        break;
                    case 1:
                        shareToFacebook(downloadedPath);
                        break;
                    case 2:
                        shareToMessenger(downloadedPath);
                        break;
                    case 3:
                        shareToInstagram(downloadedPath);
                        break;
                    case 4:
                        shareViaChooser(downloadedPath);
                        break;
                    case 5:
                        shareToTwitter(downloadedPath);
                        break;
                    case 6:
                        shareToSnapchat(downloadedPath);
                        break;
                    case 7:
                        shareToHike(downloadedPath);
                        break;
                    case 8:
                        showDownloadedToast();
                        break;
                }
            }
        }

        /**
         * Shown for the com.android.download target, which saves the file without opening another
         * app.
         */
        private void showDownloadedToast(){
            Toasty.success(getApplicationContext(), getResources().getString(R.string.images_downloaded), Toast.LENGTH_SHORT, true).show();
        }

        /**
         * Wraps the file in a content URI from this app's FileProvider, whose authority is the
         * package name plus .provider, and grants the receiver read access; newer platform
         * versions refuse to pass file: URIs to other apps. The MIME type is the video's mimeType,
         * not its extension. It starts with request code 200, so onActivityResult receives its
         * result.
         */
        public void shareToWhatsApp(String path) {
            Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider",new File(path));
            final Intent whatsApp = new Intent();
            whatsApp.setAction(Intent.ACTION_SEND);
            whatsApp.setPackage("com.whatsapp");
            whatsApp.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.download_more_from_link));
            whatsApp.putExtra(android.content.Intent.EXTRA_STREAM, imageUri);
            whatsApp.setType(mimeType);
            whatsApp.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                startActivityForResult(whatsApp, 200);
            } catch (ActivityNotFoundException ex) {
                Toasty.error(getApplicationContext(), getResources().getString(R.string.whatsapp_not_installed), Toast.LENGTH_SHORT, true).show();
            }
        }


        /**
         * Same intent as shareToWhatsApp, but started with startActivity, so no result comes back.
         * A missing target app raises ActivityNotFoundException, which shows the matching
         * not-installed toast.
         */
        public void shareToFacebook(String path) {
            Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider",new File(path));
            final Intent whatsApp = new Intent();
            whatsApp.setAction(Intent.ACTION_SEND);
            whatsApp.setPackage("com.facebook.katana");
            whatsApp.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.download_more_from_link));
            whatsApp.putExtra(android.content.Intent.EXTRA_STREAM, imageUri);
            whatsApp.setType(mimeType);
            whatsApp.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                startActivity(whatsApp);
            } catch (ActivityNotFoundException ex) {
                Toasty.error(getApplicationContext(), getResources().getString(R.string.facebook_not_installed), Toast.LENGTH_SHORT, true).show();
            }
        }


        /**
         * Same intent and error handling as shareToFacebook, with its own package and
         * not-installed string.
         */
        public void shareToMessenger(String path) {
            Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider",new File(path));
            final Intent whatsApp = new Intent();
            whatsApp.setAction(Intent.ACTION_SEND);
            whatsApp.setPackage("com.facebook.orca");
            whatsApp.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.download_more_from_link));
            whatsApp.putExtra(android.content.Intent.EXTRA_STREAM, imageUri);
            whatsApp.setType(mimeType);
            whatsApp.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                startActivity(whatsApp);
            } catch (ActivityNotFoundException ex) {
                Toasty.error(getApplicationContext(), getResources().getString(R.string.messenger_not_installed), Toast.LENGTH_SHORT, true).show();
            }
        }

        /**
         * Same intent and error handling as shareToFacebook, with its own package and
         * not-installed string.
         */
        public void shareToSnapchat(String path) {
            Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider",new File(path));
            final Intent whatsApp = new Intent();
            whatsApp.setAction(Intent.ACTION_SEND);
            whatsApp.setPackage("com.snapchat.android");
            whatsApp.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.download_more_from_link));
            whatsApp.putExtra(android.content.Intent.EXTRA_STREAM, imageUri);
            whatsApp.setType(mimeType);
            whatsApp.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                startActivity(whatsApp);
            } catch (ActivityNotFoundException ex) {
                Toasty.error(getApplicationContext(), getResources().getString(R.string.snapchat_not_installed), Toast.LENGTH_SHORT, true).show();
            }
        }

        /**
         * Same intent and error handling as shareToFacebook, with its own package and
         * not-installed string.
         */
        public void shareToHike(String path) {
            Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider",new File(path));
            final Intent whatsApp = new Intent();
            whatsApp.setAction(Intent.ACTION_SEND);
            whatsApp.setPackage("com.bsb.hike");
            whatsApp.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.download_more_from_link));
            whatsApp.putExtra(android.content.Intent.EXTRA_STREAM, imageUri);
            whatsApp.setType(mimeType);
            whatsApp.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                startActivity(whatsApp);
            } catch (ActivityNotFoundException ex) {
                Toasty.error(getApplicationContext(), getResources().getString(R.string.hike_not_installed), Toast.LENGTH_SHORT, true).show();
            }
        }

        /**
         * Same intent and error handling as shareToFacebook, with its own package and
         * not-installed string.
         */
        public void shareToInstagram(String path) {
            Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider",new File(path));
            final Intent whatsApp = new Intent();
            whatsApp.setAction(Intent.ACTION_SEND);
            whatsApp.setPackage("com.instagram.android");
            whatsApp.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.download_more_from_link));
            whatsApp.putExtra(android.content.Intent.EXTRA_STREAM, imageUri);
            whatsApp.setType(mimeType);
            whatsApp.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                startActivity(whatsApp);
            } catch (ActivityNotFoundException ex) {
                Toasty.error(getApplicationContext(), getResources().getString(R.string.instagram_not_installed), Toast.LENGTH_SHORT, true).show();
            }
        }

        /**
         * Same intent and error handling as shareToFacebook, with its own package and
         * not-installed string.
         */
        public void shareToTwitter(String path) {
            Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider",new File(path));
            final Intent whatsApp = new Intent();
            whatsApp.setAction(Intent.ACTION_SEND);
            whatsApp.setPackage("com.twitter.android");
            whatsApp.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.download_more_from_link));
            whatsApp.putExtra(android.content.Intent.EXTRA_STREAM, imageUri);
            whatsApp.setType(mimeType);
            whatsApp.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                startActivity(whatsApp);
            } catch (ActivityNotFoundException ex) {
                Toasty.error(getApplicationContext(), getResources().getString(R.string.twitter_not_installed), Toast.LENGTH_SHORT, true).show();
            }
        }

        /**
         * No package is set, so the system chooser lists every app that accepts the MIME type. Its
         * title is the share_via string followed by the app name, and it starts with request code
         * 200 like shareToWhatsApp.
         */
        public void shareViaChooser(String path) {
            Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider",new File(path));
            final Intent whatsApp = new Intent();
            whatsApp.setAction(Intent.ACTION_SEND);
            whatsApp.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.download_more_from_link));
            whatsApp.putExtra(android.content.Intent.EXTRA_STREAM, imageUri);
            whatsApp.setType(mimeType);
            whatsApp.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                startActivityForResult(Intent.createChooser(whatsApp, getResources().getString(R.string.share_via)+" "+ getResources().getString(R.string.app_name)), 200);
            } catch (ActivityNotFoundException ex) {
                Toasty.error(getApplicationContext(), getResources().getString(R.string.app_not_installed), Toast.LENGTH_SHORT, true).show();
            }
        }
    }

    /**
     * Required by ExoPlayer.EventListener; nothing to do here.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    /**
     * Shows the spinner only while buffering and hides it in every other state. When the video
     * ends, playback is paused and rewound to 0, so a later play starts from the beginning.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        if (playbackState == ExoPlayer.STATE_BUFFERING) {
            loadingBar.setVisibility(View.VISIBLE);
        } else {
            loadingBar.setVisibility(View.INVISIBLE);
        }

        if (playbackState == ExoPlayer.STATE_ENDED) {
            player.setPlayWhenReady(false);
            player.seekTo(0L);
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onPlayerError(com.google.android.exoplayer2.ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity() {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }
}
