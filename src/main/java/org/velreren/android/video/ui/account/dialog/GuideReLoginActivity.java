/*
 * Shows a dialog asking a signed-out user to log in again, either directly over a caller's
 * Activity or by starting this activity to host it. show() settles the message and picks the path:
 * with an Activity context it builds the dialog at once, otherwise it starts this activity with
 * "code" and "msg" extras, and onCreate reads them back and builds the same dialog.
 * showGuideReloginDialog sends pingbacks keyed by the code, marks the session logout type, and
 * wires the buttons. When this activity hosts the dialog, dismissing it finishes the activity.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import login.LoginManager;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.basecore.widget.dialog.AlertDialog2;

import app2.PassportSession;


import app.util7.PingbackSender;
import app.util7.StringUtils2;

public class GuideReLoginActivity extends Activity {
    /**
     * An empty msg is accepted only for code "BBB001", which gets a default string resource; any
     * other code with an empty msg returns without showing anything. A null context falls back to
     * the application context, which is not an Activity, so that case always takes the intent
     * path.
     */
    public static void show(Context context, String msg, final String code) {
        if(StringUtils2.isEmpty(msg)) {
            if("BBB001".equals(code)) {
                msg = PassportSession.getAppContext().getString(R.string.psdk_user_lose_efficacy);
            }else {
                return;
            }
        }
        if(context == null) {
            context = PassportSession.getAppContext();
        }
        if (context instanceof Activity) {
            showGuideReloginDialog((Activity) context, msg, code);
        } else {
            Intent intent = new Intent(context, GuideReLoginActivity.class);
            intent.putExtra("code", code);
            intent.putExtra("msg", msg);
            // The context here is not an Activity (it may be the application context), and Android
            // requires FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Returns the dialog it shows so onCreate can attach a dismiss listener. Before building, it
     * sends a click pingback whose rseat is "login_out_" plus the code, or plus the auth cookie
     * value when the code is empty (code "A00001" gives "login_out_A00001"). It then sends a show
     * pingback for "A00001" or "unknow" and sets logout type 10 in the session.
     */
    private static  Dialog showGuideReloginDialog(final Activity activity, String msg, final String code) {
        StringBuilder logout_rseat = new StringBuilder("login_out_");
        if(StringUtils2.isEmpty(code)) {
            logout_rseat.append(LoginManager.getInstance().getAuthCookieValue());
        }else {
            logout_rseat.append(code);
        }
        PingbackSender.sendClick(logout_rseat.toString(), "");

        if("A00001".equals(code)) {
            PingbackSender.sendShow("auth_expire");
        }else if("unknow".equals(code)) {
            PingbackSender.sendShow("accguard_loggedout");
        }

        PassportSession.getInstance().setLogoutType(10);

        return new AlertDialog2.Builder(activity)
                .setMessage(msg)
                .setNegativeButton(R.string.psdk_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if("A00001".equals(code)) {
                            PingbackSender.sendClick("auth_expire_cancel", "auth_expire");
                        } else if("unknow".equals(code)) {
                            PingbackSender.sendClick("accguard_loggedout_cancel", "accguard_loggedout");
                        }
                    }
                })
                .setPositiveButton(activity.getString(R.string.psdk_logout_relogin), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if("A00001".equals(code)) {
                            PingbackSender.sendClick("auth_expire_relogin", "auth_expire");
                        } else if("unknow".equals(code)) {
                            PingbackSender.sendClick("accguard_loggedout_relogin", "accguard_loggedout");
                        }
                        // The login screen depends on the code: "unknow" opens
                        // PhoneAccountActivity with actionid 13, and any other code, null
                        // included, opens LiteAccountActivity with actionid 1. Both carry the same
                        // rpage.
                        Intent intent = null;
                        if("unknow".equals(code)) {
                            intent = new Intent(activity, PhoneAccountActivity.class);
                            intent.putExtra("actionid", 13);
                        }else {
                            intent = new Intent(activity, LiteAccountActivity.class);
                            intent.putExtra("actionid", 1);
                        }
                        intent.putExtra("rpage", "GuideReLoginDialog");
                        activity.startActivity(intent);
                    }
                })
                .setCanceledOnTouchOutside(false)
                .show();
    }
    /**
     * Passing 0 and 0 removes the enter and exit animations, so closing this host activity shows
     * no transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String msg = StringUtils2.getStringExtra(getIntent(), "msg");
        final String code = StringUtils2.getStringExtra(getIntent(), "code");

        // An intent without a msg extra gets no dialog; the activity closes at once instead of
        // staying open and empty.
        if(TextUtils.isEmpty(msg)) {
            finish();
            return;
        }

        Dialog dialog1 = showGuideReloginDialog(this, msg, code);
        // The host activity has no content of its own, so it finishes whenever the dialog is
        // dismissed, whether by a button or by back.
        dialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }
}
