/*
 * FragmentActivity base that wraps runtime permission requests in callbacks and forwards activity
 * results. It keeps the same night-resource and resources fallback as BaseActivity.
 * checkPermission handles one permission, recording its name and rationale state before asking,
 * while checkPermissions hands a batch to an IPermissionsCallBack. onRequestPermissionsResult
 * first notifies every registered listener, then routes the result to the pending single callback
 * when it matches the last single permission, or else to the pending batch callback. Only one of
 * each kind can be pending, so a new request replaces the earlier callback, and each is cleared
 * once delivered.
 */
package org.velreren.basecore.widget.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import androidx.core.app.ActivityCompat;
import app.theme4.ThemeUtils;
import util.PermissionUtil;
import util.ResourcesHelper;

public class BasePermissionActivity extends FragmentActivity {
    /**
     * Matched against the result so a single-permission result reaches mCallback.
     */
    private String mPermissionLastRequested;
    /**
     * Rationale state captured before the system dialog; it is handed to onNeverAskAgainChecked
     * when a denial follows.
     */
    private boolean mShouldShowBeforeRequest;
    private IPermissionCallBack mCallback;
    private IPermissionsCallBack mPermissionsCallback;
    private IStartActivityForResultCallBack mStartActivityForResultCallback;
    /**
     * 保存IPermissionsCallBack集合
     */
    private List<IPermissionsCallBack> mPermissionsResultCallBackList;

    /***
     *
     * @param permission requested permission
     * @param requestCode specify unique request code
     * @param callback The callback to be executed when the permission request result is obtained
     */
    public void checkPermission(String permission, final int requestCode, final IPermissionCallBack callback) {
        final String[] permissions = new String[]{permission};
        // When already granted, the callback runs at once with false as its third argument,
        // meaning no system dialog took place, and requestCode goes unused.
        if (PermissionUtil.hasPermission(this, permission)) {
            callback.onRequestPermissionsResult(permission, true, false);
        } else {
            mCallback = callback;
            mPermissionLastRequested = permission;
            // Read before requestPermissions, because a denial can change the value the system
            // reports afterwards.
            mShouldShowBeforeRequest = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    /***
     * check multi permissions with callback
     */
    public void checkPermissions(final int requestCode, final String[] permissions, final IPermissionsCallBack callback) {
        // Replaces any earlier batch callback and asks the system without checking current grants.
        mPermissionsCallback = callback;
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setStartActivityForResultCallback(IStartActivityForResultCallBack callback) {
        mStartActivityForResultCallback = callback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the most recently set callback receives results.
        if (mStartActivityForResultCallback != null) {
            mStartActivityForResultCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if(resources == null) {
            return ResourcesHelper.getResources(this);
        }
        return resources;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ThemeUtils.checkNightResource(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeUtils.checkNightResource(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Listeners are notified before the specific callbacks and regardless of request code,
        // even when the arrays are empty.
        dispatchPermissionResult(requestCode, permissions, grantResults);
        // Empty arrays, which the system sends when the request is interrupted, skip routing and
        // leave the pending callbacks set.
        if (permissions.length > 0 && grantResults.length > 0) {
            // 通用处理
            if (permissions.length == 1 && mCallback != null && permissions[0].equals(mPermissionLastRequested)) {
                if (mCallback == null) {
                    return;
                }
                boolean hasPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean shouldShowRequest = ActivityCompat.shouldShowRequestPermissionRationale(this, mPermissionLastRequested);
                // Denied while the rationale flag is now false is reported as never ask again. Any
                // other outcome reports the result with true for having gone through the dialog.
                if (!hasPermission && !shouldShowRequest) {
                    mCallback.onNeverAskAgainChecked(mShouldShowBeforeRequest, false);
                } else {
                    mCallback.onRequestPermissionsResult(permissions[0], hasPermission, true);
                }
                // Cleared so a later result cannot reach the same callback twice.
                mCallback = null;
            } else {
                if (mPermissionsCallback == null) {
                    return;
                }
                mPermissionsCallback.onRequestPermissionsResult(permissions, grantResults, requestCode);
                mPermissionsCallback = null;
            }
        }
    }

    /**
     * @param callback 添加单独IPermissionsCallBack
     */
    public void registerPermissionsResultCallback(IPermissionsCallBack callback) {
        // Created lazily. Duplicates are allowed, so a callback registered twice is notified
        // twice, and List.remove drops only one occurrence.
        if (mPermissionsResultCallBackList == null) {
            mPermissionsResultCallBackList = new ArrayList<>();
        }
        mPermissionsResultCallBackList.add(callback);
    }

    /**
     * @param callback 删除单独IPermissionsCallBack
     */
    public void unregisterPermissionsResultCallback(IPermissionsCallBack callback) {
        if (mPermissionsResultCallBackList != null) {
            mPermissionsResultCallBackList.remove(callback);
        }
    }

    private void dispatchPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults) {
        if (mPermissionsResultCallBackList != null) {
            // The list must not be changed from inside a callback, because the for-each iterator
            // would then throw ConcurrentModificationException.
            for (IPermissionsCallBack iPermissionsCallBack : mPermissionsResultCallBackList) {
                if (iPermissionsCallBack != null) {
                    iPermissionsCallBack.onRequestPermissionsResult(permissions, grantResults, requestCode);
                }
            }
        }
    }

}
