/*
 * Game activity that shows interstitial, video and banner ads when its static methods are called.
 * onCreate waits for runtime permissions on API 23 and later, then runAppLogic initializes the ad
 * SDK, configures interstitial and video ads and creates the static handler. The public static
 * methods post message codes to that handler, whose handleMessage calls the matching internal
 * method on the handler's thread, so callers on other threads never touch views directly. sHandler
 * is null until runAppLogic has run, so the static show and hide calls, and toasts sent from a
 * background thread, need it to have run first.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import net.youmi.android.AdManager;
import net.youmi.android.normal.banner.BannerManager;
import net.youmi.android.normal.banner.BannerViewListener;
import net.youmi.android.normal.spot.SpotListener;
import net.youmi.android.normal.spot.SpotManager;
import net.youmi.android.normal.video.VideoAdListener;
import net.youmi.android.normal.video.VideoAdManager;
import net.youmi.android.normal.video.VideoAdSettings;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MainActivity extends Cocos2dxActivity {

    /**
     * Message codes for sHandler; each maps to one internal method in handleMessage, and unknown
     * codes are ignored.
     */
    private static final int SHOW_SPOT_AD = 100;
    private static final int HIDE_SPOT_AD = 101;
    private static final int SHOW_VIDEO_AD = 102;

    private static final int SHOW_BANNER_AD = 103;
    private static final int HIDE_BANNER_AD = 104;

    /**
     * Static so the static entry points can reach it; it is replaced each time initHandler runs.
     */
    private static Handler sHandler;

    private Context mContext;

    /**
     * Banner view currently attached to the window manager, or null when none is shown.
     */
    private View mBannerView;

    private PermissionHelper mPermissionHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        mPermissionHelper = new PermissionHelper(this);
        mPermissionHelper.setOnApplyPermissionListener(new PermissionHelper.OnApplyPermissionListener() {
            @Override
            public void onAfterApplyAllPermission() {
                runAppLogic();
            }
        });
        // Before API 23 permissions are granted at install, so the ad setup runs at once;
        // otherwise it runs now if all are already granted, or later from the listener once the
        // helper has applied them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            runAppLogic();
        } else {
            if (mPermissionHelper.isAllRequestedPermissionGranted()) {
                runAppLogic();
            } else {
                mPermissionHelper.applyPermissions();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper only sees permission results through this forwarding.
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPermissionHelper.onActivityResult(requestCode, resultCode, data);
    }

    private void runAppLogic() {
        // The handler is created last, so the static entry points only work once this whole
        // sequence has run.
        initSDK();  // 初始化有米SDK
        setupSpotAd();
        setupVideoAd();

        initHandler();
    }

    private void initSDK() {
        // 初始化广告SDK
        AdManager.getInstance(mContext).init("YOUR_APP_ID", "YOUR_APP_SECRET", false, false);
    }

    private void setupSpotAd() {
        // 设置插屏图片类型
        SpotManager.getInstance(mContext).setImageType(2);
        // 设置插屏的入场和出场动画
        SpotManager.getInstance(mContext).setAnimationType(3);
    }

    private void internalShowSpotAd() {
        // The listener callbacks do nothing, so show results are not reported back to the caller.
        SpotManager.getInstance(getContext()).showSpot(getContext(), new SpotListener() {
            @Override
            public void onShowSuccess() {
            }

            @Override
            public void onShowFailed(int errorCode) {
                switch (errorCode) {
                    default:
                        break;
                }
            }

            /**
             * 插屏被关闭时，回调该方法
             */
            @Override
            public void onSpotClosed() {
            }

            @Override
            public void onSpotClicked(boolean isWebPage) {
            }
        });
    }

    private void internalHideSpotAd() {
        SpotManager.getInstance(mContext).hideSpot();
    }

    /**
     * A video ad is requested at start-up so that one may be ready by the time showVideoAd is
     * called.
     */
    private void setupVideoAd() {
        // 设置用户id
        VideoAdManager.getInstance(mContext).setUserId("userId");

        // 请求插播广告
        VideoAdManager.getInstance(mContext).requestVideoAd(mContext);
    }

    private void internalShowVideoAd() {
        VideoAdSettings videoAdSettings = new VideoAdSettings();

        // Text shown when the user tries to leave playback, warning that leaving forfeits the
        // reward and asking for confirmation.
        videoAdSettings.setInterruptTips("退出视频播放将无法获得奖励\n确定要退出吗？");

        // 显示插播
        VideoAdManager.getInstance(mContext).showVideoAd(mContext, videoAdSettings, new VideoAdListener() {
            @Override
            public void onPlayStarted() {
                // Toasts go through showToastOnUiThread, which works from any thread.
                showToastOnUiThread("开始播放视频", Toast.LENGTH_SHORT);
            }

            @Override
            public void onPlayInterrupted() {
                showToastOnUiThread("播放视频被中断", Toast.LENGTH_LONG);
            }

            @Override
            public void onPlayFailed(int errorCode) {
                // Codes 0 to 4 each get their own failure message, such as 0 for a network error
                // and 3 for the minimum interval between videos; any other code gets a generic
                // retry message.
                switch (errorCode) {
                    case 0:
                        showToastOnUiThread("视频播放失败 - 网络异常", Toast.LENGTH_LONG);
                        break;

                    case 1:
                        showToastOnUiThread("视频播放失败 - 视频暂无广告", Toast.LENGTH_LONG);
                        break;

                    case 2:
                        showToastOnUiThread("视频播放失败 - 视频资源还没准备好", Toast.LENGTH_LONG);
                        break;

                    case 3:
                        showToastOnUiThread("视频播放失败 - 视频展示间隔限制", Toast.LENGTH_LONG);
                        break;

                    case 4:
                        showToastOnUiThread("视频播放失败 - 视频控件处在不可见状态", Toast.LENGTH_LONG);
                        break;

                    default:
                        showToastOnUiThread("视频播放失败 - 请稍后再试", Toast.LENGTH_LONG);
                        break;
                }
            }

            @Override
            public void onPlayCompleted() {
                showToastOnUiThread("视频播放成功", Toast.LENGTH_SHORT);
            }


        });
    }

    private void internalShowBannerAd() {
        // The null check makes repeated show requests a no-op while a banner is attached, so the
        // view is never added twice.
        if (mBannerView == null) {
            mBannerView = BannerManager.getInstance(mContext).getBannerView(mContext, new BannerViewListener() {
                @Override
                public void onRequestSuccess() {
                    showToastOnUiThread("请求广告条成功", Toast.LENGTH_SHORT);
                }

                @Override
                public void onSwitchBanner() {
                    showToastOnUiThread("广告条切换", Toast.LENGTH_SHORT);
                }

                @Override
                public void onRequestFailed() {
                    showToastOnUiThread("请求广告条失败", Toast.LENGTH_LONG);
                }
            });

            WindowManager windowManager = (WindowManager) mContext
                    .getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();

            // NOT_FOCUSABLE keeps key input with the game, and NOT_TOUCH_MODAL passes touches
            // outside the banner to the window behind it.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            params.alpha = 1.0f;
            params.format = PixelFormat.RGBA_8888;
            // 位于右下方
            params.gravity = Gravity.RIGHT | Gravity.BOTTOM;

            windowManager.addView(mBannerView, params);

        }
    }

    private void internalHideBannerAd() {
        if (mBannerView != null) {
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(mBannerView);
            // Clearing the field lets the next show request build and attach a new banner view.
            mBannerView = null;
        }
    }

    private void initHandler() {
        // A Handler built with no Looper binds to the calling thread's looper; when runAppLogic
        // runs from onCreate that is the main thread, so the ad views are created and changed
        // there.
        sHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case SHOW_SPOT_AD:
                        internalShowSpotAd();
                        break;

                    case HIDE_SPOT_AD:
                        internalHideSpotAd();
                        break;

                    case SHOW_VIDEO_AD:
                        internalShowVideoAd();
                        break;

                    case SHOW_BANNER_AD:
                        internalShowBannerAd();
                        break;

                    case HIDE_BANNER_AD:
                        internalHideBannerAd();
                        break;

                    default:
                        break;
                }
            }

        };
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 插屏广告
        SpotManager.getInstance(mContext).onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // 插屏广告
        SpotManager.getInstance(mContext).onStop();
    }

    public static void showSpotAd() {
        sendMsgToHandler(SHOW_SPOT_AD);
    }

    public static boolean hideSpotAd() {
        boolean isHide = false;

        // The showing check runs on the caller's thread, while the hide itself runs later on the
        // handler's thread; true means a hide was queued, not that the ad is already gone.
        if (SpotManager.getInstance(getContext()).isSpotShowing()) {
            sendMsgToHandler(HIDE_SPOT_AD);
            isHide = true;
        }

        return isHide;
    }

    public static void showVideoAd() {
        sendMsgToHandler(SHOW_VIDEO_AD);
    }

    public static void showBannerAd() {
        sendMsgToHandler(SHOW_BANNER_AD);
    }

    public static void hideBannerAd() {
        sendMsgToHandler(HIDE_BANNER_AD);
    }

    /**
     * Runs on the caller's thread rather than through sHandler.
     */
    public static void exitApp() {
        // 插屏广告
        SpotManager.getInstance(getContext()).onDestroy();
        // 广告条
        BannerManager.getInstance(getContext()).onDestroy();
        // 退出代码
        SpotManager.getInstance(getContext()).onAppExit();
        VideoAdManager.getInstance(getContext()).onAppExit();
    }

    // 发送消息
    private static synchronized void sendMsgToHandler(int what) {
        // obtainMessage takes a pooled Message already targeted at sHandler, and sendToTarget
        // queues it there; synchronized serializes callers from several threads on the class lock.
        Message msg = sHandler.obtainMessage();
        msg.what = what;
        msg.sendToTarget();
    }

    public static void showToastOnUiThread(final String str, final int duration) {
        // On the main thread the toast is shown at once; from any other thread it is posted to
        // sHandler, so it runs on that handler's thread and needs sHandler to exist.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(getContext(), str, duration).show();
        } else {
            sHandler.post(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(getContext(), str, duration).show();
                }
            });
        }
    }

}
