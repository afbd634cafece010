/*
 * Robolectric tests of MainActivity's static ad calls and its permission flow. They cover spot
 * show and hide, the refusal dialog and the round trip through settings, and one video play
 * followed by a not-ready failure. They also cover a single banner window that is removed and
 * rebuilt, a spot ended by exit or stop, and a toast posted from another thread. Ad calls are
 * followed by idling the main looper before results are checked.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import net.youmi.android.loader.config.ConfigStore;
import net.youmi.android.normal.spot.SpotManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The two permissions the activity asks for; granting both beforehand means no request is
     * made.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Grants before the activity is built, so creation finds nothing to ask for.
     */
    private ActivityController<MainActivity> launchGranted() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Runs the tasks posted to the main looper, which Robolectric otherwise holds until this is
     * called.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * SpotManager is a process-wide singleton, so any context reads the same showing state.
     */
    private static boolean spotShowing(Context context) {
        return SpotManager.getInstance(context).isSpotShowing();
    }

    @Test
    public void launchWithPermissionsShowsAndHidesSpot() {
        MainActivity activity = launchGranted().get();
        // No permission request is recorded when both permissions are already granted.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        MainActivity.showSpotAd();
        idle();
        // hideSpotAd reports whether a spot was showing: true the first time, false once it has
        // been hidden.
        assertTrue(MainActivity.hideSpotAd());
        idle();
        assertFalse(spotShowing(activity));
        assertFalse(MainActivity.hideSpotAd());
    }

    @Test
    public void refusedPermissionsLeadToSettingsAndBack() {
        // Built without grants, so setup asks for both permissions.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestedPermissions.length);

        // Denying both permissions brings up the dialog instead of calling the listener.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button is the one that leads to system settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        // Granting while in settings: the primary record is absent before the return and present
        // after, which shows the ad setup runs only once every permission is held.
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        assertNull(ConfigStore.loadPrimaryConfig(activity));
        // Any result code from settings is enough; only the grant state is checked.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertNotNull(ConfigStore.loadPrimaryConfig(activity));
        MainActivity.showSpotAd();
        idle();
        assertTrue(spotShowing(activity));
        MainActivity.hideSpotAd();
        idle();
    }

    @Test
    public void videoPlaysOnceThenReportsNotReady() {
        launchGranted();
        MainActivity.showVideoAd();
        idle();
        // The first show plays the video readied at startup and toasts success; the second finds
        // none ready and toasts a not-ready failure.
        assertEquals("视频播放成功", ShadowToast.getTextOfLatestToast());

        MainActivity.showVideoAd();
        idle();
        assertEquals("视频播放失败 - 视频资源还没准备好", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerIsAddedOnceRemovedAndRebuilt() {
        MainActivity activity = launchGranted().get();
        // Robolectric's window manager records the views added to it; comparing against the list
        // taken before isolates the banner.
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        List<View> before = new ArrayList<>(windowManager.getViews());

        MainActivity.showBannerAd();
        // Two calls in a row must still add only one window view.
        MainActivity.showBannerAd();
        idle();
        List<View> added = new ArrayList<>(windowManager.getViews());
        added.removeAll(before);
        assertEquals(1, added.size());
        assertEquals("请求广告条成功", ShadowToast.getTextOfLatestToast());

        MainActivity.hideBannerAd();
        idle();
        // Hiding removes the very view that was added.
        assertFalse(windowManager.getViews().contains(added.get(0)));

        MainActivity.showBannerAd();
        idle();
        List<View> again = new ArrayList<>(windowManager.getViews());
        again.removeAll(before);
        assertEquals(1, again.size());
        // Showing again builds a new view instead of reusing the removed one.
        assertNotSame(added.get(0), again.get(0));
    }

    @Test
    public void exitAppAndStopEndTheSpot() {
        ActivityController<MainActivity> controller = launchGranted();
        MainActivity.showSpotAd();
        idle();
        // exitApp ends a showing spot at once, with no idling needed before the check.
        MainActivity.exitApp();
        assertFalse(spotShowing(controller.get()));

        MainActivity.showSpotAd();
        idle();
        // Pausing and stopping the activity also ends the spot.
        controller.pause().stop();
        assertFalse(spotShowing(controller.get()));
    }

    @Test
    public void toastFromBackgroundThreadShowsOnMainLooper() throws Exception {
        launchGranted();
        Thread thread = new Thread(() -> MainActivity.showToastOnUiThread("background", Toast.LENGTH_SHORT));
        thread.start();
        thread.join();
        // Called off the main thread, the toast is only posted: nothing shows until the main
        // looper runs.
        assertEquals(0, ShadowToast.shownToastCount());
        idle();
        assertEquals("background", ShadowToast.getTextOfLatestToast());
    }
}
