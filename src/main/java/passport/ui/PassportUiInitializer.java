/*
 * Installs a PassportUiCallback into PassportSession that turns passport requests into UI: a
 * message dialog activity, a toast on the app context, an alert dialog on a given activity, and a
 * re-login guide. init must run before passport code needs these, and each call replaces the
 * previous callback with a new one.
 */
package passport.ui;

import android.app.Activity;
import android.content.DialogInterface;

import app2.PassportSession;
import app.toast2.DialogHelper;
import com.iqiyi.passportsdk.utils.PassportUiCallback;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import org.velreren.android.video.ui.account.dialog.GuideReLoginActivity;
import org.velreren.android.video.ui.account.dialog.MsgDialogActivity;
import passport.api.PassportBridge;

public class PassportUiInitializer {
    public static void init() {
        PassportSession.uiCallback = new PassportUiCallback() {
            @Override
            public void showMessageDialog(String msg) {
                MsgDialogActivity.show(null, msg);
            }

            @Override
            public void showToast(String msg) {
                ToastUtils2.showToast(PassportSession.getAppContext(), msg);
            }

            @Override
            public void showDialog(Activity activity, String message, DialogInterface.OnDismissListener listener) {
                DialogHelper.showAlertDialog(activity, message, listener);
            }

            @Override
            public void showReLoginGuide(String msg, String msgType) {
                boolean isNeed = isGuideRequired();
                if (isNeed) {
                    GuideReLoginActivity.show(null, msg, msgType);
                }
            }

            // Asks the account service's delegate whether the re-login guide is enabled. When the
            // service or its delegate is missing it returns true, so the guide shows by default.
            public final boolean isGuideRequired() {
                PassportBridge service = PassportSession.getAccountService();
                if (service != null) {
                    PassportBridge.PassportDelegate accountDelegate = service.getDelegate();
                    if (accountDelegate != null) {
                        return accountDelegate.isReLoginGuideEnabled();
                    }
                }
                return true;
            }
        };
    }
}
