/*
 * Reports whether the current process runs as 64-bit. From API 23 (M) it asks Process.is64Bit
 * directly; on older releases it reflectively gets the VMRuntime instance and invokes its is64Bit
 * method, and falls back to false.
 */
package app.media

import android.annotation.SuppressLint
import android.os.Build

object Bitness {
    @SuppressLint("DiscouragedPrivateApi")
    fun is64Bit(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return android.os.Process.is64Bit()
        }

        var is64Bit: Boolean? = null

        // SafeRunner logs any reflection failure, such as a missing class or method, and leaves
        // is64Bit null, so the method then returns false.
        SafeRunner.runSafely {
            val cls = Class.forName("dalvik.system.VMRuntime")
            val getRuntime = cls.getDeclaredMethod("getRuntime")
            getRuntime.isAccessible = true
            val rt = getRuntime.invoke(null)
            val is64BitMethod = cls.getDeclaredMethod("is64Bit")
            is64BitMethod.isAccessible = true
            is64Bit = is64BitMethod.invoke(rt) as Boolean
        }
        return is64Bit ?: false
    }
}
