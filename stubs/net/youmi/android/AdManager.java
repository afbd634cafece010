// Stand-in for the ad SDK's AdManager: the ad service is not rebuilt. init prepares the SDK's
// payload through the first commit's ad loader and does nothing else.
package net.youmi.android;

import android.content.Context;

import net.youmi.android.loader.AdFileManager;

public class AdManager {
    private static AdManager sInstance;

    private final Context mContext;

    private AdManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized AdManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdManager(context);
        }
        return sInstance;
    }

    public void init(String appId, String appSecret, boolean isTestModel, boolean isEnableLog) {
        new AdFileManager(mContext).prepare();
    }
}
