// Stand-in for the ad SDK's spot (interstitial) ad manager: the ad service is not rebuilt. It only
// keeps whether a spot shows, and tells its listener when one shows and when it closes.
package net.youmi.android.normal.spot;

import android.content.Context;

public class SpotManager {
    private static SpotManager sInstance;

    private SpotListener mShowingListener;

    public static synchronized SpotManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SpotManager();
        }
        return sInstance;
    }

    public void setImageType(int imageType) {
    }

    public void setAnimationType(int animationType) {
    }

    public void showSpot(Context context, SpotListener listener) {
        mShowingListener = listener;
        listener.onShowSuccess();
    }

    public void hideSpot() {
        if (mShowingListener != null) {
            SpotListener listener = mShowingListener;
            mShowingListener = null;
            listener.onSpotClosed();
        }
    }

    public boolean isSpotShowing() {
        return mShowingListener != null;
    }

    public void onPause() {
    }

    public void onStop() {
        hideSpot();
    }

    public void onDestroy() {
        hideSpot();
    }

    public void onAppExit() {
        hideSpot();
    }
}
