// Stand-in for the ad SDK's video ad settings.
package net.youmi.android.normal.video;

public class VideoAdSettings {
    private String mInterruptTips;

    public void setInterruptTips(String interruptTips) {
        mInterruptTips = interruptTips;
    }
}
