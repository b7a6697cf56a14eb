package app.register;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.velreren.android.video.ui.account.PhoneAccountActivity;

import app.toast2.DialogHelper;

/**
 * The "register a new account?" question shown when a third-party sign-in finds no account:
 * no closes it, yes opens the phone account page on its register action (actionid 4).
 */
public class RegisterDialogHelper {

    public static void showRegisterDialog(final Activity activity) {
        DialogHelper.showRegisterDialog(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PhoneAccountActivity.class);
                intent.putExtra("actionid", 4);
                activity.startActivity(intent);
            }
        });
    }
}
