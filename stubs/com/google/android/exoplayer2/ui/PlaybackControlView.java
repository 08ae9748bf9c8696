// Stand-in for ExoPlayer 2.5's PlaybackControlView (com.google.android.exoplayer2.ui): the ExoPlayer
// versions served here lack the 2.5 API; shows the app's controller layout and wires its play and pause
// buttons to the player. Nothing else of the real controller (seek bar, times, auto-hide) is here.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Inflates the app's layout named "exo_playback_control_view", when the app has one, as its content.
 * Views in it with the ids named "exo_play" and "exo_pause" start and pause the player; one of the two is
 * shown at a time.
 */
public class PlaybackControlView extends FrameLayout {

    static final String LAYOUT_NAME = "exo_playback_control_view";

    private final ComponentListener componentListener = new ComponentListener();
    private final View playButton;
    private final View pauseButton;
    private ExoPlayer player;

    public PlaybackControlView(Context context) {
        super(context);
        // The layout is found by name in the app's package, so without an app layout of that name
        // the view stays empty, while ExoPlayer falls back to its own default layout.
        int layoutId = appResource(context, LAYOUT_NAME, "layout");
        if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, this);
        }
        // The buttons are found by id names in the app's package, so an app without those ids gets
        // a controller with no working buttons, while ExoPlayer uses its own ids.
        playButton = findAppView("exo_play");
        pauseButton = findAppView("exo_pause");
        if (playButton != null) {
            playButton.setOnClickListener(componentListener);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(componentListener);
        }
        updatePlayPause();
    }

    public void setPlayer(ExoPlayer player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(componentListener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(componentListener);
        }
        updatePlayPause();
    }

    /**
     * The id of the app's resource with this name and type, or 0 when the app has none.
     */
    static int appResource(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private View findAppView(String idName) {
        int id = appResource(getContext(), idName, "id");
        return id == 0 ? null : findViewById(id);
    }

    private void updatePlayPause() {
        boolean playing = player != null && player.getPlayWhenReady();
        if (playButton != null) {
            playButton.setVisibility(playing ? GONE : VISIBLE);
        }
        if (pauseButton != null) {
            pauseButton.setVisibility(playing ? VISIBLE : GONE);
        }
    }

    private final class ComponentListener implements ExoPlayer.EventListener, View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (player == null) {
                return;
            }
            if (view == playButton) {
                player.setPlayWhenReady(true);
            } else if (view == pauseButton) {
                player.setPlayWhenReady(false);
            }
            updatePlayPause();
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updatePlayPause();
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
        }

        @Override
        public void onPositionDiscontinuity() {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }
    }
}
