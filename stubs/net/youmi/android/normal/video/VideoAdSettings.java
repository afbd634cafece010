// Stand-in for the ad SDK's video ad settings.
package net.youmi.android.normal.video;

public class VideoAdSettings {
    public void setInterruptTips(String interruptTips) {
    }
}
