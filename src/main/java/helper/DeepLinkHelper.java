package helper;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the app's main screen when a web page that was opened from outside with a "to" link
 * closes, handing the link on as the "to" extra that the main screen reads.
 */
public final class DeepLinkHelper {

    private DeepLinkHelper() {
    }

    /** With the main screen already open its task is brought back to the front; else the app starts anew. */
    public static void openMainActivity(Activity activity, String deepLink, boolean hasMainActivity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent == null) {
            return;
        }
        intent.putExtra("to", deepLink);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (hasMainActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
        activity.startActivity(intent);
    }
}
