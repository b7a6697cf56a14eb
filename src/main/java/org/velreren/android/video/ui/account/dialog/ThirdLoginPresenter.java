/*
 * Drives third-party and one-key mobile login for a LoginEventListener view. Each entry point
 * records the login way and analytics, shows loading, then hands off to a local or plugin SNS
 * login, a WeChat auth request or a mobile token request. Authorized results funnel into
 * thirdpartyLogin or getAuthByMobileToken, whose callbacks dismiss loading and forward the outcome
 * to the view. The WeChat path shares RequestThrottle state: it is switched off before the auth
 * request and switched back on by every terminal callback of thirdpartyLogin and by the WeChat
 * failure handler.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.thirdparty.LoginEventListener;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginActions;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginHelper;
import com.iqiyi.passportsdk.utils.JsonParamUtils;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.NameValidator;
import com.iqiyi.passportsdk.utils.ToastUtils2;

import login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.icommunication.Callback;

import app.api.ActionCallback2;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.login4.LoginConfig;

import app.util7.ActionReporter;
import app.util7.ExceptionLogger;
import app.util7.LoginErrorReporter;
import app.util7.LoginPreference;
import app.util7.PingbackSender;
import app.util7.StringUtils2;

import app.param.RequestThrottle;
import app.passport2.PassportExtraHelper;
import app.mobilelogin.MobileLoginHelper;
import app2.PassportSession;
import thirdlogin.LocalThirdLogin;

public class ThirdLoginPresenter implements ThirdpartyLoginActions
{

    public static final String TAG = "ThirdLoginPresenter-->";

    /**
     * Receives loading and login-result calls; may be null, so each direct call on it is guarded.
     */
    private LoginEventListener mView;

    public ThirdLoginPresenter(LoginEventListener view) {
        mView = view;
    }

    /**
     * Finishes the activity only while LoginManager reports itself locked; otherwise the early
     * returns of the WeChat flow leave the screen open.
     */
    private void checkFinish(final Activity act) {
        if (act != null && LoginManager.getInstance().isLocked()) {
            act.finish();
        }
    }

    /**
     * Decides from the server WeChat config whether login may go on. A non-empty config message
     * replaces defaultMessage; type 2 shows it in a dialog that calls checkFinish on dismiss, type
     * 1 toasts it and calls checkFinish, and both return false. No config or any other type
     * returns true. Example: type 1 with an empty message toasts defaultMessage and returns false.
     */
    private boolean checkWxSdkLogin(final Activity mActivity, String defaultMessage) {
        final String msg;
        String tmpMsg = defaultMessage;
        final LoginConfig.WxConfig wxLoginConfig = LoginManager.getInstance().getDeviceInfo().wxConfig;
        if (null != wxLoginConfig) {
            if (!TextUtils.isEmpty(wxLoginConfig.message)) {
                tmpMsg = wxLoginConfig.message;
            }
            msg = tmpMsg;
            final int type = wxLoginConfig.type;
            if (type == 2) {
                PassportSession.logoutListener.showDialog(mActivity, msg, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        checkFinish(mActivity);
                    }
                });
                return false;
            } else if (type == 1) {
                // return and show toast
                ToastUtils2.showToast(mActivity, msg);
                checkFinish(mActivity);
                return false;
            }
        }
        return true;
    }

    /**
     * Null or empty gives null; "-2", "-4" and "-6" get their own strings; any other code gets the
     * generic psdk_auth_exc string. A null result makes the WeChat onFail use its default message.
     */
    private String getToastMsgByErrcode(String errcode) {
        String err = null;

        if (StringUtils2.isEmpty(errcode)) {
            return null;
        }

        switch (errcode) {
            case "-2":
                err = PassportSession.getAppContext().getString(R.string.psdk_auth_canc);
                break;
            case "-4":
                err = PassportSession.getAppContext().getString(R.string.psdk_auth_err);
                break;
            case "-6":
                err = PassportSession.getAppContext().getString(R.string.psdk_auth_package_sign_err);
                break;
            default:
                err = PassportSession.getAppContext().getString(R.string.psdk_auth_exc);
                break;
        }

        return err;
    }

    /**
     * Called when the auth response is empty, unparsable or has no code.
     */
    private void sendWxLoginFailedPingback() {
        LoginErrorReporter.getInstance().record("Z10002", "get wx code fail", "weixin_auth");
        ActionReporter.reportFailure("weixin_auth");
    }

    /**
     * The token is logged under a key built from the secondary login type. A token accepted by
     * NameValidator goes to silent login as type 15; otherwise the failure is posted to the main
     * handler so the view is touched on that thread, with empty code and message.
     */
    public void doMobileSdkLogin(final String token) {
        LoginErrorReporter.getInstance().record("one_key_" + LoginManager.getInstance().getSecondaryType(), token, "obtain_mobile_token");

        if (NameValidator.isValid(token)) {
            getAuthByMobileToken(15, token);
        } else {
            StringUtils2.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mView != null) {
                        mView.dismissLoading();
                        mView.onThirdLoginFailed(15, "", "");
                    }
                }
            });
            ActionReporter.reportEvent("", "one_key_auth", "one_key_auth");
        }
    }

    @Override
    public void doQQSdkLogin(Context mActivity) {
        LoginPreference.setLastLoginWay(String.valueOf(4));
        ActionReporter.reportClick("TpDoQq", "pqq");
        if (mView != null) {
            mView.showLoading();
        }
        if (PassportHelper.checkQqLocalLogin()) {
            // do qq login use local
            LogUtils2.log(TAG, "doQQSdkLogin with local");
            new LocalThirdLogin().doQqLogin(mActivity, mView, this);
        } else {
            LogUtils2.log(TAG, "doQQSdkLogin with plugin");
            // do qq login use sdk plugin
            PassportSession.getAccountService().getSnsLogin().doQqLogin(mActivity, mView, this);
        }
    }

    public void initHuaweiLogin(final Activity mActivity) {
    }

    public void initFacebookSdk() {
        PassportSession.getAccountService().getSnsLogin().initFacebookSdk(mView, this);
    }

    @Override
    public void doSinaWeiboSdkLogin(Context mActivity) {
        LoginPreference.setLastLoginWay(String.valueOf(2));
        ActionReporter.reportClick("TpDoSina", "psina");
        if (mView != null) {
            mView.showLoading();
        }
        if (PassportHelper.checkWeiboLocalLogin()) {
            LogUtils2.log(TAG, "doSinaWeiboSdkLogin with local");
            new LocalThirdLogin().doWeiboLogin(mActivity, mView, this);
        } else {
            LogUtils2.log(TAG, "doSinaWeiboSdkLogin with plugin");
            PassportSession.getAccountService().getSnsLogin().doWeiboLogin(mActivity, mView, this);
        }
    }

    public void doFacebookLogin(Fragment fragment) {
        PassportSession.getAccountService().getSnsLogin().doFacebookLogin(fragment);
    }

    public void doHuaweiLogin() {
    }

    @Override
    public void doWeixinLogin(final Activity mActivity) {
        LogUtils2.log(TAG, "doWeixinLogin start");
        if (!RequestThrottle.isRefreshDue()) {
            LogUtils2.log(TAG, "not back from wechat or duration is < 8s ,so return");
            checkFinish(mActivity);
            return;
        }
        boolean isNetOk = StringUtils2.isNetworkAvailable(mActivity);
        if (!isNetOk) {
            ToastUtils2.showResToast(mActivity, R.string.psdk_toast_account_vip_net_failure);
            checkFinish(mActivity);
            return;
        }
        boolean isWeiXinInstalled = StringUtils2.isWeixinInstalled(mActivity);
        if (!isWeiXinInstalled) {
            ToastUtils2.showResToast(mActivity, R.string.psdk_weixin_dialog_msg_no_weixin_app);
            checkFinish(mActivity);
            return;
        }

        if (!checkWxSdkLogin(mActivity, mActivity.getString(R.string.psdk_wechat_cant_login))) {
            checkFinish(mActivity);
            LogUtils2.log(TAG, "checkWxSdkLogin, cant login");
            return;
        }

        // disable click until the login result re-enables it
        disableWechatClick();

        LoginPreference.setLastLoginWay(String.valueOf(29));
        ActionReporter.reportClick("DoWx", "pwechat");
        if (mView != null) {
            mView.showLoading();
        }

        // onFail is also the shared failure exit of onSuccess: it toasts obj when it is a
        // non-empty String, else the generic failure text built with the WeChat title, then calls
        // checkFinish and re-enables the throttle.
        PassportExtraHelper.requestPassportExtra(new Callback<String>() {
            @Override
            public void onFail(Object obj) {
                if (mView != null) {
                    mView.dismissLoading();
                }
                String msg = mActivity.getString(R.string.psdk_sns_login_fail, mActivity.getString(R.string.psdk_sns_title_weixin));
                if (obj instanceof String) {
                    String msgError = (String) obj;
                    if (!StringUtils2.isEmpty(msgError)) {
                        msg = msgError;
                    }
                }
                ToastUtils2.showToast(mActivity, msg);
                checkFinish(mActivity);
                enableWechatClick();
            }

            @Override
            public void onSuccess(String data) {
                LogUtils2.log(TAG, String.valueOf(data));
                if (mView != null) {
                    mView.dismissLoading();
                }
                if (StringUtils2.isEmpty(data)) {
                    onFail(null);
                    sendWxLoginFailedPingback();
                    return;
                }

                try {
                    JSONObject obj = new JSONObject(data);
                    String result_code = JsonParamUtils.readString(obj, "wx_error_code");
                    String msg = JsonParamUtils.readString(obj, "wx_error_msg");

                    LoginErrorReporter.getInstance().record(result_code, msg, "weixin_auth");

                    // Any code but "0" fails: "-2" and "-4" count as cancels, others as failures,
                    // and the toast comes from getToastMsgByErrcode. Example: "-6" reports a
                    // failure and toasts the package-signature string; a null or empty code ends
                    // with the default message.
                    if (!"0".equals(result_code)) {
                        if ("-2".equals(result_code) || "-4".equals(result_code)) {
                            ActionReporter.reportCancel("weixin_auth");
                        } else {
                            ActionReporter.reportFailure("weixin_auth");
                        }
                        onFail(getToastMsgByErrcode(result_code));
                    } else {
                        ToastUtils2.showResToast(mActivity, R.string.psdk_auth_ok);

                        // On "0", the "code" field is exchanged through thirdpartyLogin as the
                        // access token with type 29; a missing code is a failure.
                        String realCode = JsonParamUtils.readString(obj, "code");

                        if (StringUtils2.isEmpty(realCode)) {
                            onFail(null);
                            sendWxLoginFailedPingback();
                        } else {
                            thirdpartyLogin(29, "", "", realCode, "");
                        }

                    }
                } catch (JSONException e) {
                    ExceptionLogger.log(e);
                    onFail(null);
                    sendWxLoginFailedPingback();
                }
            }
        });
    }

    @Override
    public void mobileAuthorize(Context mContext) {
        if (mView != null) {
            mView.showLoading();
        }
        ActionReporter.reportClick("TpMobileAuth", NameValidator.getMobileAuthRpage());

        LoginPreference.setLastLoginWay("login_last_by_mobile");
        MobileLoginHelper.requestLoginToken(mContext, new Callback<String>() {
            @Override
            public void onFail(Object obj) {
                doMobileSdkLogin("");
            }

            @Override
            public void onSuccess(String data) {
                //call api to login
                doMobileSdkLogin(data);
            }
        });
    }

    @Override
    public void thirdpartyLogin(final int loginType, String platform, String openId, String accessToken, String expires) {
        // WeChat, QQ and Weibo logins are announced to the mini program
        if (loginType == 29 || loginType == 4 || loginType == 2) {
            Intent intent = new Intent("BROAD_CAST_LOGIN_CALLBACK_FOR_MINI_PROGRAM");
            intent.putExtra("KEY_LOGIN_TYPE", String.valueOf(loginType));
            LocalBroadcastManager.getInstance(PassportSession.getAppContext()).sendBroadcast(intent);
        }
        ThirdpartyLoginHelper.saveAuthToken(loginType, platform, openId, accessToken, expires, "", new ThirdpartyLoginCallback() {
            @Override
            public void beforeLogin() {
                if (mView != null) {
                    mView.showLoading();
                }
            }

            @Override
            public void onSuccess() {
                if (mView != null) {
                    mView.dismissLoading();
                    mView.onThirdLoginSuccess(loginType);
                }
                enableWechatClick();
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                if (mView != null) {
                    mView.dismissLoading();
                    mView.onThirdLoginFailed(loginType, errorCode, errorMessage);
                }
                enableWechatClick();
            }

            @Override
            public void onNewDevice() {
                if (mView != null) {
                    mView.dismissLoading();
                    mView.onNewDevice();
                }
                enableWechatClick();
            }

            @Override
            public void onNewDeviceH5() {
                if (mView != null) {
                    mView.dismissLoading();
                    mView.onNewDeviceH5();
                }
                enableWechatClick();
            }

            @Override
            public void onProtect(String code) {
                if (mView != null) {
                    mView.dismissLoading();
                    mView.onProtect(code);
                }
                enableWechatClick();
            }

            @Override
            public void onMustVerifyPhone() {
                if (mView != null) {
                    mView.dismissLoading();
                    mView.onMustVerifyPhone();
                }
                enableWechatClick();
            }

            @Override
            public void onRemoteSwitchOff(String code, String url) {
                if (mView != null) {
                    mView.dismissLoading();
                    mView.onRemoteSwitchOff(code, url);
                }
                enableWechatClick();
            }

            @Override
            public void onLoginTelvaZo(String code, String msg) {
                onFailed(code, msg);
            }

            @Override
            public void onShowRegisterDialog(String registedPhone, String emailSuffix) {
                if (mView != null) {
                    mView.dismissLoading();
                    mView.onShowRegisterDialog(registedPhone, emailSuffix);
                }
                enableWechatClick();
            }
        });
    }

    /**
     * On success sends "quick_regok" when LoginManager's error count is exactly 3 and
     * "quick_logok" otherwise, then reports success for loginType.
     */
    private void getAuthByMobileToken(final int loginType, final String token) {
        ThirdpartyLoginHelper.silentLogin(token, new ActionCallback2() {
            @Override
            public void onSuccess() {
                if (LoginManager.getInstance().getErrorCount() == 3) {
                    PingbackSender.send("quick_regok");
                } else {
                    PingbackSender.send("quick_logok");
                }
                if (mView != null) {
                    mView.dismissLoading();
                    mView.onThirdLoginSuccess(loginType);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                // "P01119" restarts doMobileSdkLogin with the same token, which validates it and
                // calls this method again; any other code reports failure and resets the mobile
                // token prefetch. Example: onNetworkError passes "" and takes the failure branch.
                if ("P01119".equals(code)) {
                    doMobileSdkLogin(token);
                } else {
                    if (mView != null) {
                        mView.dismissLoading();
                        mView.onThirdLoginFailed(loginType, code, msg);
                    }
                    MobileLoginHelper.resetPrefetch();
                }
            }

            @Override
            public void onNetworkError() {
                onFailed("", "");
            }
        });
    }

    /**
     * Not called within this class; the host passes its activity results here for the Facebook
     * flow.
     */
    public void onFacebookLoginResult(int requestCode, int resultCode, Intent data) {
        PassportSession.getAccountService().getSnsLogin().onFacebookResult(requestCode, resultCode, data);
    }

    /**
     * Paired with enableWechatClick, which every end path of a WeChat attempt calls.
     */
    private void disableWechatClick() {
        RequestThrottle.setEnabled(false);
    }

    private void enableWechatClick() {
        RequestThrottle.setEnabled(true);
    }

}
