// Stand-in for the ad SDK's AdService component, which the ad loader hands to its payload. Empty:
// the ad service is not rebuilt.
package net.youmi.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AdService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
