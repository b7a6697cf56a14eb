/*
 * Reports how a permission request ended: either all permissions were granted, or the request was
 * denied.
 */
package permission

interface PermissionCallback {
    fun onPermissionGranted()

    fun onPermissionDenied()
}
