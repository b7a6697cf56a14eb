package app.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DensityUtils {

    /***
     * 根据手机的分辨率将dp转成为px
     */
    public static int dpToPx(Context context, float value) {
        // Adding 0.5 before the cast rounds non-negative values to nearest. For example, 5 dp at
        // density 1.5 gives 8 px.
        return (int) (value * getDensity(context) + 0.5f);
    }

    public static float getDensity(Context context) {
        return getDisplayMetrics4(context).density;
    }

    public static DisplayMetrics getDisplayMetrics4(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics4(context).widthPixels;
    }

    /**
     * percent is a fraction. For example, 0.5 of 1080 px gives 540 px.
     */
    public static int percentOfScreenWidth(Context context, float percent) {
        return (int) (getScreenWidth(context) * percent);
    }

    /** An image's own size in its file name, such as icon_120_48.png or icon_120x48.webp. */
    private static final Pattern IMAGE_SIZE = Pattern.compile("(\\d+)[x_](\\d+)\\.\\w+$");

    /**
     * The width that keeps the proportions of the image at url when it is shown at the given
     * height, from the size in its file name; an image without one is taken as square.
     */
    public static int scaleByImageSize(String url, int height) {
        if (url != null) {
            int query = url.indexOf('?');
            Matcher m = IMAGE_SIZE.matcher(query < 0 ? url : url.substring(0, query));
            if (m.find()) {
                int w = Integer.parseInt(m.group(1));
                int h = Integer.parseInt(m.group(2));
                if (w > 0 && h > 0) {
                    return Math.round(height * (float) w / h);
                }
            }
        }
        return height;
    }
}
