package app.intent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/** Whether some installed activity can take an intent, so that starting it will not fail. */
public final class IntentChecker {

    private IntentChecker() {
    }

    public static boolean canHandle(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
