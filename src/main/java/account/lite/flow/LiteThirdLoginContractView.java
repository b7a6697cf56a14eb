/*
 * Receives third-party login callbacks and turns them into UI steps on the hosting
 * LiteAccountActivity: loading bar, toasts, pingbacks, error routing and page changes. On success
 * it stores the login type as the last login way, sends a result pingback chosen by the tag
 * LiteReSnsLoginUI set before starting, saves the uid, name, icon and VIP state for the relogin
 * page, then hands off to doLogicAfterLoginSuccess. A failure goes to the shared error-code
 * handler first, then to device verification for codes TelvaZoManager supports, and otherwise ends
 * in a toast. Most page-changing callbacks first check that the activity is still alive.
 */
package account.lite.flow;

import android.content.DialogInterface;
import android.view.View;

import com.iqiyi.passportsdk.thirdparty.LoginEventListener;
import com.iqiyi.passportsdk.utils.JsonParamUtils;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.ToastUtils2;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.icommunication.Callback;

import activity.LoginManager;
import activity.PassportSession;
import app.toast2.DialogHelper;
import app.util7.AccountSettings;
import app.util7.ActionReporter;
import app.util7.LogUtil2;
import app.util7.LoginErrorReporter;
import app.util7.LoginPreference;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import account2.PrefsHelper;
import app2.VipUtil;
import account.ui.helper.UiHelper;
import account.login.RegisterLoginHelper;
import app.mobilelogin.MobileLoginHelper;
import account.verify.DeviceVerifyHelper;
import app.login.sms.SmsLoginFragment;
import telvazo.TelvaZoManager;
import dispatch.ActivityResultDispatcher;
import activity.PassportSession;

public class LiteThirdLoginContractView implements LoginEventListener {
    public LiteAccountActivity activity;

    public LiteThirdLoginContractView(LiteAccountActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.dismissLoadingBar();
    }

    @Override
    public void onBeforeLogin() {
        activity.showLoginLoadingBar(null);
    }

    @Override
    public void onLoginFailedWithCode(final int loginType, String code, String defaultMsg) {
        // The loading bar is dismissed first, whichever branch handles the error.
        onCancel();
        LoginErrorReporter report = LoginErrorReporter.getInstance();
        // QQ 授权被取消
        if (loginType == 4 && "登录取消".equals(code)) {
            report.report("QQ0003", "qq_auth_cancel", "loginType_" + loginType);
            ActionReporter.record("onThirdLoginFailed");
        } else {
            if (StringUtils2.isEmpty(code)) {
                code = "Z10000";
            }
            report.report(code, defaultMsg, "loginType_" + loginType);
            ActionReporter.recordFailure("onThirdLoginFailed");
        }
        // 按登录方式确定错误码处理类型
        int type = 0;
        // Maps the login type to the handler's error type: 15 gives 13, 0, 1 or 3 give 4, anything
        // else gives 0.
        if (loginType == 15) {
            type = 13;
        } else if (loginType == 1 || loginType == 0 || loginType == 3) {
            type = 4;
        }
        // When the handler takes the code, no toast or page change follows.
        if (ActivityResultDispatcher.handleErrorCode(activity, activity.getCurentLiteDialog(), code, type)) {
            return;
        }
        if (TelvaZoManager.instance.isSupportedCode(code)) {
            new DeviceVerifyHelper(activity).handleCodeDefault(code, defaultMsg);
            return;
        }
        String error = defaultMsg;
        // An empty message is replaced by the failure string filled with the login type's display
        // name.
        if (StringUtils2.isEmpty(defaultMsg)) {
            error = activity.getString(R.string.psdk_sns_login_fail, activity.getString(PassportHelper.getNameByLoginType(loginType)));
        }
        ToastUtils2.showToast(activity, error);
        // Type 15 falls back to the SMS login page; other types finish the activity only under
        // finishIfRequired's rule.
        if (loginType == 15) {
            SmsLoginFragment.start(activity);
            LogUtil2.log("LiteThirdLoginContractView-->", "mobile login failed,so jump to sms page");
        } else {
            finishIfRequired();
        }
    }

    @Override
    public void onLoginStatusChanged(int loginType) {
        LoginManager.getInstance().setSnsLoginType(loginType);
        // This saved value is what LiteReSnsLoginUI.setupSnsButtons reads next time; 29 leads to
        // WeChat relogin and 4 to QQ relogin.
        LoginPreference.saveLastLoginWay(String.valueOf(loginType));
        if (loginType == 15) {
            PingbackSender.sendResult("pssdkhf-ocscs");
        } else {
            String tag = AccountSettings.getLoginTag();
            // Each matched tag is cleared so a later login does not repeat its pingback; an
            // unmatched tag is left in place.
            if("TAG_RE_QQ_LOGIN".equals(tag)) {
                PingbackSender.sendResult("pssdkhf-tp2scs");
                AccountSettings.setLoginTag("");
            } else if("TAG_WEIXIN_LOGIN_FIRST".equals(tag)) {
                PingbackSender.sendResult("pssdkhf-tp1-wxscs");
                AccountSettings.setLoginTag("");
            } else if ("TAG_RE_WEIXIN_LOGIN".equals(tag)) {
                PingbackSender.sendResult("pssdkhf-tp2-wxscs");
                AccountSettings.setLoginTag("");
            }
        }

        if (loginType == 29) {
            PingbackSender.sendResult("pssdkhf-wxscs");
        } else if (loginType == 4) {
            PingbackSender.sendResult("pssdkhf-qqscs");
        } else if (loginType == 2) {
            PingbackSender.sendResult("pssdkhf-sinascs");
        }

        // 微信、QQ 登录成功后保存信息供重新登录页展示
        if (loginType == 29 || loginType == 4) {
            String uid = VipUtil.getUserId();
            String name = VipUtil.getUserName();
            String icon = VipUtil.getUserIcon();
            boolean isVip = VipUtil.isVip();
            if (!StringUtils2.isEmpty(uid)) {
                PrefsHelper.putString("AUTO_SAVE_RE_LOGIN_LAST_UID", uid, "com.iqiyi.passportsdk.SharedPreferences");
                JSONObject jsObj = new JSONObject();
                JsonParamUtils.put(jsObj, "reName", name);
                JsonParamUtils.put(jsObj, "iconUrl", icon);
                JsonParamUtils.put(jsObj, "isVip", isVip);
                PrefsHelper.putString("AUTO_SAVA_LAST_SAVE_VIP_INFO", jsObj.toString(), AccountSettings.getSpNameForUser(uid));
            }
        }
        ToastUtils2.showToast(activity, activity.getString(R.string.psdk_login_success));
        afterLoginSuccess();
    }

    @Override
    public void onReset() {
        // Skips the page change if the activity is no longer alive.
        if (!checkActivityValid()) {
            return;
        }
        UiHelper.hideSoftkeyboard(activity);
        UiHelper.toAccountActivity(activity, 29);
        activity.finish();
    }

    @Override
    public void onFinish() {
        if (!checkActivityValid()) {
            return;
        }
        UiHelper.hideSoftkeyboard(activity);
        // The session flags are set before the account page opens and the activity finishes.
        PassportSession.getInstance().setDeviceSecured(true);
        PassportSession.getInstance().setDeviceLocked(false);
        UiHelper.toAccountActivity(activity, 16);
        PassportSession.getInstance().setPolicyAccepted(false);
        activity.finish();
    }

    @Override
    public void onRedirect(String token) {
        PassportHelper.showLoginProtectPage(activity, "", "onLoginProtect");
    }

    @Override
    public void onComplete() {
        PassportHelper.showLoginNewDevicePage(activity, "onLoginNewDevice");
    }

    @Override
    public void onSuccessWithToken(String result, String firstlogin) {
        if (!checkActivityValid()) {
            return;
        }
        UiHelper.hideSoftkeyboard(activity);
        // The activity may finish only after the notice dialog is dismissed.
        DialogHelper.showNoticeDialog(activity, firstlogin, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finishIfRequired();
            }
        });
    }

    @Override
    public void onNetworkFailure(String code, String defaultMsg) {
        if (!checkActivityValid()) {
            return;
        }
        UiHelper.hideSoftkeyboard(activity);
        DialogHelper.showRegisterProtocolDialog(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionReporter.record("onShowReigsterProtocol");
                finishIfRequired();
                // After the possible finish, a last login mode of mobile restarts the phone-number
                // prefetch; its result is only logged.
                if ("login_last_by_mobile".equals(LoginPreference.getLastLoginMode())) {
                    MobileLoginHelper.resetPrefetch();
                    MobileLoginHelper.quickGetPhoneWithTimeout(activity, new Callback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            LogUtils2.log("LiteThirdLoginContractView-->", "result is : " + s);
                        }
                    });
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterLoginHelper.getInstance().confirmRegister(activity);
            }
        });
    }
    public final void finishIfRequired() {
        // Finishes only while the session reports isLocked, and only with a non-null activity.
        if (PassportSession.getInstance().isLocked() && null != activity)
            activity.finish();
    }

    public final boolean checkActivityValid() {
        return StringUtils2.isActivityAlive(activity);
    }

    public final void afterLoginSuccess() {
        activity.doLogicAfterLoginSuccess();
    }
}
