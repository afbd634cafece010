/*
 * Drives the runtime permission flow for phone state and external storage. It asks only for the
 * permissions still missing, and once all are granted it tells the listener so startup can go on.
 * A refusal opens a dialog that either sends the user to the app's system settings page or
 * finishes the activity. On return from settings it checks again, then either notifies the
 * listener or asks again. The activity must forward onRequestPermissionsResult and
 * onActivityResult here, and the listener must be set before any result arrives.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    /**
     * These request codes tell which forwarded callback belongs to this helper; any other code is
     * ignored.
     */
    private static final int REQUEST_PERMISSIONS = 1;
    private static final int REQUEST_OPEN_SETTINGS = 2;

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private Activity mActivity;

    /**
     * Called without a null check, so it must be set before results come in.
     */
    private OnApplyPermissionListener mOnApplyPermissionListener;

    public interface OnApplyPermissionListener {
        void onAfterApplyAllPermission();
    }

    public PermissionHelper(Activity activity) {
        mActivity = activity;
    }

    public void setOnApplyPermissionListener(OnApplyPermissionListener listener) {
        mOnApplyPermissionListener = listener;
    }

    /**
     * Reads the current grants rather than the arguments of a result, so it also reflects changes
     * the user made in settings.
     */
    public boolean isAllRequestedPermissionGranted() {
        return getMissingPermissions().isEmpty();
    }

    /**
     * When nothing is missing, no request is made and no callback follows, so a caller that
     * already has every grant must check isAllRequestedPermissionGranted itself.
     */
    public void applyPermissions() {
        List<String> missing = getMissingPermissions();
        if (!missing.isEmpty()) {
            // checkSelfPermission and requestPermissions on Activity exist from API 23, the level
            // where runtime grants apply.
            mActivity.requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    private List<String> getMissingPermissions() {
        List<String> missing = new ArrayList<String>();
        for (String permission : PERMISSIONS) {
            if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        // The grant state is read again instead of trusting grantResults, so a request that is
        // only partly granted counts as refused.
        if (isAllRequestedPermissionGranted()) {
            mOnApplyPermissionListener.onAfterApplyAllPermission();
        } else {
            // 权限被拒绝，提示用户去设置中开启
            new AlertDialog.Builder(mActivity)
                    .setTitle("提示")
                    .setMessage("游戏需要读取手机状态和存储权限才能运行，请在设置中开启。")
                    .setCancelable(false)
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A package: URI with this app's name opens its own details page in
                            // system settings.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", mActivity.getPackageName(), null));
                            // Using REQUEST_OPEN_SETTINGS brings control back to onActivityResult
                            // when the user returns, whatever result code the settings page gives.
                            mActivity.startActivityForResult(intent, REQUEST_OPEN_SETTINGS);
                        }
                    })
                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The exit button finishes only this activity.
                            mActivity.finish();
                        }
                    })
                    .show();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_OPEN_SETTINGS) {
            return;
        }
        // 从设置页返回
        if (isAllRequestedPermissionGranted()) {
            mOnApplyPermissionListener.onAfterApplyAllPermission();
        } else {
            // If something is still missing after settings, the helper asks again, and a new
            // refusal shows the dialog again; the loop lasts until all are granted or the user
            // exits.
            applyPermissions();
        }
    }
}
