// Stand-in for the ad SDK's spot ad listener.
package net.youmi.android.normal.spot;

public interface SpotListener {
    void onShowSuccess();

    void onShowFailed(int errorCode);

    void onSpotClosed();

    void onSpotClicked(boolean isWebPage);
}
