package utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ActivityUtils {

    /** Finishes the activity after delayMillis on the main thread, unless it is finishing already by then. */
    public static void finishActivity(final Activity activity, long delayMillis) {
        if (activity == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }, delayMillis);
    }
}
