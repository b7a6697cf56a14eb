package org.velreren.android.video.ui.account.login.finger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.pui.login.finger.FingerLoginHelper;

import org.velreren.android.video.ui.account.base.AccountBaseActivity;

/**
 * The screen under the fingerprint dialogs. Request code 1001 signs in with the fingerprint;
 * 1000 (the guide after a sign-in), 1002 and 1003 enrol one. The dialogs finish it when they end.
 */
public class PassportFingerLoginActivity extends AccountBaseActivity {

    public static final String KEY_REQUEST_CODE = "requestCode";
    public static final String KEY_FROM_UNDER_LOGIN = "from_under_login";
    public static final int REQUEST_GUIDE_REGISTER = 1000;
    public static final int REQUEST_LOGIN = 1001;

    public static void start(Context context, int requestCode) {
        Intent intent = new Intent(context, PassportFingerLoginActivity.class);
        intent.putExtra(KEY_REQUEST_CODE, requestCode);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Started for a result, so that the page below hears how the enrolment went.
     */
    public static void start(Activity activity, int requestCode, boolean fromUnderLogin) {
        Intent intent = new Intent(activity, PassportFingerLoginActivity.class);
        intent.putExtra(KEY_REQUEST_CODE, requestCode);
        intent.putExtra(KEY_FROM_UNDER_LOGIN, fromUnderLogin);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        int requestCode = getIntent().getIntExtra(KEY_REQUEST_CODE, REQUEST_LOGIN);
        if (requestCode == REQUEST_LOGIN) {
            FingerLoginHelper.showFingerLoginDialog(this, "");
        } else {
            FingerLoginHelper.preRegisterIqiyiFinger(this, null, null);
        }
    }
}
