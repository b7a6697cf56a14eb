package passport.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.video.module.icommunication.Callback;

/**
 * Opens the phone-binding page (the account activity's action 3, BIND_PHONE_NUMBER) for the
 * passport module's "open bind page" action.
 */
public class BindPageHelper {

    public static void openBindPage(Context context, Callback<String> callback) {
        if (context == null) {
            if (callback != null) {
                callback.onFail("no context");
            }
            return;
        }
        Intent intent = new Intent(context, PhoneAccountActivity.class);
        intent.putExtra("actionid", 3);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (callback != null) {
            callback.onSuccess("");
        }
    }
}
