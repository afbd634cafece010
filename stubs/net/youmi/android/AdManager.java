// Stand-in for the ad SDK's AdManager: the ad service is not rebuilt. init prepares the SDK's
// payload through the first commit's ad loader and does nothing else.
package net.youmi.android;

import android.content.Context;

import net.youmi.android.loader.AdFileManager;

public class AdManager {
    private static AdManager sInstance;

    private Context mContext;

    public static synchronized AdManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdManager();
        }
        sInstance.mContext = context.getApplicationContext();
        return sInstance;
    }

    public void init(String appId, String appSecret, boolean isTestModel, boolean isEnableLog) {
        new AdFileManager(mContext).prepare();
    }
}
