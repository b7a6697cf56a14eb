/*
 * Answers questions about the device's navigation bar and maker: how tall the bar is, whether the
 * platform configures one, whether a window hides it, and whether it is actually on screen.
 * hasNavigationBar(context) chains these checks. It first requires a nonzero bar height, then lets
 * the Huawei, MIUI and vivo minimized-bar or gesture settings veto the bar, and finally compares
 * the real and usable display sizes. MIUI detection reads a system property by running the getprop
 * command in a child process, so every access starts a process.
 */
package app.device4

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object DeviceUtils {

    @JvmStatic
    fun getSystemProperty(propName: String): String? {
        val line: String
        var input: BufferedReader? = null
        return try {
            // Runs getprop and keeps only the first line of output. Any failure ends in the catch
            // and yields null, including no output at all, where the null from readLine fails the
            // non-null String local.
            val p = Runtime.getRuntime().exec("getprop $propName")
            input = BufferedReader(InputStreamReader(p.inputStream), 1024)
            line = input.readLine()
            input.close()
            line
        } catch (ex: Exception) {
            null
        } finally {
            // Covers the path where an exception skipped the close inside the try; errors from
            // closing are ignored.
            if (input != null) {
                try {
                    input.close()
                } catch (e: IOException) {
                }
            }
        }
    }

    /**
     * 获取虚拟按键的高度
     */
    fun getNavigationBarHeight(context: Context): Int {
        var result = 0
        val resources = context.resources
        // Looks up the framework's bar height dimension. A result of 0 means the resource is
        // absent, and the size is returned whether or not the bar is visible.
        val resourceId =
            resources.getIdentifier("navigation_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    /**
     * 判断是否显示虚拟导航栏
     */
    fun hasNavigationBar(context: Context): Boolean {
        // A zero height settles the answer at once; each vendor check below can only turn the
        // answer to false, never to true.
        if (getNavigationBarHeight(context) == 0) return false
        if (isHuawei) {
            if (isMinNavigationBar(context)) return false
        }
        if (isMiui) {
            if (isForceFsgNavBar(context)) return false
        }
        if (isVivo) {
            if (isGestureNavEnabled(context)) return false
        }
        return isNavigationBarShown(context)
    }

    /**
     * Whether the device has a navigation bar at all, from the platform's own setting.
     */
    fun hasNavigationBar(): Boolean {
        val resources = Resources.getSystem()
        val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")
        return id > 0 && resources.getBoolean(id)
    }

    /**
     * Whether the activity's window hides the navigation bar.
     */
    @Suppress("DEPRECATION")
    fun isNavigationBarHidden(activity: Activity?): Boolean {
        // A null activity, window or decor view counts as not hidden.
        val flags = activity?.window?.decorView?.systemUiVisibility ?: return false
        return flags and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION != 0
    }

    private fun isNavigationBarShown(context: Context): Boolean {
        // This model is always reported as showing the bar, without the size comparison.
        if (Build.MODEL.equals("SM-F7210", ignoreCase = true)) {
            return true
        }
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay

        //获取屏幕的真实高度
        val dpr = DisplayMetrics()
        display.getRealMetrics(dpr)
        val realHeight = dpr.heightPixels
        val realWidth = dpr.widthPixels

        //获取当前屏幕的显示高度
        val metrics = DisplayMetrics()
        display.getMetrics(metrics)

        val usableHeight = metrics.heightPixels
        val usableWidth = metrics.widthPixels

        //根据显示区域的宽高判断屏幕的方向
        if (usableHeight > usableWidth) {
            //竖屏
            //有虚拟按键的高度那么      屏幕的高度肯定是大于 显示的高度的
            if (getNavigationBarHeight(context) + usableHeight > realHeight) {
                return false
            }
        } else {
            //横屏
            if (getNavigationBarHeight(context) + usableWidth > realWidth) {
                return false
            }
        }
        // Reached only when the gap on the checked side is at least the bar height; any remaining
        // difference on either side counts as a shown bar.
        return realWidth - usableWidth > 0 || realHeight - usableHeight > 0
    }

    /**
     * 判断是否是华为设备
     */
    val isHuawei: Boolean
        get() {
            val manufacturer: String = Build.MANUFACTURER
            // Case-sensitive, so only manufacturer strings containing uppercase HUAWEI match.
            return manufacturer.contains("HUAWEI")
        }

    /**
     * 判断是否是小米系统
     */
    val isMiui: Boolean
        get() = !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))

    val isVivo: Boolean
        get() {
            val manufacturer: String = Build.MANUFACTURER
            // Matches only the all-upper and all-lower spellings, not mixed case.
            return manufacturer.contains("VIVO") || manufacturer.contains("vivo")
        }

    /**
     * 判断虚拟导航栏是否是小屏幕(华为系统)
     */
    @Suppress("DEPRECATION")
    private fun isMinNavigationBar(context: Context): Boolean {
        // A missing setting reads as 0, so its absence means a full-size bar.
        return Settings.Global.getInt(context.contentResolver, "navigationbar_is_min", 0) != 0
    }

    /**
     * 是否通过同一设置开启的全面屏手势
     */
    fun isForceFsgNavBar(context: Context): Boolean {
        // Absent setting reads as 0, so the bar is not vetoed.
        return Settings.Global.getInt(context.contentResolver, "force_fsg_nav_bar", 0) != 0
    }

    /**
     * 判断vivo是否开启了手势导航功能
     */
    private fun isGestureNavEnabled(context: Context): Boolean {
        val value = Settings.Secure.getInt(
            context.contentResolver,
            "navigation_gesture_on",
            0
        )
        // Any nonzero stored value counts as gestures on; a missing value is 0.
        return value != 0
    }
}
