/*
 * Runtime permission helpers that check whether every given permission is granted and start a
 * fragment's request with a code taken from the Permission enum. They also keep a per-permission
 * preference flag under the has_requested_ key prefix, so a caller marks a permission after
 * requesting it and reads the flag later.
 */
package app.media.util

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.fragment.app.Fragment
import app.info2.AppContextHolder
import app.restrictions.PermissionChecker
import prefs.PgcPreference

object PermissionUtils {

    @JvmStatic
    fun hasPermissions(vararg permission: String): Boolean {
        // Android versions before Marshmallow have install-time permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // all is true for an empty argument list, so a call with no permissions returns true;
            // AppContextHolder.appContext must be set or the !! throws.
            val checkedPermission = permission.all {
                PermissionChecker.checkPermission(AppContextHolder.appContext!!, it) == PackageManager.PERMISSION_GRANTED
            }
            if (!checkedPermission) {
                return false
            }
        }
        return true
    }

    @JvmStatic
    fun requestPermission(fragment: Fragment, permission: String) {
        fragment.requestPermissions(
                arrayOf(permission),
                Permission.values().find { it.value == permission }?.requestCode() ?: 0)
    }

    @JvmStatic
    fun isPermissionRequested(permission: String): Boolean {
        return PgcPreference.getInstance().getBoolean(AppContextHolder.appContext, "has_requested_$permission", false)
    }

    @JvmStatic
    fun markPermissionRequested(permission: String) {
        PgcPreference.getInstance().putBoolean(AppContextHolder.appContext, "has_requested_$permission", true)
    }

    enum class Permission(val value: String) {
        CAMERA(Manifest.permission.CAMERA),
        RECORD_AUDIO(Manifest.permission.RECORD_AUDIO),
        READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE),
        WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE),
        ACCESS_COARSE_LOCATION(Manifest.permission.ACCESS_COARSE_LOCATION),
        ACCESS_FINE_LOCATION(Manifest.permission.ACCESS_FINE_LOCATION),
        READ_CONTACTS(Manifest.permission.READ_CONTACTS);

        /**
         * Codes follow declaration order starting at 256, e.g. CAMERA gives 256 and READ_CONTACTS
         * 262, so reordering entries changes them.
         */
        fun requestCode() = this.ordinal + 256
    }
}
