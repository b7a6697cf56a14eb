/*
 * Screen-measurement helpers: they convert dp to pixels from the display density, look up the
 * system status bar height, and test whether a touch falls within a view's on-screen rectangle.
 */
package app.update;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class DisplayUtils {

    public static float getDensity(Context context) {
        float density;
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            wManager.getDefaultDisplay().getMetrics(dm);
            density = dm.density;
        } catch (Exception e) {
            // Any failure, including a null context, falls back to density 1.0, in which case
            // dpToPx returns dp unchanged.
            density = 1.0F;
        }

        return density;
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int x = 0, statusBarHeight = 0;
        x = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        // getIdentifier returns 0 when the platform dimen is not found, so the method then returns
        // 0.
        if (x > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        }
        return statusBarHeight;
    }

    /**
     * 判断一个点在指定的view中
     */
    public static boolean isTouchInside(View v, MotionEvent event) {

        if (v.getVisibility() != View.VISIBLE)
            return false;

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // top receives the screen x from location[0] and bottom the screen y from location[1];
        // they become mX and mY below.
        int top = location[0];
        int bottom = location[1];

        int mX = top;
        int mY = bottom;
        int mW = v.getWidth();
        int mH = v.getHeight();

        // Compares raw screen coordinates with the view's on-screen box, edges inclusive: a view
        // at x 100 with width 50 accepts raw x from 100 to 150.
        if (event.getRawX() >= mX && event.getRawX() <= mX + mW) {
            if (event.getRawY() >= mY && event.getRawY() <= mY + mH) {
                // 在范围内.....
                return true;
            }
        } else {
            // 不在范围......
            return false;
        }
        return false;
    }

    /**
     * @param dp 传入的是dip值
     * @return 返回px值
     */
    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5, so 28px.
        return (int) (dp * getDensity(context) + 0.5f);
    }

}
