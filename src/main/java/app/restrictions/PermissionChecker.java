package app.restrictions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;

/**
 * Context look-ups that differ between platform versions: colours, drawables, permissions and
 * activity starts, handed on to {@link ContextCompat}.
 */
public final class PermissionChecker {

    private static final PermissionChecker INSTANCE = new PermissionChecker();

    private PermissionChecker() {
    }

    /** The holder of the refusal times that PermissionHelper stamps and reads. */
    public static PermissionChecker getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences refusals(Context context) {
        return context.getSharedPreferences("permission_refused", Context.MODE_PRIVATE);
    }

    /** A permission may be asked again while no refusal time stands for it. */
    public boolean canRequest(Context context, String permission) {
        return getRefusedTime(context, permission) <= 0;
    }

    /** 0 clears the refusal of the permission. */
    public void setRefusedTime(Context context, String permission, long time) {
        refusals(context).edit().putLong(permission, time).apply();
    }

    public long getRefusedTime(Context context, String permission) {
        return refusals(context).getLong(permission, 0L);
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    /** @return {@code PackageManager.PERMISSION_GRANTED} or {@code PERMISSION_DENIED}. */
    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static int check(Context context, String permission) {
        return checkPermission(context, permission);
    }

    public static void startActivity(Context context, Intent intent, Bundle options) {
        ContextCompat.startActivity(context, intent, options);
    }

    public static void startActivitySafely(Context context, Intent intent, Bundle options) {
        startActivity(context, intent, options);
    }
}
