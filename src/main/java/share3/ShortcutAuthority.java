package share3;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Asks the user for the launcher's shortcut permission: opens this app's settings page, where the
 * permission to add desktop shortcuts is granted.
 */
public class ShortcutAuthority {

    private final Activity activity;

    public ShortcutAuthority(Activity activity) {
        this.activity = activity;
    }

    public void requestAuthority() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        if (ShareUtils.canResolveIntent(activity, intent)) {
            activity.startActivity(intent);
        }
    }
}
