// Stand-in for ExoPlayer 2.5's SimpleExoPlayerView (com.google.android.exoplayer2.ui): the ExoPlayer
// versions served here lack the 2.5 API; draws no video, and holds a PlaybackControlView for the player.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Its one child is a PlaybackControlView filling it, given the app's id named "exo_controller" when the
 * app has one, so playerView.findViewById(R.id.exo_controller) finds the controller.
 */
public class SimpleExoPlayerView extends FrameLayout {

    private final PlaybackControlView controller;

    /**
     * Only this two-argument, layout-inflation constructor exists here; ExoPlayer's view can also
     * be built in code from a Context alone.
     */
    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        controller = new PlaybackControlView(context);
        int controllerId = PlaybackControlView.appResource(context, "exo_controller", "id");
        if (controllerId != 0) {
            controller.setId(controllerId);
        }
        addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setPlayer(SimpleExoPlayer player) {
        controller.setPlayer(player);
    }
}
