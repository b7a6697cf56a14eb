/*
 * Runs runtime permission requests from one shared object and sends each result back to the
 * callback that asked for it. init2 must be called first. It stores the preferences and a weak
 * reference to the context, and without them getGrantedPermissions throws, so every
 * onRequestPermissionsResult call throws too. requestPermissions with a callback queues a
 * PermissionRequest2 under a random request code before asking. onRequestPermissionsResult finds
 * the pending entry by that code, notifies its callback, removes it, and then saves the currently
 * granted set to preferences. The other static helpers pass straight through and never touch the
 * queue.
 */
package permission

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import java.lang.ref.WeakReference

object PermissionHelper {
    private val TAG = PermissionHelper::class.java.simpleName

    /**
     * Null until init2 runs; savePermissions dereferences it with !!.
     */
    private var preferences: SharedPreferences? = null
    /**
     * Key under which savePermissions stores the set of granted permissions.
     */
    private val previousPermissionsKey = "previous_permissions"
    private val ignoredPermissionsKey = "ignored_permissions"

    /**
     * Contains permissions that were requested but not yet returned by onRequestPermissionsResult
     */
    private val permissionRequests = ArrayList<PermissionRequest2>()

    private val PERMISSION_REQUEST_CODE = 1971
    private val PERMISSION_SETTINGS_REQUEST_CODE = 1970
    /**
     * Weak reference, so the context can be collected; once it is, getGrantedPermissions throws
     * just as if init2 had never run.
     */
    private var appContext: WeakReference<Context>? = null

    fun init2(context: Context) {
        preferences = context.getSharedPreferences("pl.tajchert.runtimepermissionhelper", Context.MODE_PRIVATE)
        appContext = WeakReference(context)
    }

    fun getGrantedPermissions(): ArrayList<String> {
        return if (appContext?.get() != null) {
            val grantedPermissions = ArrayList<String>()
            try {
                val context = appContext?.get()
                if (context != null) {
                    val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
                    // orEmpty turns a package that declares no permissions into an empty loop.
                    for (permission in info.requestedPermissions.orEmpty()) {
                        // A declared permission is kept only when app.restrictions.con.a returns
                        // PERMISSION_GRANTED for it.
                        if (app.restrictions.con.a(context, permission) == PackageManager.PERMISSION_GRANTED) {
                            grantedPermissions.add(permission)
                        }
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                // The lookup fails before the loop starts, so the failure is only logged and the
                // caller gets an empty list.
                e.printStackTrace()
            }

            grantedPermissions
        } else {
            throw RuntimeException("Must call init() earlier")
        }
    }

    /**
     * A null callback ends the call without asking anything. If every permission is already held,
     * the callback fires at once and nothing is queued.
     */
    fun requestPermissions(activity: Activity, permissions: Array<String>, permissionCallback: PermissionCallback?) {
        if (permissionCallback == null) {
            return
        }
        if (hasPermissions(activity, permissions)) {
            permissionCallback.onPermissionGranted()
            return
        }
        // The new request draws its own random code and is queued before asking, so
        // onRequestPermissionsResult can later match the result to it.
        val request = PermissionRequest2(ArrayList(listOf(*permissions)), permissionCallback)
        permissionRequests.add(request)

        i0.aux.n(activity, permissions, request.requestCode)
    }

    /** Asks for the permissions under the caller's own request code; the caller's activity gets the result. */
    @JvmStatic
    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
        i0.aux.n(activity, permissions, requestCode)
    }

    @JvmStatic
    fun shouldShowRequestPermissionRationale(activity: Activity, permission: String): Boolean {
        return i0.aux.q(activity, permission)
    }

    /** PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED. */
    @JvmStatic
    fun checkPermission(context: Context, permission: String): Int {
        return app.restrictions.con.a(context, permission)
    }

    @JvmStatic
    fun hasPermission(context: Context?, permission: String): Boolean {
        // A null context counts as not granted rather than failing.
        return context != null && checkPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * A result whose code matches no pending request, such as one from the requestCode overload,
     * reaches no callback but still refreshes the saved set.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // This is a probe object: equality compares request codes only, so it locates the stored
        // request that holds the callback.
        val requestResult = PermissionRequest2(requestCode)
        if (permissionRequests.contains(requestResult)) {
            val request = permissionRequests[permissionRequests.indexOf(requestResult)]
            // An empty grantResults array counts as granted, because allGranted returns true for
            // it.
            if (allGranted(grantResults)) {
                request.callback!!.onPermissionGranted()
            } else {
                request.callback!!.onPermissionDenied()
            }
            permissionRequests.remove(requestResult)
        }
        savePermissions()
    }

    private fun savePermissions() {
        val grantedPermissions = getGrantedPermissions()
        val set = HashSet(grantedPermissions)
        // Replaces the previous set each time; apply writes it asynchronously.
        preferences!!.edit().putStringSet(previousPermissionsKey, set).apply()
    }

    /**
     * Check if all permissions were granted
     *
     * @param grantResults the [grantResults][Activity.onRequestPermissionsResult]
     * @return returns true if all permissions have been granted.
     */
    fun allGranted(grantResults: IntArray): Boolean {
        // Example: [0, -1] stops at the second entry and returns false, while [] returns true.
        var allGranted = true
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false
                break
            }
        }
        return allGranted
    }

    /**
     * Check if permissions granted or not
     *
     * @param permissions Requested permissions
     * @return True if all permissions are granted, false otherwise
     */
    fun hasPermissions(activity: Activity?, permissions: Array<String>): Boolean {
        // Returns true for an empty array. activity must not be null when permissions is
        // non-empty, because of the !!.
        return !permissions
            .any {
                app.restrictions.con.a(activity!!, it) != PackageManager.PERMISSION_GRANTED
            }
    }
}
