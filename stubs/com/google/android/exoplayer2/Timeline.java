// Stand-in for ExoPlayer 2.5's Timeline (com.google.android.exoplayer2): the ExoPlayer versions served
// here lack the 2.5 API; only the type and its Window, which the app creates but never fills.
package com.google.android.exoplayer2;

public abstract class Timeline {

    public static final class Window {

        public Window() {
        }
    }
}
