// Stand-in for the ad SDK's video ad manager: the ad service is not rebuilt. A request readies one
// video; showing it plays it through at once and uses it up, and with none ready the show fails
// with code 2 (not ready).
package net.youmi.android.normal.video;

import android.content.Context;

public class VideoAdManager {
    private static final int ERROR_NOT_READY = 2;

    private static VideoAdManager sInstance;

    private boolean mVideoReady;

    public static synchronized VideoAdManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VideoAdManager();
        }
        return sInstance;
    }

    public void setUserId(String userId) {
    }

    public void requestVideoAd(Context context) {
        mVideoReady = true;
    }

    public void showVideoAd(Context context, VideoAdSettings settings, VideoAdListener listener) {
        if (!mVideoReady) {
            listener.onPlayFailed(ERROR_NOT_READY);
            return;
        }
        mVideoReady = false;
        listener.onPlayStarted();
        listener.onPlayCompleted();
    }

    public void onAppExit() {
        mVideoReady = false;
    }
}
