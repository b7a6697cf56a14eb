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

    /** With the main screen already open it is brought back to the top; else the app starts anew. */
    public static void openMainActivity(Activity activity, String deepLink, boolean hasMainActivity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent == null) {
            return;
        }
        intent.putExtra("to", deepLink);
        if (hasMainActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }
}
