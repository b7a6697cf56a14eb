/*
 * Asks the launcher, through the legacy install-shortcut broadcast, for a home-screen icon that
 * opens a plugin transfer activity in this package with fixed extras, then records in preferences
 * that the shortcut was added.
 */
package app.util4;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import com.iqiyi.ishow.liveroom.R;

public class ShortcutHelper {
    public static Boolean shortcutFlag = false;
    public static boolean enabledFlag = true;
    public static boolean disabledFlag = false;

    public static void createShortcut(Context context) {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // false asks the launcher not to add a second icon with the same name.
        shortcut.putExtra("duplicate", false);

        String title = context.getString(R.string.app_name);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);

        // The logo drawable must be a BitmapDrawable, or this cast throws ClassCastException.
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, ((BitmapDrawable) context.getResources().getDrawable(R.drawable.logo)).getBitmap());

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setComponent(new ComponentName(context.getPackageName(), "org.velreren.android.plugin.activity.PluginTransferActivityForShortCut"));
        intent.putExtra("isFromH5AutoInstallPlugin",true);
        intent.putExtra("id", "com.iqiyi.ishow");
        intent.putExtra("plugin_intent_jump_extra", "start_where=4&from_where=29");
        intent.putExtra("show_loading_background", 1);
        intent.putExtra("new_task_clear",1);
        intent.putExtra("block","desktop");
        intent.putExtra("is_ishow_from_shortcut",true);

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        context.sendBroadcast(shortcut);
        // Set right after sending, whether or not the launcher accepted the broadcast.
        AppPreferences.getInstance().putBooleanValue("ALREADY_ADD_SHORTCUT", Boolean.TRUE);
    }
}
