/*
 * Handles the step after phone registration. confirmRegister sends the stored phone and SMS code
 * to PassportApi. On success it calls doLogin with the pending phone, which verifies the account
 * and then closes the screen or continues to the next one. Registration error codes lead to other
 * pages, a protect page, an error dialog, or handleNextStep; handleNextStep reads the stored
 * AuthInfo step to choose slide inspection, a password dialog or another login. All state lives in
 * the LoginManager and PassportApi singletons. The error dialogs and network-error paths end in
 * finishIfLoggedIn.
 */
package account.login;

import android.app.Activity;
import android.content.DialogInterface;

import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.ToastUtils2;

import login.LoginManager;

import passport.ui.AccountUiManager;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;

import account.ui.helper.UiHelper;
import activity.PassportSession;
import app.api.ActionCallback2;
import app.api.PassportApi;
import app.login4.AuthInfo2;
import app.toast2.DialogHelper;
import app.util7.LoginUtils;
import app.util7.PingbackSender;
import app.util7.StringUtils2;

/**
 * 注册页面逻辑抽取
 */

public class RegisterLoginHelper {

    /**
     * Created eagerly when the class loads. The class has no other fields, so the shared instance
     * carries no per-call state.
     */
    private static final RegisterLoginHelper instance = new RegisterLoginHelper();

    /**
     * Closes the activity only when it is non-null and LoginManager reports isLocked. In every
     * other case the screen stays open.
     */
    private void finishIfLoggedIn(Activity activity) {
        if (activity != null && LoginManager.getInstance().isLocked()) {
            activity.finish();
        }
    }

    public static RegisterLoginHelper getInstance() {
        return instance;
    }

    /**
     * The phone comes from getMasterDevice and the code from PassportApi.getSmsCode, so both must
     * be set before this call. The activity must be non-null because it is used directly.
     */
    public void confirmRegister(final PBActivity activity) {
        LogUtils2.log("RegisterLoginHelper--->", "confirm register");
        activity.showLoginLoadingBar(null);
        String phone = LoginManager.getInstance().getMasterDevice();
        String smsCode = PassportApi.getInstance().getSmsCode();
        PassportApi.getInstance().register(phone, smsCode, new ActionCallback2() {
            /**
             * 注册成功
             */
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                // The login uses the pending phone, not the master-device value sent to register.
                String uname = LoginManager.getInstance().getPendingPhone();
                doLogin(activity, true, uname);
            }

            /**
             * 失败
             */
            @Override
            public void onFailed(String errorCode, String errMsg) {
                activity.dismissLoadingBar();
                // Each listed code has its own branch, and any other code falls to the error
                // dialog. This code goes through retryLogin, so the next action depends on the
                // stored AuthInfo.
                if ("P00223".equals(errorCode)) {
                    retryLogin(activity, "", "", true);
                } else if ("P00807".equals(errorCode)) {
                    // Both device flags are updated before the page jump.
                    LoginManager.getInstance().setDeviceSecured(true);
                    LoginManager.getInstance().setDeviceLocked(false);
                    activity.jumpToPageId(6000, false, false, null);
                } else if ("P00908".equals(errorCode)) { // 帐号安全
                    PassportHelper.showLoginProtectPage(activity, errMsg, activity.getRpage());
                } else if ("P00801".equals(errorCode)) {
                    activity.jumpToPageId(6001, false, false, null);
                } else {
                    // Shows the error dialog with an empty rpage; the activity closes on dismiss
                    // only if the account is locked.
                    DialogHelper.showErrorDialogWithDismiss(activity, errMsg, errorCode, "",
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finishIfLoggedIn(activity);
                            }
                        });
                }
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                ToastUtils2.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                finishIfLoggedIn(activity);
            }
        });
    }

    /**
     * 处理下一步流程
     * 0 继续登录
     * 1、2 滑块验证
     * 3 弹出密码提示框
     */

    private void handleNextStep(final PBActivity activity) {
        // A null AuthInfo returns with nothing shown; the caller has already dismissed the loading
        // bar. Steps outside 0 to 3 match no case and also do nothing.
        AuthInfo2 authInfo = LoginManager.getInstance().getAuthInfo();
        if (authInfo == null) {
            return;
        }
        switch (authInfo.getStep()) {
            case 1:
            case 2:
                goToSlideInspection(activity, authInfo.getAuthType());
                break;
            case 3:
                showPwdLevel3Dialog(activity);
                break;
            case 0:
                loginWithSavedUser(activity);
                break;
        }
    }

    /**
     * 去滑块验证
     */
    private void goToSlideInspection(PBActivity activity, int authInfo) {
        startSlideInspection(activity);
    }

    /**
     * 进入滑块环节
     */
    private void startSlideInspection(PBActivity activity) {
        // The token must be read before it is cleared. Afterwards PassportApi holds null, and only
        // the slide screen receives the old value.
        String deviceToken = PassportApi.getInstance().getDeviceToken();
        PassportApi.getInstance().setDeviceToken(null);
        UiHelper.toSlideInspection(activity, null, 30003, deviceToken, 37);
    }

    /**
     * 继续登录
     */
    private void loginWithSavedUser(PBActivity activity) {
        String uname = LoginManager.getInstance().getPendingPhone();
        doLogin(activity, true, uname);
    }

    /**
     * 重试登录
     *
     * @param activity 注册或登录界面
     */
    private void retryLogin(final PBActivity activity, String deviceToken, String pwd, boolean isPhone) {
        // Forwards only the activity, so the outcome depends entirely on the AuthInfo step stored
        // in LoginManager.
        handleNextStep(activity);
    }

    /**
     * 处理登录逻辑
     */
    private void doLogin(final PBActivity activity, final boolean isPhone, final String uname) {
        // Shows the loading bar again, because the register callback dismissed it before calling
        // here.
        activity.showLoginLoadingBar(null);
        String qrToken = LoginManager.getInstance().getQrToken();
        app2.PassportSession.verifyAccountFull(uname, true, qrToken, isPhone, new ActionCallback2() {
            @Override
            public void onSuccess() {
                // Each callback returns early when the activity is no longer alive, so a closed
                // screen is never touched and its loading bar is left as is.
                if (!StringUtils2.isActivityAlive(activity)) {
                    return;
                }
                activity.dismissLoadingBar();
                LoginUtils.onLoginSuccess("RegisterLoginHelper--->");
                // Both callers in this class pass true, so every successful login here marks the
                // session user as new.
                PassportSession.getInstance().setNewUser(isPhone);
                ToastUtils2.showToast(activity, R.string.psdk_phone_my_account_reg_success);

                // When the account is locked, finishIfLoggedIn closes the activity.
                if (LoginManager.getInstance().isLocked()) {
                    finishIfLoggedIn(activity);
                } else {
                    AccountUiManager accountUiManager = AccountUiManager.getInstance();
                    // The lite account screen is closed only if five conditions all hold: portrait
                    // mode, not degraded, a LiteAccountActivity, phone account login and an
                    // untrusted session. If any one fails, the activity runs its own post-login
                    // logic instead.
                    if (!activity.isLandscapeMode() && !activity.isDegrade() && activity instanceof LiteAccountActivity && accountUiManager.isPhoneAccountLogin() && !PassportSession.getInstance().isTrusted()) {
                        accountUiManager.finishLiteAccount((LiteAccountActivity) activity);
                    } else {
                        activity.doLogicAfterLoginSuccess();
                    }
                }
            }

            @Override
            public void onFailed(String code, String reason) {
                if (!StringUtils2.isActivityAlive(activity)) {
                    return;
                }
                activity.dismissLoadingBar();
                // The error pingback is sent with the page name before the dialog appears.
                PassportPingback.sendError(activity.getRpage(), code);
                DialogHelper.showErrorDialogWithDismiss(activity, reason, code, activity.getRpage(), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finishIfLoggedIn(activity);
                    }
                });
            }

            @Override
            public void onNetworkError() {
                if (!StringUtils2.isActivityAlive(activity)) {
                    return;
                }
                activity.dismissLoadingBar();
                // A timeout pingback is sent before the toast and the possible finish.
                PingbackSender.send("psprt_timeout", activity.getRpage());
                ToastUtils2.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                finishIfLoggedIn(activity);
            }
        });
    }

    /**
     * 显示密码提示框
     */
    private void showPwdLevel3Dialog(final PBActivity activity) {
        // Uses the dialog2 DialogHelper by its full name, because the imported DialogHelper is a
        // different class from another package.
        app.dialog2.DialogHelper.showAlertDialog(activity, activity.getString(R.string.psdk_inspect_pwd_level3), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finishIfLoggedIn(activity);
            }
        });
    }
}
