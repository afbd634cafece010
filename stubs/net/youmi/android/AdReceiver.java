// Stand-in for the ad SDK's AdReceiver component, which the ad loader hands to its payload. Empty:
// the ad service is not rebuilt.
package net.youmi.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
