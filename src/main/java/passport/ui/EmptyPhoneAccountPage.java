/*
 * A no-op PhoneAccountPage: it stores the activity, returns RESULT_NONE (0) from both handleIntent
 * and checkIntent, and leaves every lifecycle and activity-result call empty, so the activity sees
 * neither success nor failure from it.
 */
package passport.ui;

import android.content.Intent;

import org.velreren.android.video.ui.account.PhoneAccountActivity;

public class EmptyPhoneAccountPage extends PhoneAccountPage {
    public EmptyPhoneAccountPage(PhoneAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public int handleIntent(Intent intent) {
        return RESULT_NONE;
    }

    @Override
    public int checkIntent(Intent intent) {
        return RESULT_NONE;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
}
