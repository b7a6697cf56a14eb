package app.restrictions;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;

/**
 * Stand-in for androidx.core's ContextCompat under its shortened name: each call hands on to the
 * served ContextCompat.
 */
public final class con {

    private con() {
    }

    /** Whether the permission is granted (PackageManager.PERMISSION_GRANTED) or not. */
    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /** The colour of the given resource. */
    public static int b(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    /** The colour state list of the given resource. */
    public static ColorStateList c(Context context, int id) {
        return ContextCompat.getColorStateList(context, id);
    }

    /** The drawable of the given resource. */
    public static Drawable d(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }
}
