/*
 * Keeps a window manager and layout params in static fields shared by all callers, plus a
 * formatter that prints 24-hour time in the default locale, such as 14:05:09.
 */
package ui.window;

import android.view.WindowManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class WindowHelper {
    /**
     * Static, so one value is shared process-wide; null until some code assigns it.
     */
    public static WindowManager windowManager;
    public static WindowManager.LayoutParams layoutParams;
    /**
     * 时间格式化
     */
    public static final DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
}
