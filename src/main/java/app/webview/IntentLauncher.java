/*
 * Fires a VIEW intent at a chosen package and swallows the usual launch failures, so callers get
 * no error back.
 */
package app.webview;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.velreren.basecore.utils.ExceptionUtils;

public class IntentLauncher
{
    /** Sends a VIEW intent for the given uri to a service (type 0) or an activity (type 1). */
    public static void launchIntent(final Context context, final String dataString, final String packageName, final int launchType) {
        // A null context or data string returns without doing anything; a launchType other than 0
        // or 1 builds the intent but sends nothing.
        if (context == null || dataString == null) {
            return;
        }
        try {
            final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(dataString));
            if (context instanceof Application) {
                intent.setFlags(268435456);
            }
            // A null package name removes the package restriction, so any matching app may receive
            // the intent.
            intent.setPackage(packageName);
            if (launchType == 0) {
                context.startService(intent);
            }
            else if (launchType == 1) {
                context.startActivity(intent);
            }
        }
        catch (ActivityNotFoundException | IllegalArgumentException | SecurityException | IllegalStateException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }
}
