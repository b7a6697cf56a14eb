/*
 * Switches an activity's status bar between a transparent layout with content drawn behind the bar
 * and a normal one, and sets whether its icons are dark. setStatusBarMode is the entry point: it
 * skips a mode already applied to the same activity, then uses the platform light-status-bar flag
 * on API 23 and up, or below that calls one ROM-specific helper chosen through RomUtils. The
 * helpers change window flags by reflection or through system UI visibility bits, and log
 * reflection failures rather than throw them.
 */
package app.media.util

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.view.View
import android.view.WindowManager
import app.log3.Logger2

/**
 * 修改状态栏为全透明
 */

object StatusBarUtils {
    const val tag = "StatusBarUtils"

    /**
     * 设置状态栏图标为深色和魅族特定的文字风格
     * @param darkIcon 是否把状态栏字体及图标颜色设置为深色
     */
    @SuppressLint("SoonBlockedPrivateApi")
    fun setFlymeDarkIcon(activity: Activity, darkIcon: Boolean) {
        // Below API 23 the vendor field on the window's layout params is read and written by
        // reflection; a missing field ends up in runCatching and is only logged.
        if (SDK_INT < Build.VERSION_CODES.M) {
            // 对 flyme 特殊处理
            runCatching {
                activity.window.apply {
                    attributes.let { attrs ->
                        val darkFlag = attrs::class.java.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
                        darkFlag.isAccessible = true
                        val bit = darkFlag.getInt(attrs)
                        val value = attrs::class.java.getDeclaredField("meizuFlags")
                        value.isAccessible = true
                        val originValue = value.getInt(attrs)
                        // Only the vendor bit changes, e.g. flags 0b0100 with bit 0b0001 become
                        // 0b0101 for dark icons and stay 0b0100 otherwise, which skips the write.
                        val newValue = if (darkIcon) originValue or bit else bit.inv().and(originValue)
                        if (originValue != newValue) {
                            value.setInt(attrs, newValue)
                            // Reassigning the params goes through Window.setAttributes, which
                            // tells the window they changed.
                            attributes = attrs
                        }
                    }
                }
            }.exceptionOrNull()?.let {
                Logger2.d("runSafe", it.localizedMessage ?: "")
            }

        } else {
            activity.window.decorView.apply {
                // 23+ flyme有了 official way
                systemUiVisibility.let { originValue ->
                    val newValue = if (darkIcon) originValue or 0x2000 else originValue and 0x2000.inv()
                    // Only that one bit is toggled, and systemUiVisibility is written only when
                    // the value actually changes.
                    if (originValue != newValue) {
                        systemUiVisibility = newValue
                    }
                }
            }
        }
    }

    /**
     * 设置状态栏字体图标，需要MIUIV6以上
     * @param darkMode 为 false 时设置 EXTRA_FLAG_STATUS_BAR_DARK_MODE，为 true 时清除
     */
    fun setMiuiDarkIcon(activity: Activity, darkMode: Boolean) {
        val clazz = activity.window.javaClass
        try {
            // Where this class does not exist, Class.forName throws, and the catch below logs it.
            val windowManagerClass = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
            val darkModeFlag = windowManagerClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(windowManagerClass)
            val extraFlagField = clazz.getMethod("setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            val flag = if (!darkMode) {
                darkModeFlag
            } else {
                0
            }
            // setExtraFlags(value, mask) changes only the masked bits: passing the flag sets it
            // and passing 0 clears it.
            extraFlagField.invoke(activity.window, flag, darkModeFlag)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger2.a(tag, "setMiuiStatusBarBarIcon: failed")
        }
    }

    /**
     * oppo 的状态栏图标修改
     *
     * @param activity
     * @param darkmode
     */
    fun setOppoDarkIcon(activity: Activity, darkmode: Boolean) {
        val sdkInt = Build.VERSION.SDK_INT
        activity.window.let {
            it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            val systemUiVisibility = it.decorView.systemUiVisibility
            // The bit depends on the API level, 0x2000 from 23 on and 0x10 before; each branch
            // sets or clears only that bit and keeps the rest.
            val visibility = if (sdkInt >= 23) {
                if (darkmode) {
                    systemUiVisibility and 0x2000.inv()
                } else {
                    systemUiVisibility or 0x2000
                }
            } else {
                if (darkmode) {
                    systemUiVisibility or 0x10
                } else {
                    systemUiVisibility and 0x10.inv()
                }
            }
            it.decorView.systemUiVisibility = visibility
        }
    }

    /**
     * Looked up once on first access; it stays null when Activity has no public
     * setStatusBarDarkIcon method that takes a boolean.
     */
    val darkIconMethod by lazy {
        try {
            Activity::class.java.getMethod("setStatusBarDarkIcon", Boolean::class.java)
        } catch (e: Exception) {
            null
        }
    }

    // Last applied (darkIcon, bgTransparent) per activity hash code
    val statusBarModes = hashMapOf<Int, Pair<Boolean, Boolean>>()

    /**
     * 自定义的状态栏设置
     * 支持切换状态栏字体颜色和透明
     * @param activity Activity
     * @param darkIcon 字体颜色是否为深色
     * @param bgTransparent 状态栏背景是否为透明
     */
    fun setStatusBarMode(activity: Activity, darkIcon: Boolean, bgTransparent: Boolean) {
        // A repeated pair for the same activity hash is a no-op, e.g. (true, true) twice applies
        // once, while a later (false, true) is applied and replaces the stored pair.
        statusBarModes[activity.hashCode()]?.let {
            if (it.first == darkIcon && it.second == bgTransparent) {
                Logger2.a(tag, "status bar mode same, return")
                return
            }
        }
        // Stored before the window is touched, so the next identical call is skipped whatever
        // happens below.
        statusBarModes[activity.hashCode()] = darkIcon to bgTransparent
        Logger2.a(tag, "status bar mode different, change")

        activity.window.also { window ->
            if (bgTransparent) {
                // 全透明
                if (SDK_INT >= Build.VERSION_CODES.M) {
                    if (darkIcon) {
                        // 6.0+可以直接改
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                        // 清除透明状态栏
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                        // 改状态栏字体为黑色
                        window.decorView.apply {
                            // Assigning the flag outright drops any other visibility bits; the
                            // layout flags are OR-ed back in further down.
                            systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        }
                    } else {
                        // 清除黑色字体
                        window.decorView.apply {
                            systemUiVisibility = systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                        }
                    }
                } else {
                    // 6.0以下分别适配
                    when {
                        // Only the first matching ROM helper runs; if romName matches none of
                        // them, the icons are left unchanged below API 23.
                        RomUtils.isMiui() -> setMiuiDarkIcon(activity, darkIcon)
                        RomUtils.isOppo() -> setOppoDarkIcon(activity, darkIcon)
                        RomUtils.isFlyme() -> setFlymeDarkIcon(activity, darkIcon)
                        RomUtils.isVivo() -> setVivoDarkIcon(activity, darkIcon)
                        else -> {
                        }
                    }
                }

                // now set status bar background transparent
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                // full screen
                window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // The transparent colour together with the layout flags added above lets content
                // draw under the status bar.
                window.statusBarColor = Color.TRANSPARENT
            } else {
                // Normal mode clears the background flag and removes only the two layout flags,
                // and the icon colour is left as it was.
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                // disable full screen
                window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE.inv() and
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN.inv()
            }
        }
    }

    /**
     * darkMode only toggles the background-drawing flag; the colour is set to black in both cases.
     */
    fun setVivoDarkIcon(activity: Activity, darkMode: Boolean) {
        activity.window.apply {
            if (darkMode) {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            } else {
                clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            }

            statusBarColor = activity.resources.getColor(android.R.color.black)
        }
    }
}
