// Stand-in for the ad SDK's banner manager: the ad service is not rebuilt. Each banner is a plain
// bar with a readable word, and its request always succeeds.
package net.youmi.android.normal.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

public class BannerManager {
    private static BannerManager sInstance;

    public static synchronized BannerManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BannerManager();
        }
        return sInstance;
    }

    public View getBannerView(Context context, BannerViewListener listener) {
        TextView banner = new TextView(context);
        banner.setText("AD");
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.rgb(0x1a, 0x4f, 0x9c));
        banner.setPadding(48, 8, 48, 8);
        listener.onRequestSuccess();
        return banner;
    }

    public void onDestroy() {
    }
}
