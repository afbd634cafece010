// Stand-in for the ad SDK's banner listener.
package net.youmi.android.normal.banner;

public interface BannerViewListener {
    void onRequestSuccess();

    void onSwitchBanner();

    void onRequestFailed();
}
