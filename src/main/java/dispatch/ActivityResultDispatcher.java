package dispatch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.base.PBActivity;

import app2.PassportSession;

/**
 * The sign-in pages' handling of code P02040 (the account must be verified on this device before the login
 * goes on): the device verification page is opened for request 7000, and its result comes back here.
 */
public final class ActivityResultDispatcher {
    public static final int REQUEST_VERIFY = 7000;
    public static final String CODE_VERIFY_DEVICE = "P02040";

    private ActivityResultDispatcher() {
    }

    /**
     * Takes over a failed login's code when it asks for device verification; loginType tells the page which
     * login is waiting (1 password, 2 SMS, 4 third party, 13 one-key mobile). False leaves the code to the caller.
     */
    public static boolean handleErrorCode(PBActivity activity, Fragment page, String code, int loginType) {
        if (activity == null || !CODE_VERIFY_DEVICE.equals(code)) {
            return false;
        }
        startVerify(activity, page, code, loginType);
        return true;
    }

    /** Opens the device verification page (the account activity's action 9) for request 7000. */
    public static void startVerify(PBActivity activity, Fragment page, String code, int loginType) {
        Intent intent = new Intent(activity, PhoneAccountActivity.class);
        intent.putExtra("actionid", 9);
        intent.putExtra("rpage", activity.getRpage());
        Bundle extras = new Bundle();
        extras.putString("code", code);
        extras.putInt("loginType", loginType);
        intent.putExtras(extras);
        if (page != null && page.isAdded()) {
            page.startActivityForResult(intent, REQUEST_VERIFY);
        } else {
            activity.startActivityForResult(intent, REQUEST_VERIFY);
        }
    }

    /** The result of request 7000: a verified device has finished the login, so the sign-in page goes on. */
    public static void dispatch(PBActivity activity, int resultCode, Intent data) {
        if (activity == null || resultCode != Activity.RESULT_OK || !PassportSession.isLogin()) {
            return;
        }
        activity.doLogicAfterLoginSuccess();
    }
}
