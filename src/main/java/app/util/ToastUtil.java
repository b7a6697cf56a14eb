package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * The pay screens' short toast. A missing context or an empty message shows nothing.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void showToast(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String message) {
        showToast(context, message);
    }
}
