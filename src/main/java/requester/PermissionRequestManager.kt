package requester

import android.app.Activity
import android.content.Context
import permission.PermissionHelper

/**
 * The runtime-permission requester that the app's PermissionHelper calls: each call hands on to
 * permission.PermissionHelper, which keeps the pending requests.
 */
object PermissionRequestManager {

    fun init2(context: Context) = PermissionHelper.init2(context)

    fun requestPermissions(activity: Activity, permissions: Array<String>, listener: RequestListener) =
        PermissionHelper.requestPermissions(activity, permissions, listener)

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) =
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
}
