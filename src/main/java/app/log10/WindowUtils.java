/*
 * Both static helpers here have empty bodies, so calling them leaves the activity, view and window
 * unchanged.
 */
package app.log10;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * 窗口与状态栏配置兼容工具类
 */
public class WindowUtils {
    public static void setStatusBarPadding(final Activity act, final View view, final int padding) {
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setStatusBarMode(final Window window, final boolean dark) {
    }
}
