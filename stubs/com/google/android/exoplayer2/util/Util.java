// Stand-in for ExoPlayer 2.5's Util (com.google.android.exoplayer2.util): the ExoPlayer versions served
// here lack the 2.5 API; only getUserAgent.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class Util {

    private Util() {
    }

    /**
     * For example "mediaPlayerSample/1.0 (Linux;Android 9)"; the version is "?" when the package can't
     * be read.
     */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        // ExoPlayer's version adds an ExoPlayerLib token with its library version after the
        // parenthesis; this one stops there.
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
