/*
 * Wraps runtime-permission requests behind static helpers that callers use with a
 * PermissionCallback. Permissions not yet granted are first explained in a PermissionReasonDialog.
 * On consent they go to PermissionRequestManager, and its listener result comes back through the
 * callback. A refusal time is stored per permission through PermissionChecker: the current time on
 * refusal and 0 on grant. shouldShowRationale reads those times back to decide whether a request
 * is blocked. init and onRequestPermissionsResult simply forward to PermissionRequestManager.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import requester.PermissionRequestManager;
import requester.RequestListener;
import app.restrictions.PermissionChecker;
import app.util4.AppPreferences;

public class PermissionHelper {

    /**
     * Shared tips dialog; when non-null it is dismissed as soon as a request made through
     * requestWithCallback is granted or refused.
     */
    public static TopTipsDialog manager;

    /**
     * Default no-op hooks, so callers override only the outcome they need.
     */
    public static class PermissionCallback {
        public void permissionGranted() {
        }

        public void permissionRefused() {
        }
    }

    public static void init(Context app) {
        PermissionRequestManager.INSTANCE.init2(app);
    }

    /**
     * Only permissions not yet granted reach the reason dialog; if every one is already granted,
     * permissionGranted fires at once with no UI shown.
     */
    public static void requestWithReason(final Activity activity, String[] permission,
                                         String reason, final PermissionCallback callback) {
        String[] notGranted = filterNotGranted(activity, permission);
        if (notGranted != null && notGranted.length != 0) {
            showRationaleThenRequest(activity, notGranted, reason, callback);
        } else if (callback != null) {
            callback.permissionGranted();
        }
    }

    /**
     * True as soon as any single permission meets all three conditions below; a null or empty
     * array or a null activity gives false. A stored refusal time of 0, written on grant, keeps a
     * permission from matching.
     */
    public static boolean shouldShowRationale(final Activity activity, final String[] permissions) {
        if (permissions != null && permissions.length != 0 && activity != null) {
            // The -1 compared below is PackageManager.PERMISSION_DENIED.
            for (int i = 0; i < permissions.length; i++) {
                // refused before, still denied, and the system no longer shows its rationale
                if (getLastRefusedTime(activity, permissions[i]) > 0
                        && ContextCompat.checkSelfPermission(activity, permissions[i]) == -1
                        && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void showRationaleThenRequest(final Activity activity, final String[] permissions,
                                                String reason, final PermissionCallback callback) {
        // The dialog needs a support FragmentManager, so any other activity type returns silently
        // and the callback is never invoked.
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        if (permissions == null || permissions.length == 0) {
            return;
        }
        // An empty reason text, which the builder returns when reason is empty, counts as an
        // immediate refusal; times are recorded and permissionRefused fires only if a callback
        // exists.
        String builtReason = PermissionReasonBuilder.buildReasonText(reason, permissions);
        if (TextUtils.isEmpty(builtReason)) {
            if (callback != null) {
                PermissionHelper.recordRefusal(activity, permissions, System.currentTimeMillis());
                callback.permissionRefused();
            }
            return;
        }
        PermissionReasonDialog.newInstance(builtReason, new PermissionReasonDialog.ReasonCallback() {
            @Override
            public void onAction(int result) {
                // 1 is the allow button: the system request runs only when PermissionChecker
                // allows every permission and none is refused and blocked. Otherwise
                // PermissionRequester.onRequestBlocked takes over and the callback is not called
                // here.
                if (1 == result) {
                    if (allGranted(activity, permissions) && !needRationale(activity, permissions)) {
                        PermissionHelper.requestPermissions(activity, permissions, callback);
                    } else {
                        PermissionRequester.onRequestBlocked(activity);
                    }
                } else {
                    // 0 is the later button and is recorded as a refusal; any other value, such as
                    // -1 when the dialog closes without a button, refuses without recording a
                    // time.
                    if (result == 0) {
                        if (callback != null) {
                            PermissionHelper.recordRefusal(activity, permissions, System.currentTimeMillis());
                            callback.permissionRefused();
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.permissionRefused();
                    }
                }
            }
        }).show(((FragmentActivity) activity).getSupportFragmentManager(), "PermissionRequestReasonDialog");
    }

    /**
     * The result comes from PermissionChecker.canRequest, not from the grant state: false if any
     * permission cannot be requested, and true for null or empty input.
     */
    public static boolean allGranted(Context context, final String[] permissions) {
        boolean allGranted = true;
        if (permissions != null && permissions.length != 0) {
            for (int i = 0; i < permissions.length; i++) {
                if (!PermissionChecker.getInstance().canRequest(context, permissions[i])) {
                    allGranted = false;
                }
            }
        }
        return allGranted;
    }

    /**
     * A null activity or an empty list returns without calling the callback.
     */
    public static void requestWithCallback(final Activity activity, final String[] permission,
                                           final PermissionCallback callback) {
        if (activity == null || permission == null || permission.length == 0) {
            return;
        }
        RequestListener out = new RequestListener() {
            @Override
            public void onGranted() {
                if (PermissionHelper.getManager() != null) {
                    PermissionHelper.getManager().dismissAllowingStateLoss();
                }
                // Writing 0 clears the stored refusal so shouldShowRationale no longer matches
                // these permissions; like the refusal write below, it is skipped when callback is
                // null.
                if (callback != null) {
                    PermissionHelper.recordRefusal(activity, permission, 0L);
                    callback.permissionGranted();
                }
            }

            @Override
            public void onRefused() {
                if (PermissionHelper.getManager() != null) {
                    PermissionHelper.getManager().dismissAllowingStateLoss();
                }
                if (callback != null) {
                    PermissionHelper.recordRefusal(activity, permission, System.currentTimeMillis());
                    callback.permissionRefused();
                }
            }
        };
        // The location flag is saved right after the request starts, before and regardless of its
        // result.
        PermissionRequestManager.INSTANCE.requestPermissions(activity, permission, out);
        if (hasLocationPermission(permission)) {
            saveLocationRequested(true);
        }
    }

    /**
     * Keeps input order; null input gives an empty array, and a null context marks every
     * permission not granted because isGranted returns false.
     */
    public static String[] filterNotGranted(Context context, final String[] permission) {
        if (permission == null) {
            return new String[0];
        }
        ArrayList<String> filter = new ArrayList<>();
        for (int i = 0; i < permission.length; i++) {
            if (!isGranted(context, permission[i])) {
                filter.add(permission[i]);
            }
        }
        return filter.toArray(new String[filter.size()]);
    }

    public static void requestPermissions(final Activity activity, final String[] permission,
                                          final PermissionCallback callback) {
        requestWithCallback(activity, permission, callback);
    }

    /**
     * refuseTime is stored unchanged for each entry: the current time on refusal, 0 on grant.
     */
    public static void recordRefusal(Context context, String[] permission, long refuseTime) {
        if (permission != null && permission.length > 0) {
            for (int i = 0; i < permission.length; i++) {
                PermissionChecker.getInstance().setRefusedTime(context, permission[i], refuseTime);
            }
        }
    }

    public static long getLastRefusedTime(Context context, String permission) {
        return PermissionChecker.getInstance().getRefusedTime(context, permission);
    }

    public static boolean hasStoragePermission(Context context) {
        // Below API 23 permissions are granted at install time, so no runtime check is made.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean isGranted(Context context, final String permission) {
        if (context == null) {
            return false;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static TopTipsDialog getManager() {
        return manager;
    }

    public static void onRequestPermissionsResult(int requestCode,
                                                  String[] permissions,
                                                  int[] grantResults) {
        PermissionRequestManager.INSTANCE.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * permission must not be null; returns true on the first fine or coarse location entry.
     */
    public static boolean hasLocationPermission(String[] permission) {
        for (int i = 0; i < permission.length; i++) {
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission[i])
                    || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission[i])) {
                return true;
            }
        }
        return false;
    }

    public static void saveLocationRequested(boolean result) {
        AppPreferences.getInstance().putBooleanValue("key_had_requested_location_permission", result);
    }

    /**
     * Same result as shouldShowRationale: true means at least one permission was refused before
     * and the system will no longer show its own rationale for it.
     */
    public static boolean needRationale(Activity activity, String[] permissions ) {
        return shouldShowRationale(activity,permissions);
    }
}
