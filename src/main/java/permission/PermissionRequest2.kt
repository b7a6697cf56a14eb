/*
 * Holds one pending permission request; equality and hashing use only its request code. The
 * constructor that takes a list and a callback picks its code from a Random shared across
 * instances and created on first use. The code-only constructor builds a lookup key with no
 * callback.
 */
package permission

import java.util.Random

class PermissionRequest2 {
    val permissions: ArrayList<String> = ArrayList()
    var requestCode: Int = 0
    var callback: PermissionCallback? = null
        set

    constructor(requestCode: Int) {
        this.requestCode = requestCode
    }

    constructor(permissions: ArrayList<String>, permissionCallback: PermissionCallback) {
        this.permissions.clear()
        this.permissions.addAll(permissions)
        this.callback = permissionCallback

        if (random == null) {
            random = java.util.Random()
        }
        // nextInt(255) yields a code from 0 to 254.
        requestCode = random!!.nextInt(255)
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }

        return other is PermissionRequest2 && (other as PermissionRequest2).requestCode == requestCode
    }

    override fun hashCode(): Int {
        return requestCode
    }

    companion object {

        private var random: Random? = null
    }
}
