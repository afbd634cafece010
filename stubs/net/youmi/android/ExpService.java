// Stand-in for the ad SDK's ExpService component, which the ad loader hands to its payload. Empty:
// the ad service is not rebuilt.
package net.youmi.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ExpService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
