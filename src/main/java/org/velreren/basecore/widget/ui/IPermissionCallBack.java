package org.velreren.basecore.widget.ui;

/**
 * Result of asking for one permission.
 */
public interface IPermissionCallBack {

    void onNeverAskAgainChecked(boolean shouldShowBeforeRequest, boolean shouldShowAfterRequest);

    /** requested is false when the permission was already granted and no prompt was shown. */
    void onRequestPermissionsResult(String permission, boolean granted, boolean requested);
}
