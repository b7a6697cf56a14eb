package common;

import android.content.Context;
import android.widget.Toast;

/** Shows a debug toast (duration: Toast.LENGTH_SHORT or LENGTH_LONG). */
public final class AppConfigManager {

    public static void showToast(Context context, CharSequence text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
