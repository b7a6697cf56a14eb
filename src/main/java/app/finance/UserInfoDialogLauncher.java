/*
 * Starts UserInfoDialogActivity with the given model, source and tracking flag, handing the result
 * callback over through a static field on that activity.
 */
package app.finance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velreren.financesdk.forpay.compliance.activity.UserInfoDialogActivity;
import com.velreren.financesdk.forpay.compliance.models.UserInfoDialogCommonModel;

import callback2.ResultCallback;

public class UserInfoDialogLauncher {
    public static void launch(Context context, final UserInfoDialogCommonModel data, String source, final ResultCallback callback, final boolean track) {
        Intent intent = new Intent(context, UserInfoDialogActivity.class);
        if (!(context instanceof Activity)) {
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an
            // activity from a non-Activity context.
            intent.setFlags(268435456);
        }

        // This is one static slot, so a later launch overwrites the callback of an earlier one.
        UserInfoDialogActivity.sResultCallback = callback;
        UserInfoDialogActivity.createIntent(intent, data, source, track);
        context.startActivity(intent);
    }

    public static void launchDirect(Context context, UserInfoDialogCommonModel userInfoDialogCommonModel, String str, ResultCallback resultCallback, boolean z) {
        launch(context, userInfoDialogCommonModel, str, resultCallback, z);
    }
}
