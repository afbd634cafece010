// Stand-in for the ad SDK's video ad listener.
package net.youmi.android.normal.video;

public interface VideoAdListener {
    void onPlayStarted();

    void onPlayInterrupted();

    void onPlayFailed(int errorCode);

    void onPlayCompleted();
}
