/*
 * Starts the password controller activity inside the caller's own package, passing an action id
 * and optionally a title source. It also holds one static result listener that other code can set,
 * read and clear.
 */
package pay.pwd;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.velreren.financesdk.forpay.pwd.activity.WPayPwdControllerActivity;

import paycallback.UrlEncoder;

public class PwdActivityLauncher {
    public static final String activityName = WPayPwdControllerActivity.class.getName();
    public static UrlEncoder resultListener;

    public static void startAction(Context context, int actionId) {
        Intent intent = new Intent();
        intent.putExtra("actionId", actionId);
        // The component uses the caller's package name, so the activity must be declared in the
        // same app. No NEW_TASK flag is added, so the context is expected to be an Activity.
        intent.setComponent(new ComponentName(context.getPackageName(), activityName));
        context.startActivity(intent);
    }

    public static void startActionWithTitle(Context context, int actionId, int fromForTitle) {
        Intent intent = new Intent();
        intent.putExtra("actionId", actionId);
        intent.putExtra("from_for_title", fromForTitle);
        intent.setComponent(new ComponentName(context.getPackageName(), activityName));
        context.startActivity(intent);
    }

    public static UrlEncoder getResultListener() {
        return resultListener;
    }

    public static void setResultListener(UrlEncoder listener) {
        resultListener = listener;
    }

    public static void clearResultListener() {
        resultListener = null;
    }
}
