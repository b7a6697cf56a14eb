/*
 * Static front for one shared ScreenCompat instance. Calling init with the Application early lets
 * width and density come from real metrics, not from reads on each call.
 */
package app.screen;

import android.app.Application;
import android.content.Context;

public final class ScreenUtils {
    public static ScreenCompat screenCompat = new ScreenCompat();

    /** 获取上一次屏幕发生变化时间 */
    public static long getLastChangeTime() {
        return screenCompat.getLastChangeTime();
    }
	
	public static float getDensity() {
		return screenCompat.getDensity();
	}
	
    public static int[] getScreenSize(Context context) {
		return screenCompat.getScreenSize(context);
    }
	
    public static int getWidth() {
        return screenCompat.getCachedWidth();
    }

	public static int getContextWidth(Context context) {
		return screenCompat.getContextWidth(context);
	}

    public static void init(Application app) {
        screenCompat.init(app);
    }
}
