/*
 * Supplies the current activity and runs permission requests, reporting answers through the given
 * callback.
 */
package app.webview;

import android.app.Activity;

import org.velreren.basecore.widget.ui.IPermissionsCallBack;

public interface PermissionHost
{
    void checkPermissions(int requestCode, String[] permissions, IPermissionsCallBack callBack);
    
    Activity getActivity();
}
