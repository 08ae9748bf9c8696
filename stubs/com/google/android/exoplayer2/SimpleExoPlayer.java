// Stand-in for ExoPlayer 2.5's SimpleExoPlayer (com.google.android.exoplayer2): the ExoPlayer versions
// served here lack the 2.5 API; plays nothing, but steps through the states: prepare goes to
// STATE_BUFFERING and then STATE_READY, stop goes to STATE_IDLE. Listeners are told on the main looper.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements ExoPlayer {

    /**
     * Listeners always run on the main looper here, while ExoPlayer calls them on the looper of
     * the thread that made the player.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private boolean toldPlayWhenReady;
    private int toldState = STATE_IDLE;
    /**
     * Bumped by prepare and stop, so a step posted by an earlier prepare is dropped.
     */
    private int generation;

    SimpleExoPlayer() {
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    /**
     * The state is STATE_BUFFERING on return. Listeners then hear onLoadingChanged(true) and
     * STATE_BUFFERING, and on a later message onLoadingChanged(false) and STATE_READY.
     */
    @Override
    public void prepare(MediaSource mediaSource) {
        // Reaches STATE_READY after two posted messages without reading the source, unlike
        // ExoPlayer, which buffers the media first and can also end in STATE_ENDED or an error.
        final int prepared = ++generation;
        playbackState = STATE_BUFFERING;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (prepared != generation) {
                    return;
                }
                for (EventListener listener : listeners) {
                    listener.onLoadingChanged(true);
                }
                notifyState();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (prepared != generation) {
                            return;
                        }
                        playbackState = STATE_READY;
                        for (EventListener listener : listeners) {
                            listener.onLoadingChanged(false);
                        }
                        notifyState();
                    }
                });
            }
        });
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        postState();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        // The position is ignored and only onPositionDiscontinuity is posted, while ExoPlayer also
        // moves playback to that position.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onPositionDiscontinuity();
                }
            }
        });
    }

    @Override
    public void stop() {
        generation++;
        if (playbackState == STATE_IDLE) {
            return;
        }
        playbackState = STATE_IDLE;
        postState();
    }

    /**
     * Returns Integer, not int: the app calls equals on the result.
     */
    public Integer getPlaybackState() {
        return playbackState;
    }

    private void postState() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyState();
            }
        });
    }

    /**
     * Tells the listeners the current pair unless it is the pair they were last told.
     */
    private void notifyState() {
        if (toldPlayWhenReady == playWhenReady && toldState == playbackState) {
            return;
        }
        toldPlayWhenReady = playWhenReady;
        toldState = playbackState;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
