/*
 * Posts a runnable after a delay while dropping any earlier pending posts of that same runnable,
 * so repeated calls restart the wait.
 */
package app.util4;

import android.os.Handler;

import app.notify.AppHelper;

/**
 * 处理Handler相关的工具类
 */
public class HandlerUtil {
    /**
     * 先移除再延迟投递，handler为空时使用全局handler
     * @param runnable 某个事件
     * @param mills  延迟的时间
     */
    public static void postDelayedSafely(Handler handler, Runnable runnable, long mills) {
        if (handler == null) {
            AppHelper.handler.removeCallbacks(runnable);
            // E.g. calls at 0 ms and 300 ms, each with 500 ms, run the runnable once, at 800 ms.
            AppHelper.handler.postDelayed(runnable, mills);
        } else {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, mills);
        }
    }
}
