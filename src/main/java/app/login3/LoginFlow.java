/*
 * Runs the lite sign-in screen. It keeps the flow's shared state in one instance, picks the login
 * page from the launch action, the saved login history and a phone-number prefetch, and passes
 * activity results and pasted SMS codes to the page that needs them. initLoginPage is the entry
 * point: it registers a SIM-state receiver, copies intent extras into LoginManager, then switches
 * on the action. The guide path runs routeLoginGuide, then proceedToLogin, prefetchPhoneNumber,
 * routeAfterPhoneCheck and finally routeLastLoginPage. Much of the state lives elsewhere: the
 * agreement flag, session callbacks and login listener go to activity.PassportSession, and several
 * flags go to LoginManager. cleanup undoes the receiver registration and resets the SMS-verified
 * flag.
 */
package app.login3;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import account.lite.flow.LiteReSnsLoginUI;
import account.lite.flow.LiteThirdLoginContractView;
import account.lite.flow.PhoneLoginFragment;
import account.lite.flow.OtherLoginWayUI;
import account.lite.flow.PhoneLoginFragment;
import account.lite.flow.PhonePwdLoginFragment;
import account.lite.flow.QuickLoginFragment;
import account.login.RegisterLoginHelper;
import account.multi.data.AccountSwitchListener;
import account.multi.data.MultiAccountActions;
import account.multi.data.MultiAccountController;
import account.multi.data.MultiAccountResult;
import account.multi.ui.MultiAccountSmsDialog;
import account.multi.view.AccountSwitchHelper;
import account.ui.helper.UiHelper;

import app.account.phonebind.PhoneBindHelper;
import app.account.phonebind.RequestCallback;
import app.api.ActionCallback2;
import app.api.PassportApi;
import app.login.presenter.LiteLoginPresenter;
import app.login.sms.SmsLoginFragment;
import app.login.sms.SmsVerifyFragment;
import app.login2.LoginChecks;
import app.login4.LoginInfoBean;
import app.mobilelogin.MobileLoginHelper;
import app.pagestack.AccountPageFragment;
import app.passport2.VipInfoHelper;
import app.toast2.DialogHelper;
import app.util7.AccountSettings;
import app.util7.ExceptionLogger;
import app.util7.LogUtil2;
import app.util7.LoginPreference;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import app.verify.PhoneVerifyCodeUI;
import app.verify.PhoneVerifyPresenter;
import app2.PassportSession;
import app2.VipUtil;
import account2.PrefsHelper;
import codec.TextCodec;
import finger.FingerLoginApi;
import font.size.FontSizeHelper;
import login.LoginManager;
import login.SuccessCallback;
import passport.ui.AccountUiManager;
import util.PermissionUtil;
import dispatch.ActivityResultDispatcher;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.LoginEventListener;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginActions;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.ResponseCallback;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.passportsdk.utils.UrlEncoder;
import com.iqiyi.pui.login.finger.FingerLoginHelper;

import java.util.List;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.dialog.ThirdLoginPresenter;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.login.finger.PassportFingerLoginActivity;
import org.velreren.video.module.icommunication.Callback;

/**
 * Only one instance is reached, through SingletonHolder. Its fields are public and mutable, and
 * pages read and write them directly with no synchronization.
 */
public class LoginFlow {
    /**
     * True only between a successful registerReceiver in registerSimReceiver and the next
     * unregisterSimReceiver. registerSimReceiver and cleanup test it before calling
     * unregisterReceiver.
     */
    public boolean simReceiverRegistered = false;
    public BroadcastReceiver simReceiver;
    /**
     * The context the receiver was registered on. Android requires unregistering on the same
     * context, so it is kept next to the receiver.
     */
    private Context simReceiverContext;
    public boolean youthModeEnabled;
    // The state of the sign-in flow that its pages share.
    public String bindPhoneHint;
    public boolean qqLogin;
    public boolean offlineMode;
    public boolean refreshed;
    public boolean liteLogin;
    public boolean jumpDefaultNick;
    public boolean jumpFromPaopao;
    public boolean phoneEncrypted;
    /**
     * Written by setLogoutType, but isReloginLogoutType reads the logout type from
     * activity.PassportSession, not from this field.
     */
    public int logoutType;
    public String oldToken;
    public String authAppPackage;
    public String phoneNumber;
    public String s2;
    public String s3;
    public String s4;
    /**
     * Non-null while a caller waits for a string result. isWaitingResult tests exactly this.
     */
    public Callback<String> resultCallback;

    public String getBindPhoneHint() {
        return bindPhoneHint;
    }

    public void setBindPhoneHint(String hint) {
        bindPhoneHint = hint;
    }

    /** The agreement checkbox's state is kept once, in activity.PassportSession (its policyAccepted). */
    public boolean isProtocolChecked() {
        return activity.PassportSession.getInstance().isPolicyAccepted();
    }

    public void setProtocolChecked(boolean checked) {
        activity.PassportSession.getInstance().setPolicyAccepted(checked);
    }

    /** The phone of the login under protection, read by the protect page. */
    public void setProtectPhone(String phone) {
        activity.PassportSession.getInstance().setProtectPhone(phone);
    }

    public boolean isQqLogin() {
        return qqLogin;
    }

    public void setQqLogin(boolean qq) {
        qqLogin = qq;
    }

    public void setOfflineMode(boolean offline) {
        offlineMode = offline;
    }

    public boolean isRefreshed() {
        return refreshed;
    }

    public void setRefreshed(boolean value) {
        refreshed = value;
    }

    public void setLiteLogin(boolean lite) {
        liteLogin = lite;
    }

    /** The lite login start's flags ("pskd_key_jump_default_nick", "psdk_key_lite_jump_from_paopao"). */
    public void setJumpDefaultNick(boolean value) {
        jumpDefaultNick = value;
    }

    public void setJumpFromPaopao(boolean value) {
        jumpFromPaopao = value;
    }

    public boolean isPhoneEncrypted() {
        return phoneEncrypted;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /** Kept (and saved) by activity.LoginManager, which reads it back. */
    public void setSnsLoginType(int type) {
        activity.LoginManager.getInstance().setSnsLoginType(type);
    }

    public void setLogoutType(int type) {
        logoutType = type;
    }

    public void setOldToken(String token) {
        oldToken = token;
    }

    public void setAuthAppPackage(String packageName) {
        authAppPackage = packageName;
    }

    public String getS2() {
        return s2;
    }

    public String getS3() {
        return s3;
    }

    public String getS4() {
        return s4;
    }

    /**
     * A result is waited for while a callback is set to take it.
     */
    public boolean isWaitingResult() {
        return resultCallback != null;
    }

    public Callback<String> getResultCallback() {
        return resultCallback;
    }

    public void setResultCallback(Callback<String> callback) {
        resultCallback = callback;
    }

    public boolean isYouthModeEnabled() {
        return youthModeEnabled;
    }

    public void setYouthModeEnabled(boolean enabled) {
        youthModeEnabled = enabled;
    }

    public static LoginFlow getInstance() {
        // Holder idiom: the JVM initializes SingletonHolder, and so creates INSTANCE, on first
        // access only, under the class-initialization lock. Concurrent first calls therefore still
        // get one object.
        return LoginFlow.SingletonHolder.get();
    }

    /**
     * Alias for getInstance; both return the same object.
     */
    public static LoginFlow get() {
        return getInstance();
    }

    /** The account request under way: its type is the code of the password change or login entry that app.api.PassportApi keeps (5 by default). */
    public static class Request {
        public int requestType;
    }

    public Request getRequest() {
        // A new Request is built on each call. Its type is a snapshot taken at call time, so a
        // later change in PassportApi's login info does not show in an object already returned.
        Request request = new Request();
        request.requestType = PassportApi.getInstance().getLoginInfo().type;
        return request;
    }

    /**
     * The login manager's share of the flow (activity.LoginManager): the verify tokens of a
     * second check, the auth info and phone account that the last answers gave, the time of the
     * last sign-in. The registered session callbacks and the listener told of a sign-in are kept
     * by activity.PassportSession, the login pages' session.
     */
    public String primaryToken;
    public app.login4.AuthInfo2 userAuthInfo;
    public app.login4.PhoneAccountInfo phoneAccountInfo;
    public long loginTime;

    public String getPrimaryToken() {
        return primaryToken;
    }

    public void setUserAuthInfo(app.login4.AuthInfo2 authInfo) {
        userAuthInfo = authInfo;
        // The auth info is kept in two places, here and in activity.PassportSession. clearData
        // nulls only this copy, and isSecondaryVerify reads only this copy.
        activity.PassportSession.getInstance().setAuthInfo(authInfo);
    }

    public void setPhoneAccountInfo(app.login4.PhoneAccountInfo info) {
        phoneAccountInfo = info;
    }

    public void setLoginTime(long time) {
        loginTime = time;
    }

    /** Drops what one sign-in left: the tokens, the auth info and the phone account. */
    public void clearData() {
        // Leaves loginTime, the session callbacks and PassportSession's auth info untouched.
        primaryToken = null;
        userAuthInfo = null;
        phoneAccountInfo = null;
    }

    public java.util.List<passport.api.SessionListener> getCallbacks() {
        return activity.PassportSession.getInstance().getCallbacks();
    }

    public void clearCallbacks() {
        activity.PassportSession.getInstance().clearCallbacks();
    }

    public login.WeakLoginCallback getLoginListener() {
        return activity.PassportSession.getInstance().getUserInfo();
    }

    public void setLoginListener(login.WeakLoginCallback listener) {
        activity.PassportSession.getInstance().setUserInfo(listener);
    }

    /** The flow's state that the account pages set: the email a reset link went to, the secure page type, the device key, a continued flow. */
    public String email;
    public int secureInfo;
    public String deviceKey;
    public boolean isContinueFlow;

    /**
     * The sign-in flow's state that the SMS verify and quick-login pages and activity.LoginManager
     * use under their own names: the area code of the phone, the agreement prompt, the WeChat-login
     * mark, the page that opened the next step, and the tokens of a
     * security check (a P00223 reply keeps its AuthInfo2 here; its token is the secondary one).
     */
    public String areaCode;
    public boolean showAgreement;
    public boolean weChatLogin;
    /**
     * Holds a strong reference to the activity passed to setActivity until it is replaced.
     */
    public android.app.Activity pageActivity;

    public String getAreaCode() {
        return areaCode;
    }

    /**
     * isSelectProtocol, setSelectProtocol and setPolicyAccepted all read or write the single
     * agreement flag in activity.PassportSession. A change through any one of them shows through
     * the others.
     */
    public boolean isSelectProtocol() {
        return isProtocolChecked();
    }

    public void setSelectProtocol(boolean selected) {
        setProtocolChecked(selected);
    }

    public void setShowAgreement(boolean show) {
        showAgreement = show;
    }

    public void setPolicyAccepted(boolean accepted) {
        setProtocolChecked(accepted);
    }

    public void setWeChatLogin(boolean weChat) {
        weChatLogin = weChat;
    }

    public void setActivity(android.app.Activity activity) {
        pageActivity = activity;
    }

    /** A security check is under way while its AuthInfo2 is kept. */
    public boolean isSecondaryVerify() {
        return userAuthInfo != null;
    }

    public String getSecondaryToken() {
        // Gives "" rather than null when no auth info is kept. Otherwise it gives the kept info's
        // token, which may itself be empty.
        return userAuthInfo == null ? "" : userAuthInfo.getToken();
    }

    public void setDeviceLocked(boolean locked) {
        // The lock state lives in LoginManager, not in a field here, so it must be read back from
        // LoginManager.
        LoginManager.getInstance().setDeviceLocked(locked);
    }

    /**
     * This method and the next six forward to the factory and navigation methods further down.
     * Because those targets are public and not final, overriding one in a subclass changes both of
     * its entry points.
     */
    public AccountSwitchListener createPresenterView(PBActivity activity) {
        return createMultiAccountView(activity);
    }

    public MultiAccountActions createPresenter(AccountSwitchListener view) {
        return createMultiAccountPresenter(view);
    }

    public LoginEventListener createThirdPartyView(LiteAccountActivity activity) {
        return createThirdLoginView(activity);
    }

    public LiteLoginPresenter createUiPresenter(LiteAccountActivity activity, app.login.sms.PhoneLoginFragment view) {
        return createLoginPresenter(activity, view);
    }

    public void openPrimaryDevice(LiteAccountActivity activity) {
        jumpToSetSafePage(activity);
    }

    public void routeLoginByPhone(LiteAccountActivity activity) {
        jumpToLastPhoneLogin(activity);
    }

    public void openAccountSetting(LiteAccountActivity activity, Bundle bundle) {
        openAccountDetail(activity, bundle);
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSecureInfo(int secureInfo) {
        this.secureInfo = secureInfo;
    }

    /**
     * Reacts only to SIM_STATE_CHANGED: it resets MobileLoginHelper's phone-number prefetch. It
     * ignores a null intent and any other action.
     */
    public static class SimStateReceiver extends BroadcastReceiver {
        public SimStateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("android.intent.action.SIM_STATE_CHANGED".equals(action)) {
                LogUtils2.log("PassportLoginUI", "SimStateReceiver receiver");
                MobileLoginHelper.resetPrefetch();
            }
        }
    }

    /**
     * Opens the social re-login page. routeLoginGuide calls it for new users and for returning
     * users shown the guide.
     */
    public final void launchWxLoginGuide(LiteAccountActivity pLoginActivity) {
        LiteReSnsLoginUI.launch(pLoginActivity);
    }

    /**
     * A receiver still registered is released and the fields are cleared first, so simReceiverRegistered becomes true only when this call's
     * registerReceiver succeeds. A null activity returns without touching either field.
     */
    public final void registerSimReceiver(LiteAccountActivity thisActivity) {
        if (thisActivity == null) {
            return;
        }
        // Releases a receiver left from an earlier call, on the context it was registered with.
        // Android throws IllegalArgumentException when the receiver is no longer registered; that
        // is logged and registration goes on.
        if (simReceiverRegistered && simReceiverContext != null && simReceiver != null) {
            try {
                simReceiverContext.unregisterReceiver(simReceiver);
            } catch (IllegalArgumentException e) {
                ExceptionLogger.log(e);
            }
        }
        // Clears the three fields before trying again. A failed permission check or registration
        // below then leaves them cleared instead of pointing at the old receiver.
        unregisterSimReceiver();
        // A receiver is created only when READ_PHONE_STATE is granted. Without it nothing is
        // registered and the fields stay cleared.
        if (PermissionUtil.checkSelfPermission(thisActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            simReceiver = new LoginFlow.SimStateReceiver();
            try {
                // registerReceiver may throw SecurityException. The flag and context are set only
                // after it returns, and the early return skips the clearing below.
                thisActivity.registerReceiver(simReceiver, new IntentFilter("android.intent.action.SIM_STATE_CHANGED"));
                simReceiverRegistered = true;
                simReceiverContext = thisActivity;
                return;
            } catch (SecurityException e) {
                ExceptionLogger.log(e);
            }
        }
        // Reached when the permission is missing or registration threw. On the throw path it also
        // clears simReceiver, which had already been assigned.
        unregisterSimReceiver();
    }

    public final void unregisterSimReceiver() {
        // Only clears the fields and never calls unregisterReceiver. Callers must unregister
        // first, as registerSimReceiver and cleanup do.
        simReceiverRegistered = false;
        simReceiver = null;
        simReceiverContext = null;
    }

    /**
     * Handles the result of a page started for a verification step. A non-OK result or missing
     * data counts as a cancel. Otherwise the "token" extra is stored as the user phone in
     * activity.LoginManager. AccountUiManager then gets the first chance to consume it, and the
     * request code picks the finger, SMS, register or multi-account step that follows.
     */
    public void handleActivityResult(final PBActivity _activity, int _requestCode, int _responseCode, Intent _data) {
        final LoginManager loginManager = LoginManager.getInstance();
        if (_responseCode != FragmentActivity.RESULT_OK || _data == null) {
            // On cancel, the pending login callback gets onFailed with "cancel" as both code and
            // message. The finger-login activity, or any activity while LoginManager is locked, is
            // then finished.
            LoginManager.LoginCallback cb = loginManager.getLoginCallback();
            if (cb != null) {
                String error = "cancel";
                cb.onFailed(error, error);
            }
            if (_activity instanceof PassportFingerLoginActivity || loginManager.isLocked()) {
                _activity.finish();
            }
            return;
        }
        // The value of the extra named "token" is passed to every step below as its phone or token
        // argument. getStringExtra gives null when the extra is absent.
        String phone = _data.getStringExtra("token");
        activity.LoginManager.getInstance().setUserPhone(phone);
        // When handlePbError returns true it has dealt with the result, and no request-code step
        // runs.
        if (AccountUiManager.getInstance().handlePbError(_activity, _requestCode, phone)) {
            return;
        }
        switch (_requestCode) {
            case 29999:
                FingerLoginHelper.startFingerRegisterSms(_activity, VipUtil.getPhone(), phone, "rpage");
                break;
            case 30000:
                // Request code 30000 uses the "again" variant of SMS verification when
                // LoginManager.isAgreed() is true, and the first-time variant otherwise.
                if (loginManager.isAgreed()) {
                    FingerLoginHelper.startFingerSmsVerifyAgain(_activity, phone);
                } else {
                    FingerLoginHelper.startFingerSmsVerify(_activity, phone);
                }
                break;
            case 30001:
                FingerLoginHelper.startFingerVerify(_activity, VipInfoHelper.getDeviceName(), phone,
                        33, "rpage");
                break;
            case 30006:
                FingerLoginHelper.startFingerVerifyWithFlag(_activity, VipUtil.getPhone(), phone,
                        32, "rpage");
                break;
            case 30005:
                FingerLoginHelper.startFingerSmsRegister(_activity, phone);
                break;
            case 30003:
                RegisterLoginHelper.getInstance().confirmRegister(_activity);
                break;
            case 30007:
                // Sets verify scene 4 before the SMS dialog starts. The number and area code come
                // from the kept multi-account item; each becomes "" when no item is kept.
                PassportApi.getInstance().setVerifyScene(4);
                MultiAccountResult.AccountItem accountItem = LoginManager.getInstance().getMultiAccountInfo();
                String number = accountItem != null ? accountItem.phone : "";
                String areaCode = accountItem != null ? accountItem.areaCode : "";

                new MultiAccountSmsDialog().startVerify(30, number, areaCode,
                        _activity, phone, false);
                break;

            case 7000:
                // When the last login type is "login_last_by_mobile", the data gets serviceId 1
                // before it is dispatched with the original response code. That code is RESULT_OK
                // at this point.
                if ("login_last_by_mobile".equals(LoginPreference.getLastLoginType())) {
                    _data.putExtra("serviceId", 1);
                }
                ActivityResultDispatcher.dispatch(_activity, _responseCode, _data);
                break;
            // Any other request code is ignored once the phone has been stored.
            default:
                break;
        }
    }

    /**
     * Pastes a numeric code from the clipboard into the visible SMS code input.
     */
    public boolean handlePasteMenuItem(int menuItemId, Context context) {
        // Handles only the paste menu item; any other id returns false.
        if (menuItemId == android.R.id.paste) {
            boolean isPageActivity = context instanceof PUIPageActivity;
            PhoneVerifyCodeUI verifyCodeUI = null;
            SmsVerifyFragment smsVerifyFragment;
            SmsLoginFragment smsLoginFragment;
            // The input to fill depends on the host. In a page activity it is the current page, if
            // that page is a PhoneVerifyCodeUI. In the lite activity it is the fragments tagged
            // LiteSmsVerifyUI and LiteSmsLoginUI, and both are filled when both exist. In any
            // other context nothing is filled.
            if (isPageActivity) {
                AccountPageFragment currentUIPage = ((PUIPageActivity) context).getCurrentUIPage();
                verifyCodeUI = currentUIPage instanceof PhoneVerifyCodeUI ? (PhoneVerifyCodeUI) currentUIPage : null;
                smsVerifyFragment = null;
                smsLoginFragment = null;
            } else if (context instanceof LiteAccountActivity) {
                FragmentActivity fragmentActivity = (LiteAccountActivity) context;
                Fragment verifyFragment = fragmentActivity.getSupportFragmentManager().findFragmentByTag("LiteSmsVerifyUI");
                Fragment loginFragment = fragmentActivity.getSupportFragmentManager().findFragmentByTag("LiteSmsLoginUI");
                if (verifyFragment instanceof SmsVerifyFragment) {
                    smsVerifyFragment = (SmsVerifyFragment) verifyFragment;
                } else {
                    smsVerifyFragment = null;
                }
                if (loginFragment instanceof SmsLoginFragment) {
                    smsLoginFragment = (SmsLoginFragment) loginFragment;
                } else {
                    smsLoginFragment = null;
                }
            } else {
                smsLoginFragment = null;
                smsVerifyFragment = null;
            }
            // "clipboard" is the value of Context.CLIPBOARD_SERVICE.
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService("clipboard");
            if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
                try {
                    ClipData primaryClip = clipboardManager.getPrimaryClip();
                    if (primaryClip != null && primaryClip.getItemCount() > 0) {
                        // coerceToText also turns a URI or intent clip into text. Only the first
                        // item of the clip is read.
                        String text = primaryClip.getItemAt(0).coerceToText(context).toString();
                        LogUtils2.log("SMSEditText", "paste text length: " + text.length());
                        // The text must be digits only and at least one character long. "123456"
                        // fills the code and returns true; "12 34", "abc" or "" fall through to
                        // false. Digit text returns true even when no input was found to fill.
                        if (text.matches("[0-9]*") && text.length() > 0) {
                            if (verifyCodeUI != null) {
                                verifyCodeUI.fillVerifyCode(text);
                            }
                            if (smsVerifyFragment != null) {
                                smsVerifyFragment.setCodeText(text);
                            }
                            if (smsLoginFragment != null) {
                                smsLoginFragment.fillSmsCode(text);
                            }
                            return true;
                        }
                    }
                } catch (Exception e) {
                    // clipboard errors are ignored
                }
            }
        }
        // Reached for other menu items, a missing or empty clipboard, non-digit text, or an
        // exception while reading the clip, which the catch swallows.
        return false;
    }

    /**
     * Only result 9 sends an SMS code for the given number and area code; any other value does
     * nothing.
     */
    public void handleCodeResult(LiteAccountActivity pActivity, int result, String number, String areaCode) {
        switch (result) {
            case 9:
                sendSmsCode(pActivity, number, areaCode);
                break;
            default:
                break;
        }
    }

    /**
     * Always returns true. When verified, the lite activity is finished if PassportSession has no
     * getUserInfo() value, the login is a phone-account login and the session is not trusted.
     * Otherwise a success toast is shown and finger setup is offered. When not verified, finger
     * setup is offered without the toast.
     */
    public boolean handleSmsAction(boolean verified, LiteAccountActivity liteActivity, SmsVerifyFragment smsVerifyFragment) {
        if (verified) {
            boolean isLogin = activity.PassportSession.getInstance().getUserInfo() != null;
            if (!isLogin && AccountUiManager.getInstance().isPhoneAccountLogin()
                    && !activity.PassportSession.getInstance().isTrusted()) {
                AccountUiManager.getInstance().finishLiteAccount(liteActivity);
            } else {
                ToastUtils2.showToast(liteActivity, liteActivity.getString(R.string.psdk_phone_my_account_reg_success));
                showFingerSetup(liteActivity);
            }
        } else {
            showFingerSetup(liteActivity);
        }
        return true;
    }

    public void openAccountVerify(LiteAccountActivity liteActivity) {
        // Finishes the lite activity only for a phone-account login; otherwise the activity stays
        // open.
        boolean hasPhone = AccountUiManager.getInstance().isPhoneAccountLogin();
        if (hasPhone) {
            AccountUiManager.getInstance().finishLiteAccount(liteActivity);
        }
    }

    public boolean hasAccountSession() {
        return AccountUiManager.getInstance().isPhoneAccountLogin();
    }

    public final void showFingerSetup(PBActivity pActivity) {
        FingerLoginHelper.guideFingerRegisterDefault(pActivity);
    }

    /**
     * Passes the code and callback straight to app.passport2.PassportApi.verifyCenterVerify2;
     * nothing is stored here.
     */
    public void registerCallback(String code, ActionCallback2 callback) {
        app.passport2.PassportApi.verifyCenterVerify2(code, callback);
    }

    /**
     * These factories build a new object on every call and cache nothing. The create* aliases
     * above reach them.
     */
    public MultiAccountActions createMultiAccountPresenter(AccountSwitchListener view) {
        return new MultiAccountController(view);
    }

    public AccountSwitchListener createMultiAccountView(PBActivity activity) {
        return new AccountSwitchHelper(activity);
    }

    public LoginEventListener createThirdLoginView(LiteAccountActivity activity) {
        return new LiteThirdLoginContractView(activity);
    }

    public ThirdpartyLoginActions createThirdLoginPresenter(LoginEventListener view) {
        return new ThirdLoginPresenter(view);
    }

    public LiteLoginPresenter createLoginPresenter(LiteAccountActivity activity, app.login.sms.PhoneLoginFragment view) {
        // Answers with a PhoneVerifyPresenter as the LiteLoginPresenter for the given page.
        return new PhoneVerifyPresenter(activity, view);
    }

    /**
     * True only when the "no_verify_login" preference is "1" (also its default when unset) and the
     * first saved login record has a non-empty user token. For example, "0" gives false, and "1"
     * with an empty record list gives false.
     */
    public final boolean shouldSkipVerifyLogin() {
        String flag = PrefsHelper.getString("no_verify_login", "1", "com.iqiyi.passportsdk.SharedPreferences");
        if (!"1".equals(flag)) {
            return false;
        }
        List<LoginInfoBean> users = UrlEncoder.getLoginRecords();
        // Only the first record counts; a token in a later record is ignored.
        if (users.size() > 0) {
            LoginInfoBean loginInfoBean = users.get(0);
            if (loginInfoBean != null && !StringUtils2.isEmpty(loginInfoBean.getUserToken())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Chooses between the mobile quick-login page and the last-login page. When mobile login is
     * off it routes as a failure. When a usable prefetch exists it routes as a success at once.
     * Otherwise it asks MobileLoginHelper.quickGetPhone for the number and routes from whichever
     * callback fires.
     */
    public final void prefetchPhoneNumber(final LiteAccountActivity activity, final boolean checkPhoneNumber,
            final boolean simReceiverGuard, final boolean lastLoginFinger) {
        if (!MobileLoginHelper.isMobileLoginEnabled(activity)) {
            routeAfterPhoneCheck(false, activity, checkPhoneNumber, lastLoginFinger);
            return;
        }
        boolean hasPreFetch = MobileLoginHelper.canUsePrefetch();
        if (hasPreFetch) {
            routeAfterPhoneCheck(true, activity, checkPhoneNumber, lastLoginFinger);
            return;
        }
        // simReceiverGuard only decides whether a loading view is shown during the wait.
        // routeAfterPhoneCheck dismisses the loading view on every path.
        if (simReceiverGuard) {
            activity.showLoadingView();
        }
        // Start time for the elapsed milliseconds that each callback logs.
        final long time = System.currentTimeMillis();
        MobileLoginHelper.quickGetPhone(activity, 3000L, new Callback<String>() {
            @Override
            public void onFail(Object error) {
                LogUtils2.logFormat("PassportLoginUI", "prefetch phone fail time is %d", System.currentTimeMillis() - time);
                LoginFlow.navigateAfterPrefetch(LoginFlow.this, false, activity, checkPhoneNumber, lastLoginFinger);
                // The failure path routes first, then sends the quick_getphoneex event.
                PingbackSender.sendEvent("quick_getphoneex");
            }

            @Override
            public void onSuccess(String phone) {
                LogUtils2.logFormat("PassportLoginUI", "prefetch phone success time is %d", System.currentTimeMillis() - time);
                LoginFlow.navigateAfterPrefetch(LoginFlow.this, true, activity, checkPhoneNumber, lastLoginFinger);
            }
        });
    }

    /**
     * Static bridge used by the anonymous callback; it calls routeAfterPhoneCheck on the given
     * flow.
     */
    public static void navigateAfterPrefetch(LoginFlow flow, boolean success, LiteAccountActivity activity,
            boolean checkPhoneNumber, boolean lastLoginFinger) {
        flow.routeAfterPhoneCheck(success, activity, checkPhoneNumber, lastLoginFinger);
    }

    /**
     * On success, the mobile login page opens unless all of these hold: checkPhoneNumber is set,
     * the current user's phone is valid, that phone formatted with its area code differs from
     * LoginManager's region value, and it contains no "@". When they all hold, a result event is
     * sent and the last-login page is chosen. With checkPhoneNumber false, success always opens
     * the mobile page. On failure the last-login page is chosen directly.
     */
    public final void routeAfterPhoneCheck(boolean success, LiteAccountActivity activity, boolean checkPhoneNumber, boolean lastLoginFinger) {
        activity.dismissLoadingView();
        if (success) {
            UserInfo userInfo = PassportSession.getCurrentUser();
            String phoneNumber = userInfo.getUserPhoneNum();
            if (!checkPhoneNumber || StringUtils2.isInvalidPhone(phoneNumber)) {
                PhoneLoginFragment.startLiteMobileLogin(activity);
                return;
            }
            String areaCode = userInfo.getAreaCode();
            String regionCode = LoginManager.getInstance().getRegion();
            String secondaryType = String.valueOf(LoginManager.getInstance().getSecondaryType());
            if (!UiHelper.getFormatNumber(areaCode, phoneNumber).equals(regionCode) && !phoneNumber.contains("@")) {
                int type = 7;
                PingbackSender.sendResult(secondaryType, 2, type, "");
                routeLastLoginPage(activity, lastLoginFinger);
                return;
            }
            PhoneLoginFragment.startLiteMobileLogin(activity);
            return;
        }
        routeLastLoginPage(activity, lastLoginFinger);
    }

    /**
     * The checks run in order. A last login by finger or SMS opens PhoneLoginFragment. Next,
     * unless lastLoginFinger, the social re-login page opens when enabled. Next, unless
     * lastLoginFinger, an email or password last login opens the password page. Otherwise
     * PhoneLoginFragment opens when finger login matches, else SMS login. For example,
     * "login_last_by_pwd" with re-login enabled and lastLoginFinger false opens the re-login page,
     * not the password page.
     */
    public final void routeLastLoginPage(LiteAccountActivity activity, boolean lastLoginFinger) {
        String lastLogin = LoginPreference.getLastLoginWay();
        if ("login_last_by_finger".equals(lastLogin) || "LoginBySMSUI".equals(lastLogin)) {
            PhoneLoginFragment.start(activity);
            return;
        }
        if (!lastLoginFinger && ResponseCallback.isSnsReLoginEnabled()) {
            LiteReSnsLoginUI.launch(activity);
            return;
        }
        if (!lastLoginFinger && ("login_last_by_email".equals(lastLogin) || "login_last_by_pwd".equals(lastLogin))) {
            PhonePwdLoginFragment.launchWithShowType(activity);
            return;
        }
        if (FingerLoginHelper.matchFingerLogin(activity)) {
            PhoneLoginFragment.start(activity);
        } else {
            SmsLoginFragment.start(activity);
        }
    }

    /**
     * Maps an action code to a step on the SMS fragment: 1 checks the code; 141, and 13 when not
     * agreed, set up finger login; 14 logs in by finger with PassportApi's verify phone; 13 when
     * agreed uses the other finger-login call. Any other value verifies the phone code.
     * smsFragment is dereferenced on every branch.
     */
    public void dispatchLiteAction(LiteAccountActivity activity, int action, SmsVerifyFragment smsFragment) {
        switch (action) {
            case 1:
                smsFragment.checkSmsCode();
                break;

            case 141:
                FingerLoginHelper.setupFingerLogin(activity, smsFragment.verifyCode, null, smsFragment.handler);
                break;

            case 14:
                FingerLoginHelper.loginWithFingerDefault(activity, PassportApi.getInstance().getVerifyPhone(), smsFragment.verifyCode);
                break;

            case 13:
                if (LoginManager.getInstance().isAgreed()) {
                    FingerLoginHelper.loginByIqiyiFinger(activity, smsFragment.verifyCode, null, smsFragment.handler);
                } else {
                    FingerLoginHelper.setupFingerLogin(activity, smsFragment.verifyCode, null, smsFragment.handler);
                }
                break;

            default:
                smsFragment.verifyPhoneCode();
                break;
        }
    }

    /**
     * Puts LoginManager back to defaults (remember login on, phone number empty). If SMS
     * verification succeeded, it reports "P94F" to the login listener. The SMS-verified flag is
     * read before it is reset below.
     */
    public void cleanup(LiteAccountActivity thisActivity) {
        LoginManager.getInstance().setRememberLogin(true);
        LoginManager.getInstance().setPhoneNumber("");
        if (LoginManager.getInstance().isSmsVerified()) {
            SuccessCallback smsCb = LoginManager.getInstance().getLoginListenerValue();
            if (smsCb != null) {
                smsCb.onSuccess("P94F");
            }
        }
        // Unregisters on thisActivity. An IllegalArgumentException from a receiver that is not
        // registered there is logged, and cleanup goes on.
        if (simReceiverRegistered && thisActivity != null && simReceiver != null) {
            try {
                thisActivity.unregisterReceiver(simReceiver);
            } catch (IllegalArgumentException e) {
                ExceptionLogger.log(e);
            }
        }
        LoginManager.getInstance().setSmsVerified(false);
        // Clears the receiver fields whether or not the unregister above ran.
        unregisterSimReceiver();
    }

    /**
     * Submits the bind request. On success it continues with bindPhoneWithTwo for the same number
     * and area code. On failure it hides the loading bar, then shows the returned message in a
     * dialog when an error code came back, or a network-failure toast when the code is empty.
     */
    public final void sendSmsCode(LiteAccountActivity pLoginActivity, final String pUserName, final String pAreaCode) {
        PhoneBindHelper helper = new PhoneBindHelper();
        helper.submitBindAsync(pUserName, pAreaCode, new RequestCallback() {
            @Override
            public void onSuccess(String token) {
                helper.bindPhoneWithTwo(pLoginActivity, pUserName, pAreaCode);
            }

            @Override
            public void onFailed(String errorCode, String e) {
                pLoginActivity.dismissLoadingBar();
                if (!TextUtils.isEmpty(errorCode)) {
                    DialogHelper.showAlertDialog(pLoginActivity, e, null);
                } else {
                    ToastUtils2.showToastRes(pLoginActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * A user who is already logged in finishes the activity at once. Otherwise the flow goes on to
     * prefetchPhoneNumber, with gateGuard as its loading-view flag.
     */
    public final void proceedToLogin(final LiteAccountActivity activity, boolean checkPhoneNumber, boolean gateGuard, boolean lastLoginFinger) {
        if (PassportSession.isLoggedIn()) {
            activity.finish();
            LogUtils2.log("PassportLoginUI", "current is login ,so return");
            return;
        }
        prefetchPhoneNumber(activity, checkPhoneNumber, gateGuard, lastLoginFinger);
    }

    /**
     * True for logout types 4, 5, 10 and 11 as read from activity.PassportSession. For example, 4
     * gives true and 6 gives false.
     */
    public final boolean isReloginLogoutType() {
        int logoutType = activity.PassportSession.getInstance().getLogoutType();
        LogUtil2.log("loginGuide", "logoutType : " + logoutType);
        boolean isRelogin = logoutType == 5
                || logoutType == 10
                || logoutType == 11
                || logoutType == 4;
        return isRelogin;
    }

    /**
     * True only when no last login way is saved and the login record list is empty.
     */
    public final boolean hasNoVerifyLoginUser() {
        if (!StringUtils2.isEmpty(LoginPreference.getLastLoginWay())) {
            return false;
        }
        boolean hasNoVerifyUser = StringUtils2.isEmptyList(UrlEncoder.getLoginRecords());
        return hasNoVerifyUser;
    }

    /**
     * When the activity is trans UI and UiHelper's first-show switch is off, true only when the
     * last login way parses to 29. Otherwise true when the show-all switch is on, or when the
     * relogin-only switch is on and the last way parses to 29.
     */
    public final boolean shouldShowWxGuide(LiteAccountActivity pLoginActivity) {
        boolean ret = pLoginActivity.isTransUi() && !UiHelper.showKaiPingWeiXinFirst() ?
                (StringUtils2.parseInt(LoginPreference.getLastLoginWay()) == 29)
                : UiHelper.showLoginWxAll() || (UiHelper.showOnlyWxReLogin() && (StringUtils2.parseInt(LoginPreference.getLastLoginWay()) == 29));
        return ret;
    }

    /**
     * Picks the first page for the guide action. If LoginChecks.needsAuthCheck is false, it goes
     * straight to proceedToLogin. A user with no history gets the social guide when UiHelper's
     * new-user switch allows it for this UI. Returning users get the guide first only with a
     * relogin logout type, then the no-verify quick login when a saved token exists, then the
     * guide, and finally proceedToLogin.
     */
    public final void routeLoginGuide(LiteAccountActivity pLoginActivity, boolean skipQuickLogin) {
        boolean isWeiXinInstall = LoginChecks.needsAuthCheck(pLoginActivity, true);
        LogUtil2.log("loginGuide", "isWeiXinInstall : " + isWeiXinInstall);
        if (!isWeiXinInstall) {
            // skipQuickLogin is passed on as checkPhoneNumber, and a loading view is shown while
            // the prefetch runs.
            proceedToLogin(pLoginActivity, skipQuickLogin, true, false);
            return;
        }
        //新用户引导
        if (hasNoVerifyLoginUser()) {
            boolean isGuideNewUser;
            if (UiHelper.showNewUserGuideWx()) {
                // A UI that is not trans UI gives true. A trans UI also needs UiHelper's
                // first-show switch on.
                isGuideNewUser = !pLoginActivity.isTransUi()
                        || (pLoginActivity.isTransUi() && UiHelper.showKaiPingWeiXinFirst());
            } else {
                isGuideNewUser = false;
            }
            if (isGuideNewUser) {
                LogUtil2.log("loginGuide", "guide new user");
                launchWxLoginGuide(pLoginActivity);
            } else {
                proceedToLogin(pLoginActivity, skipQuickLogin, true, false);
            }
            return;
        }
        // shouldShowWxGuide is checked twice. This first check acts only with a relogin logout
        // type, so for other types the quick-login check runs before the guide is considered
        // again.
        if (shouldShowWxGuide(pLoginActivity)) {
            if (isReloginLogoutType()) {
                LogUtil2.log("loginGuide", "guide wx before no verify login");
                launchWxLoginGuide(pLoginActivity);
                return;
            }
        }

        if (shouldSkipVerifyLogin()) {
            LogUtil2.log("loginGuide", "guide new no no verify login");
            QuickLoginFragment.showIn(pLoginActivity);
            return;
        }

        if (shouldShowWxGuide(pLoginActivity)) {
            LogUtil2.log("loginGuide", "guide wx after no verify login");
            launchWxLoginGuide(pLoginActivity);
            return;
        }
        proceedToLogin(pLoginActivity, skipQuickLogin, true, false);
    }

    /**
     * Unlike the calls in routeLoginGuide, this passes checkPhoneNumber true and shows no loading
     * view, and skipQuickLogin becomes the lastLoginFinger flag.
     */
    public void proceedLogin(LiteAccountActivity pLoginActivity, boolean skipQuickLogin) {
        proceedToLogin(pLoginActivity, true, false, skipQuickLogin);
    }

    /**
     * Opens the account activity with page code 9, then finishes the lite activity.
     */
    public void jumpToSetSafePage(LiteAccountActivity pLoginActivity) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSetPrimaryDevice", false);
        UiHelper.toAccountActivity(pLoginActivity, 9);
        pLoginActivity.finish();
    }

    /**
     * Reads the uid saved at the last logout, then that user's saved phone, decrypting it with
     * TextCodec only when it is non-empty. PhoneLoginFragment opens only when a saved area is
     * non-empty, the last way is "LoginBySMSUI", and the phone is non-empty and valid. Any other
     * case opens SMS login.
     */
    public void jumpToLastPhoneLogin(LiteAccountActivity pLoginActivity) {
        String lastUid = PrefsHelper.getString("LOGOUT_UID_LAST_SAVE", "", "com.iqiyi.passportsdk.SharedPreferences");
        String phoneNumber = PrefsHelper.getString("SUCCESS_LOGIN_USER_PHONE", "", AccountSettings.getUserPrefsName(lastUid));
        phoneNumber = StringUtils2.isEmpty(phoneNumber)
                ? phoneNumber : TextCodec.decrypt(phoneNumber);
        String loginPage = LoginPreference.getLastLoginWay();
        if (!StringUtils2.isEmpty(PrefsHelper.getString("SUCCESS_LOGIN_USER_AREA", "", AccountSettings.getUserPrefsName(lastUid)))
                && "LoginBySMSUI".equals(loginPage)
                && !StringUtils2.isEmpty(phoneNumber) && !StringUtils2.isInvalidPhone(phoneNumber)) {
            PhoneLoginFragment.start(pLoginActivity);
        } else {
            SmsLoginFragment.start(pLoginActivity);
        }
    }

    public void openAccountDetail(LiteAccountActivity pLoginActivity, Bundle bundle) {
        // Marks the device secured and unlocked before opening page 16. Case 16 in initLoginPage
        // sets secured to false instead.
        LoginManager.getInstance().setDeviceSecured(true);
        LoginManager.getInstance().setDeviceLocked(false);
        UiHelper.toAccountActivity(pLoginActivity, 16);
        pLoginActivity.finish();
    }

    /**
     * The receiver is registered and the intent extras are copied into LoginManager before the
     * action switch, so they are already set when any page below opens.
     */
    public void initLoginPage(final LiteAccountActivity pLoginActivity, View qrCodeView, int pLoginAction) {
        FingerLoginApi.setLitePageVisible(true);
        registerSimReceiver(pLoginActivity);
        Intent intent = pLoginActivity.getIntent();
        // Both boolean extras default to true when absent.
        boolean improveSelfInfo = StringUtils2.getBooleanExtra(intent, "key_improve_selfinfo", true);
        AccountUiManager.getInstance().setAutoLogin(improveSelfInfo);
        boolean hasFingerPrint = StringUtils2.getBooleanExtra(intent, "key_check_finger", true);
        LogUtil2.log("PassportLoginUI", "user check Support finger result is : " + hasFingerPrint);
        String src = StringUtils2.getStringExtra(intent, "rpage");
        LoginManager.getInstance().setDeviceCode(src);
        LogUtil2.log("PassportLoginUI", "src_rpage:" + LoginManager.getInstance().getDeviceKey());
        LoginManager.getInstance().setTokenSecret(StringUtils2.getStringExtra(intent, "block"));
        LoginManager.getInstance().setRegionCode(StringUtils2.getStringExtra(intent, "rseat"));
        LoginManager.getInstance().setLoginFrom(StringUtils2.getStringExtra(intent, "plug"));
        // For any action other than 34, 63 and 64, the verified flag and the login listener in
        // LoginManager are reset. Those three keep them and go on to onLiteSuccess, onLiteFailed
        // or closeLiteAccountPage.
        if (pLoginAction != 34
                && pLoginAction != 63
                && pLoginAction != 64) {
            LoginManager.getInstance().setVerified(false);
            LoginManager.getInstance().setLoginListener(null);
        }
        PingbackSender.sendPageShow("pssdkhalf");
        LoginManager.getInstance().setRemoteSecure(false);
        // The action is stored through setRetryCount before the font-mode override below, so it
        // keeps the requested value rather than 65.
        LoginManager.getInstance().setRetryCount(pLoginAction);
        // elder mode replaces the requested page while logged out
        if (FontSizeHelper.isSpecialMode() && !PassportSession.isLoggedIn()) {
            pLoginAction = 65;
        }
        switch (pLoginAction) {
            case 10:
                pLoginActivity.jumpToSMSLoginPage();
                break;
            case 16:
                LoginManager.getInstance().setDeviceSecured(false);
                LoginManager.getInstance().setDeviceLocked(false);
                UiHelper.toAccountActivity(pLoginActivity, 16);
                pLoginActivity.finish();
                break;

            case 32:
                AccountUiManager.getInstance().finishLiteAccount(pLoginActivity);
                break;

            case 56:
                routeLoginGuide(pLoginActivity, false);
                break;
            case 54:
                AccountUiManager.getInstance().openLiteAccountPage(pLoginActivity);
                break;
            case 34:
                AccountUiManager.getInstance().onLiteSuccess(pLoginActivity);
                break;
            case 63:
                AccountUiManager.getInstance().onLiteFailed(pLoginActivity);
                break;
            case 64:
                AccountUiManager.getInstance().closeLiteAccountPage(pLoginActivity);
                break;

            case 65:
                pLoginActivity.jumpToElderLoginPage(pLoginActivity, true, null);
                break;
            case 27:
                // The third-party actions 27, 40 and 28 hide the QR code view, set remote secure,
                // and call the presenter only when the activity has one. qrCodeView is
                // dereferenced for these and for 35.
                qrCodeView.setVisibility(View.INVISIBLE);
                LoginManager.getInstance().setRemoteSecure(true);
                ThirdpartyLoginActions pPresenter = pLoginActivity.getThirdLoginPresenter();
                if (pPresenter != null) {
                    pPresenter.doWeixinLogin(pLoginActivity);
                }
                break;
            case 35:
                qrCodeView.setVisibility(View.INVISIBLE);
                // Clears the lite-page-visible flag that was set at the start, before trying
                // finger login.
                FingerLoginApi.setLitePageVisible(false);
                startFingerLogin(pLoginActivity);
                break;
            case 66:
                OtherLoginWayUI.show(pLoginActivity);
                break;
            case 40:
                qrCodeView.setVisibility(View.INVISIBLE);
                LoginManager.getInstance().setRemoteSecure(true);
                ThirdpartyLoginActions presenter = pLoginActivity.getThirdLoginPresenter();
                if (presenter != null) {
                    presenter.mobileAuthorize(pLoginActivity);
                }
                break;

            case 28:
                qrCodeView.setVisibility(View.INVISIBLE);
                LoginManager.getInstance().setRemoteSecure(true);
                ThirdpartyLoginActions thirdPresenter = pLoginActivity.getThirdLoginPresenter();
                if (thirdPresenter != null) {
                    thirdPresenter.doQQSdkLogin(pLoginActivity);
                }
                break;

            case 70:
                LiteReSnsLoginUI.launch(pLoginActivity);
                break;
            case 24:
                PhonePwdLoginFragment.launch(pLoginActivity);
                break;
            case 59:
                // Shows a new fragment instance under the LiteVerifyPhoneUI tag.
                new app.login.sms.PhoneLoginFragment().showInFrame(pLoginActivity, "LiteVerifyPhoneUI");
                break;

            case 55:
                SmsLoginFragment.startWithArguments(pLoginActivity,
                        StringUtils2.getBundleExtra(pLoginActivity.getIntent(), "extra_lite_bundle"));
                break;

            case 60:
                SmsLoginFragment.start(pLoginActivity);
                break;
            default:
                // Any action not listed goes through routeLoginGuide with skipQuickLogin true;
                // action 56 passes false.
                routeLoginGuide(pLoginActivity, true);
                break;
        }
    }

    /**
     * Remote secure is set on both paths. Finger login is shown when FingerLoginHelper allows it.
     * Otherwise the flow falls back to proceedToLogin with the phone check and the loading view.
     */
    public final void startFingerLogin(LiteAccountActivity activity) {
        LoginManager.getInstance().setRemoteSecure(true);
        if (FingerLoginHelper.canShowFingerLogin(activity)) {
            FingerLoginHelper.tryShowFingerLogin(activity, true);
            return;
        }
        proceedToLogin(activity, true, true, false);
    }

    public static class SingletonHolder {
        /**
         * Created when SingletonHolder is first initialized and never replaced, since the field is
         * final.
         */
        public static final LoginFlow INSTANCE = new LoginFlow();

        public static LoginFlow get() {
            return SingletonHolder.INSTANCE;
        }
    }
}
