/*
 * Hosts the account and login pages of the passport flow and picks which page to show from the
 * launching intent. onCreate reads any saved page id and calls onCreateNext, which passes the
 * start intent to onNewIntent; that method builds the layout once, reads the intent extras, lets
 * the PhoneAccountPage extension handle the intent first, and then sends mActionId to
 * handleActionWhenLogout or handleActionWhenLogin depending on login state. Page classes are
 * registered in initIUiAutoMap when the base class creates its page controller, and changeState
 * sets the title bar for each page id. State is shared through the LoginManager, LoginFlow and
 * PassportApi singletons, which onDestroy partly resets.
 */
package org.velreren.android.video.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.login.AuthorizationCall;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.StatusBarUtils;
import com.iqiyi.passportsdk.utils.JsonParamUtils;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.ResponseCallback;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.pui.login.finger.FingerLoginHelper;

import java.lang.ref.WeakReference;

import app.login2.MobileLoginUI;
import app.login2.PhoneLoginUI;
import app.login2.QrLoginFragment;
import app.login2.ResmsLoginFragment;
import app.login2.ResnsLoginFragment;
import app.login2.TelvaZoPage;
import app.login2.SmsLoginFragment;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.basecore.widget.CircleLoadingView;
import org.velreren.basecore.widget.Titlebar;
import org.velreren.video.module.api.client.IClientApi;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

import psdk.v.OWV;
import psdk.otherway.PCheckBox;
import psdk.otherway.PRL;
import psdk.otherway.PSTB;

import social.ShareInfo2;

import app.util7.AccountSettings;
import com.iqiyi.melmetor.model.QXFingerPrintBean;
import app.util7.ExceptionLogger;
import app.util7.LogUtil2;
import app.util7.LoginPreference;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import app.util7.SwitchLoginHelper;

import app.mobilelogin.MobileLoginHelper;
import app.param.LoginCodeMapper;
import app.param.XiaomiLoginHandler;
import app.api.PassportApi;
import app.login3.LoginFlow;
import app2.PassportSession;
import app2.VipUtil;
import login.LoginManager;
import login.ObjectLoginCallback;
import login.WeakLoginCallback;
import passport.ui.EmptyPhoneAccountPage;
import passport.ui.PhoneAccountPage;
import account.ui.helper.UiHelper;
import font.size.FontSizeHelper;
import app.bind.PhoneSafetyInspectionUI;
import app.modifypwd.ModifyPwdApplyUI;
import app.modifypwd.ModifyPwdEmailPage;
import app.modifypwd.ModifyPwdEntryPage;
import app.modifypwd.ModifyPwdPhonePage;
import app.modifypwd.ModifyPwdSentPage;
import app.verify.PhoneVerifyCodeUI;
import app.verify.PhoneVerifyEmailCodePage;
import app.verify.PhoneVerifyQRCodePage;
import app.verify.PhoneVerifyUpSmsUI;
import verify.VerifyDeviceH5Page;
import app.verify.VerifyDeviceUI;
import app.account.phone.BindPhoneNumberFragment;
import app.account.phone.BindPhoneWebFragment;
import app.account.phone.SetPasswordPage;
import app.account.phonebind.SetPasswordUI;
import app.account.phonebind.VerifyPhoneEntranceUI;
import finger.FingerLoginApi;
import config.AppConfigHolder;
import config.ThemeConfig;
import sns.SnsLoginPage;
import statusbar.StatusBarTint;

/**
 * Every page id used here is a UiId ordinal. These ids are passed to the base class's
 * registerUIPage, openUIPage and replaceUIPage methods, which switch pages inside the container
 * given to setMainContainer.
 */
public class PhoneAccountActivity extends PUIPageActivity {
    /**
     * The mainContainer view group. It also marks whether the layout exists: onNewIntent calls
     * setContentView and findViews only while this is null, so a second intent reuses the same
     * views.
     */
    public ViewGroup vg;
    /**
     * The action to dispatch, read from the "actionid" extra and defaulting to 1. handleBizSubId
     * can remap it, a RESULT_FAILED from the extension forces it to 7, and elder mode can turn it
     * into 65 before the logout dispatch.
     */
    private int mActionId = 1;
    /**
     * Login type read from the "loginType" extra, -1 when absent. Only isLoginAfterFailed reads
     * it, to pick the name used in the failure toast.
     */
    private int mLoginWay = -1;
    /**
     * Set from the "toastLoginFailed" extra. When true, the default logout path shows the failure
     * toast and lets judgePage choose the page instead of the last-login-way logic.
     */
    private boolean mToastLoginFailed = false;
    /**
     * -1 means no page was restored. onCreate fills this from the saved "current_page_id" before
     * onCreateNext dispatches, so the default branch of handleActionWhenLogin can reopen the same
     * page after the activity is recreated.
     */
    private int mSavedCurrentPageId = -1;
    private PRL pr_on_loading;
    /**
     * Raw string found under "biz_params" inside the reg_key JSON. Action 62 and the scan-login
     * auth step parse it as a map. handleBizSubId returns early when reg_key is empty, so in that
     * case the value from an earlier intent is kept.
     */
    private String mBizParams;
    /**
     * Created lazily by getExImpl and reused for the life of the activity.
     */
    private PhoneAccountPage mExImpl;
    private OWV mOtherWayView;
    private PSTB mSkinTitleBar;
    private TextView btn_top_right;
    /**
     * The "key_bundle" extra, replaced on every new intent and passed as page arguments by several
     * actions (for example 26, 36, 50, 51 and 61).
     */
    private Bundle mTransBundle;

    /**
     * Copies the check state of any checkbox this listener is attached to into
     * LoginFlow.setQqLogin. onDestroy sets that flag back to false.
     */
    public CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            LoginFlow.getInstance().setQqLogin(isChecked);
        }
    };

    /**
     * 注销登录
     */
    private void doLoginLogout() {
        // The only difference between the two URLs is the lang parameter, chosen by
        // isSystemLangTw. The page opens through the client bridge, and then this activity
        // finishes so it does not remain underneath the web page.
        String url = isSystemLangTw()
                ? "https://m.video.example/m/security/deleteAccount?redirect=&lang=tw&fc=baselineandroid&isHideNav=1"
                : "https://m.video.example/m/security/deleteAccount?redirect=&lang=cn&fc=baselineandroid&isHideNav=1";
        openH5LogoutPage(url);
        finish();
    }

    /**
     * 注销登录校验
     */
    private void doLogoutCheck() {
        // Same as doLoginLogout but with the check URL. Action 38 reaches it from both the
        // logged-in and the logged-out dispatch.
        String url = isSystemLangTw()
                ? "https://m.video.example/m/security/queryAndCancel?lang=tw&fc=baselineandroid&isHideNav=1"
                : "https://m.video.example/m/security/queryAndCancel?lang=cn&fc=baselineandroid&isHideNav=1";
        openH5LogoutPage(url);
        finish();
    }

    /**
     * Must run after setContentView. onNewIntent calls it once, right after the layout is
     * inflated. When the title bar view is missing, btn_top_right stays null and the code that
     * reads it checks for null.
     */
    private void findViews() {
        mSkinTitleBar = (PSTB) findViewById(R.id.skin_title_bar);
        if (mSkinTitleBar != null) {
            btn_top_right = mSkinTitleBar.getRightTv();
            mSkinTitleBar.setOnLogoClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the soft keyboard before going back, so it is not left open over the
                    // previous page.
                    UiHelper.hideSoftkeyboard(PhoneAccountActivity.this);
                    sendBackKey();
                }
            });
        }
        // The loading overlay that prePhone2 shows while the phone number is being prefetched.
        pr_on_loading = (PRL) findViewById(R.id.pr_on_loading);
        CircleLoadingView loadingView = (CircleLoadingView) findViewById(R.id.loading_view);
        ThemeConfig themeConfig = AppConfigHolder.getInstance().getThemeConfig();
        if (loadingView != null) {
            // The spinner colour comes from the theme config string, converted by
            // StringUtils2.parseColor.
            loadingView.setLoadingColor(StringUtils2.parseColor(themeConfig.loadingColor));
        }
    }

    @Override
    public int getProcessStrategy() {
        return 2;
    }

    /**
     * Uses the static PhoneAccountPage.pageCallback factory when one is set, and an
     * EmptyPhoneAccountPage otherwise. The first result is cached in mExImpl, so a factory
     * registered after the first call is never used by this activity.
     */
    private PhoneAccountPage getExImpl() {
        if (mExImpl == null) {
            PhoneAccountPage.PageFactory pageCallback = PhoneAccountPage.pageCallback;
            if (pageCallback == null) {
                mExImpl = new EmptyPhoneAccountPage(this);
            } else {
                mExImpl = pageCallback.create(this);
            }
        }
        return mExImpl;
    }

    /**
     * Runs only when a user is logged in and no account switch is in progress. Each case opens a
     * page, launches another flow or finishes. Ids with no case of their own fall to the default
     * branch, which reopens a restored page or shows UNDERLOGIN.
     */
    private void handleActionWhenLogin(int actionId) {
        switch (actionId) {
            case 2:
                // After a restore, the title bar is hidden before the personal-info page opens.
                if (mSavedCurrentPageId != -1) {
                    mSkinTitleBar.setVisibility(View.GONE);
                }
                openUIPage(UiId.EDIT_PERSONAL_INFO.ordinal(), mActionId);
                break;
            // Action 1 is also the default when the intent has no "actionid". So a plain launch
            // while logged in shows the already-logged-in toast and closes the activity.
            case 1://verify already login
                ToastUtils2.showToast(this, getString(R.string.psdk_phone_my_account_has_login));
                finish();
                break;
            case 3://bind phone
                jumpToSaftyPageToBindPhone();
                break;
            // Actions 22 and 15 both start the password change through the safety page, with
            // ModifyPwdCall type 0.
            case 22:
            case 15:
                jumpToSaftyPageToChangePwd(0);
                break;
            case 62:// EDIT NAME OR INTRO
                Bundle bundle = new Bundle();
                // The info type is read from the "QYSeparateEditInfoType" key of mBizParams. A
                // parsed 1 opens the nickname editor with KEY_EDIT_REAL_INFO_TYPE 1. Any other
                // result opens the self-intro editor with type 2.
                int infoType = StringUtils2.parseInt((String) JsonParamUtils.parseToMap(mBizParams).get("QYSeparateEditInfoType"));

                if (infoType == 1) {
                    bundle.putInt("KEY_EDIT_REAL_INFO_TYPE", 1);
                    openUIPage(UiId.EDIT_NICKNAME_INFO_PAGE.ordinal(), bundle);
                } else {
                    bundle.putInt("KEY_EDIT_REAL_INFO_TYPE", 2);
                    openUIPage(UiId.EDIT_SELFINTRO_PAGE.ordinal(), bundle);
                }
                break;
            case 6://baidu login
                // When the AccountSettings flag is on, the SNS login page is opened with a
                // ShareInfo2 whose accessToken and expireTime are fixed values. Otherwise a
                // dedicated page is opened. The logout dispatch repeats this case unchanged.
                if (AccountSettings.useSnsBaiduLogin()) {
                    ShareInfo2 shareInfo1 = new ShareInfo2();
                    shareInfo1.accessToken = "baidu";
                    shareInfo1.expireTime = 1;
                    openUIPage(UiId.SNSLOGIN.ordinal(), shareInfo1);
                } else {
                    openUIPage(UiId.BAIDU_LOGIN.ordinal());
                }
                break;
            case 36:
                openUIPage(UiId.VERIFY_SMS_CODE.ordinal(), mTransBundle);
                break;
            case 16:
                // Both device flags are cleared before the phone verification entrance opens.
                // Unlike the logout path, there is no intent flag here that can set the secured
                // flag again.
                LoginManager.getInstance().setDeviceSecured(false);
                LoginManager.getInstance().setDeviceLocked(false);
                openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
                break;
            case 50:
                openUIPage(UiId.YOUTH_APPEAL_PAGE.ordinal(), mTransBundle);
                break;
            case 51:
                openUIPage(UiId.YOUTH_VERIFY_PAGE.ordinal(), mTransBundle);
                break;
            case 19:
                Bundle modifyBundle = new Bundle();
                modifyBundle.putBoolean("isMdeviceChangePhone", true);
                openUIPage(UiId.CHANGE_PHONE.ordinal(), modifyBundle);
                break;
            case 20:
                getExImpl().onPause();
                break;
            case 18:
                jumpToSaftyPageToChangePhone();
                break;
            case 26:
                jumpToUpSmsPage(false, false, mTransBundle);
                break;
            case 37:
                doLoginLogout();
                break;
            case 38:
                doLogoutCheck();
                break;
            case 8:
                openUIPage(UiId.BIND_PHONE_H5.ordinal());
                break;
            case 14:
            case 31:
                // Actions 14 and 31 open the primary-device page with isNeedRefreshData set to
                // true.
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("isNeedRefreshData", true);
                openUIPage(UiId.PRIMARYDEVICE.ordinal(), bundle1);
                break;
            case 57:
                // true means the scan login has already happened, so the auth token is read from
                // mBizParams and the authorization activity starts at once.
                jumpToAuthPageForScanLogin(true);
                break;
            case 41:
                replaceUIPage(UiId.LOGIN_PHONE.ordinal(), null);
                break;
            case -2:
                openUIPage(UiId.UNDERLOGIN.ordinal());
                break;
            case 43:
                getExImpl().onResume();
                break;
            default:
                // Restores the page saved in onSaveInstanceState, if any. The title bar is hidden
                // only when the restored page is the personal-info page.
                if (mSavedCurrentPageId != -1) {
                    openUIPage(mSavedCurrentPageId);
                    if (mSavedCurrentPageId == UiId.EDIT_PERSONAL_INFO.ordinal()) {
                        // 只有前面是个人信息验证界面，才需要隐藏标题
                        mSkinTitleBar.setVisibility(View.GONE);
                    }
                } else {
                    openUIPage(UiId.UNDERLOGIN.ordinal());
                }
                break;
        }
    }

    /**
     * Runs when no user is logged in or an account switch is in progress. By this point the id may
     * have been remapped by initActionWhenElderModel. Ids with no case go to
     * jumpToDefaultPageWhenLogout.
     */
    private void handleActionWhenLogout(Intent intent, int actionId) {
        switch (actionId) {
            case -2:
                // Hands off to LiteAccountActivity, which finishes this activity.
                jumpToDefaultLiteLoginPage(1);
                break;
            case 6:
                if (AccountSettings.useSnsBaiduLogin()) {
                    ShareInfo2 shareInfo1 = new ShareInfo2();
                    shareInfo1.accessToken = "baidu";
                    shareInfo1.expireTime = 1;
                    openUIPage(UiId.SNSLOGIN.ordinal(), shareInfo1);
                } else {
                    openUIPage(UiId.BAIDU_LOGIN.ordinal());
                }
                break;
            case 3:
                // Replaces the current page instead of stacking a new one. true is passed as the
                // base class's second argument.
                replaceUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), true, null);
                break;
            case 4:
                // The error count is set to 3 before prePhone starts in register mode, which skips
                // comparing against the last-used phone.
                LoginManager.getInstance().setErrorCount(3);
                prePhone(true, false);
                break;
            case 9:
                openUIPage(UiId.VERIFY_DEVICE.ordinal());
                break;
            case 10:
                LogUtils2.log("AccountBaseActivity", "SMS_LOGIN");
                openUIPage(UiId.LOGIN_SMS.ordinal());
                break;
            // Actions 11, 12 and 13 open the same QR login page. They differ only in the string
            // stored through setQrLoginType just before it opens.
            case 11:
                LoginManager.getInstance().setQrLoginType("qr_login");
                openUIPage(UiId.LOGIN_QR_CODE.ordinal());
                break;
            case 12:
                LoginManager.getInstance().setQrLoginType("accguard_unprodevlogin_QR");
                openUIPage(UiId.LOGIN_QR_CODE.ordinal());
                break;
            case 13:
                LoginManager.getInstance().setQrLoginType("accguard_loggedout_QR");
                openUIPage(UiId.LOGIN_QR_CODE.ordinal());
                break;
            case 15:
                // The ModifyPwdCall type is stored on PassportApi before the entrance page opens.
                // Action 15 uses type 0 and action 48 uses type 6.
                PassportApi.getInstance().setModifyPwdCall(ModifyPwdCall.create(0));
                openUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal());
                break;
            case 16:
                jumpToVerifyPhoneEnterance(intent);
                break;
            case 26:
                jumpToUpSmsPage(false, false, mTransBundle);
                break;
            case 27:
                // Actions 27, 28 and 39 set remote-secure to true and then delegate to
                // mOtherWayView. onNewIntent creates that object just before the dispatch, so it
                // is set here.
                LoginManager.getInstance().setRemoteSecure(true);
                mOtherWayView.doFingerLogin(this, false);
                break;
            case 28:
                LoginManager.getInstance().setRemoteSecure(true);
                mOtherWayView.doQuickLogin(this);
                break;
            case 29:
                openUIPage(UiId.VERIFY_DEVICE_H5.ordinal());
                break;
            case 33:
                LogUtils2.log("AccountBaseActivity", "LOGIN_MOBILE");
                openUIPage(UiId.LOGIN_MOBILE.ordinal());
                break;
            case 36:
                openUIPage(UiId.VERIFY_SMS_CODE.ordinal(), mTransBundle);
                break;
            case 38:
                doLogoutCheck();
                break;
            case 39:
                LoginManager.getInstance().setRemoteSecure(true);
                mOtherWayView.doThirdPartyLogin(this);
                break;
            // Actions 23, 24, 30 and 41 all replace the current page with the password login page.
            case 23:
            case 24:
            case 30:
            case 41:
                replaceUIPage(UiId.LOGIN_PHONE.ordinal(), null);
                break;
            case 44:
                jumpToQrVerifyPage(false, false, mTransBundle);
                break;
            case 48:
                PassportApi.getInstance().setModifyPwdCall(ModifyPwdCall.create(6));
                openUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal());
                break;
            case 49:
                Bundle bundle = new Bundle();
                // The phone number and its encrypted flag are copied from LoginFlow into the
                // bundle for the QR verify page.
                bundle.putString("phoneNumber", LoginFlow.getInstance().getPhoneNumber());
                bundle.putBoolean("phoneEncrypt", LoginFlow.getInstance().isPhoneEncrypted());
                openUIPage(UiId.VERIFY_QR_CODE.ordinal(), bundle);
                break;
            case 52:
                // Builds a ShareInfo2 with fixed accessToken and expireTime values for the SNS
                // login page.
                ShareInfo2 shareInfo2 = new ShareInfo2();
                shareInfo2.accessToken = "apple";
                shareInfo2.expireTime = 38;
                openUIPage(UiId.SNSLOGIN.ordinal(), shareInfo2);
                break;
            case 53:
                // Action 53 hands the login to a new handler bound to this activity. No page of
                // this activity is opened.
                XiaomiLoginHandler handler = new XiaomiLoginHandler(this);
                handler.startXiaomiLogin();
                break;
            case 56://快捷登录
                // Quick login uses prePhone without register mode and without the last-phone
                // comparison.
                prePhone(false, false);
                break;
            case 57:
                jumpToAuthPageForScanLogin(false);
                break;
            case 58:
                // Reuses the shareInfo2 variable declared in case 52. All cases of a switch share
                // one scope, so the variable is assigned here rather than declared again. This
                // case also sets enabled.
                shareInfo2 = new ShareInfo2();
                shareInfo2.accessToken = "wechat";
                shareInfo2.expireTime = 29;
                shareInfo2.enabled = true;
                openUIPage(UiId.SNSLOGIN.ordinal(), shareInfo2);
                break;
            case 61:
                jumpToLoginSecVerifyPage(false, false, mTransBundle);
                break;
            case 65:
                // Action 65 is the id initActionWhenElderModel produces. It opens the same SMS
                // page as action 10 and logs a different tag.
                LogUtils2.log("AccountBaseActivity", "ELDER_LOGIN");
                openUIPage(UiId.LOGIN_SMS.ordinal());
                break;
            default:
                jumpToDefaultPageWhenLogout();
                break;
        }
    }

    /**
     * Reads the "reg_key" extra as JSON. When its "biz_params" object has a non-empty
     * "biz_sub_id", LoginCodeMapper computes a new mActionId, with the current value as the
     * fallback. onNewIntent calls this after the extension checks and before setRetryCount, so the
     * retry count stores the mapped id.
     */
    private void handleBizSubId(Intent intent) {
        String regKey = StringUtils2.getStringExtra(intent, "reg_key");
        if (TextUtils.isEmpty(regKey)) {
            return;
        }
        LogUtils2.log("AccountBaseActivity", "regKey is not empty");
        JSONObject jsonObj = null;
        try {
            // A parse failure is only logged. jsonObj stays null, and mActionId and mBizParams
            // keep their values.
            jsonObj = new JSONObject(regKey);
        } catch (JSONException e) {
            LogUtils2.logFormat("AccountBaseActivity", "new JSONObject(reg_key):%s", e.getMessage());
        }
        if (jsonObj != null) {
            JSONObject bizParams = jsonObj.optJSONObject("biz_params");
            if (bizParams != null) {
                String bizSubId = bizParams.optString("biz_sub_id");
                // mBizParams is set whenever the biz_params object exists, even if biz_sub_id is
                // empty and no remapping takes place.
                mBizParams = JsonParamUtils.readString(bizParams, "biz_params");
                if (!TextUtils.isEmpty(bizSubId)) {
                    mActionId = LoginCodeMapper.mapActionId(bizParams, bizSubId, mActionId);
                }
            }
        }
    }

    /**
     * 注册Fragment
     */
    private void initIUiAutoMap() {
        // Several ids share one class: LOGIN_PHONE, LOGIN_MAIL and LOGIN_REPWD use PhoneLoginUI,
        // LOGIN_SMS and REGISTER use SmsLoginFragment, and both VERIFY_SMS_CODE ids use
        // PhoneVerifyCodeUI. The page then behaves according to the id it was opened with.
        registerUIPage(UiId.LOGIN_PHONE.ordinal(), PhoneLoginUI.class);
        //邮箱登录
        registerUIPage(UiId.LOGIN_MAIL.ordinal(), PhoneLoginUI.class);
        //短信登录
        registerUIPage(UiId.LOGIN_SMS.ordinal(), SmsLoginFragment.class);
        registerUIPage(UiId.LOGIN_REPWD.ordinal(), PhoneLoginUI.class);
        registerUIPage(UiId.LOGIN_RESMS.ordinal(), ResmsLoginFragment.class);
        registerUIPage(UiId.LOGIN_RESNS.ordinal(), ResnsLoginFragment.class);
        //扫码登录
        registerUIPage(UiId.LOGIN_QR_CODE.ordinal(), QrLoginFragment.class);
        registerUIPage(UiId.LOGIN_MOBILE.ordinal(), MobileLoginUI.class);
        // 扫码验证
        registerUIPage(UiId.VERIFY_QR_CODE.ordinal(), PhoneVerifyQRCodePage.class);

        //第三方登录
        registerUIPage(UiId.SNSLOGIN.ordinal(), SnsLoginPage.class);

        //注册
        registerUIPage(UiId.REGISTER.ordinal(), SmsLoginFragment.class);
        registerUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), BindPhoneNumberFragment.class);
        registerUIPage(UiId.VERIFY_DEVICE.ordinal(), VerifyDeviceUI.class);
        //手机号验证
        registerUIPage(UiId.VERIFY_SMS_CODE.ordinal(), PhoneVerifyCodeUI.class);
        //手机号验证
        registerUIPage(UiId.VERIFY_SMS_CODE2.ordinal(), PhoneVerifyCodeUI.class);
        //验证新设备H5
        registerUIPage(UiId.VERIFY_DEVICE_H5.ordinal(), VerifyDeviceH5Page.class);
        //绑定手机H5
        registerUIPage(UiId.BIND_PHONE_H5.ordinal(), BindPhoneWebFragment.class);

        registerUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal(), VerifyPhoneEntranceUI.class);
        //手机号安全检查
        registerUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), PhoneSafetyInspectionUI.class);

        //邮箱验证码验证
        registerUIPage(UiId.VERIFY_EMAIL_CODE.ordinal(), PhoneVerifyEmailCodePage.class);

        //设置密码
        registerUIPage(UiId.SETTING_PWD.ordinal(), SetPasswordPage.class);
        //修改密码入口
        registerUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal(), ModifyPwdEntryPage.class);
        registerUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), ModifyPwdApplyUI.class);
        registerUIPage(UiId.MODIFY_PWD_EMAIL.ordinal(), ModifyPwdEmailPage.class);
        registerUIPage(UiId.MODIFY_PWD_PHONE.ordinal(), ModifyPwdPhonePage.class);
        registerUIPage(UiId.MODIFY_PWD_SENT.ordinal(), ModifyPwdSentPage.class);
        registerUIPage(UiId.VERIFICATION_PHONE_SETPWD.ordinal(), SetPasswordUI.class);
        //短信升级验证页面
        registerUIPage(UiId.VERIFY_UP_SMS.ordinal(), PhoneVerifyUpSmsUI.class);

        //二次验证页面
        registerUIPage(UiId.LOGIN_SECOND_VERIFY.ordinal(), TelvaZoPage.Companion.getPageClass());

        getExImpl().onDestroy();
    }

    /**
     * ColorStateList uses the first state set that matches the view's state, so the order matters.
     * Pressed comes first, so a pressed enabled button gets pressedColor. Enabled and not pressed
     * gives normalColor. The negative attribute matches a disabled button and gives disableColor.
     * The empty set is the fallback.
     */
    private void initTopRightTv() {
        ThemeConfig themeConfig = AppConfigHolder.getInstance().getThemeConfig();
        int normalColor = StringUtils2.parseColor(themeConfig.rightTextColor);
        int disableColor = StringUtils2.parseColor(themeConfig.rightTextDisabledColor);
        int pressedColor = StringUtils2.parseColor(themeConfig.rightTextPressedColor);
        int[] colors = new int[]{
                pressedColor,
                normalColor,
                disableColor,
                normalColor,
        };

        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled},
                new int[]{}
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        // btn_top_right is set only when findViews found the title bar, so this null check covers
        // layouts without one.
        if (getTopRightButton() != null) {
            getTopRightButton().setTextColor(colorStateList);
        }
    }

    /**
     * Only acts when the intent asked for the failure toast. The toast names the failed login type
     * through a string resource from PassportHelper, and then judgePage opens a login page.
     */
    private void isLoginAfterFailed() {
        if (mToastLoginFailed) {
            String loginName = getString(PassportHelper.getNameByLoginType(mLoginWay));
            ToastUtils2.showToast(this, getString(R.string.psdk_sns_login_fail, loginName));
            judgePage();
        }
    }

    /**
     * 判断当前语系
     */
    private boolean isSystemLangTw() {
        String sysLan = PassportSession.getSdkConfig().getLanguage();
        // Calling equals on the literal avoids a null check, so a null language, like any value
        // other than "zh_TW", selects the cn URLs.
        return "zh_TW".equals(sysLan);
    }

    /**
     * The re-login SMS page needs both a stored phone number and an area code. If either is empty,
     * the default page is used. Example: phone set, area code set, last way "login_last_by_finger"
     * opens LOGIN_RESMS with mTransBundle.
     */
    private void judgePage() {
        UserInfo info = PassportSession.getUserInfo();
        if (!StringUtils2.isEmpty(info.getUserPhoneNum()) && !StringUtils2.isEmpty(info.getAreaCode())) {
            String loginMethod = LoginPreference.getLastLoginWay();
            if ("LoginBySMSUI".equals(loginMethod) || "login_last_by_finger".equals(loginMethod)) {
                openUIPage(UiId.LOGIN_RESMS.ordinal(), mTransBundle);
            } else {
                openUIPage(UiId.LOGIN_SMS.ordinal());
            }
        } else {
            jumpToDefaultPage();
        }
    }

    /**
     * Two steps. With false, an AuthLoginCallback is registered so that a successful login calls
     * this method again with true. With true, the token is read from mBizParams and an
     * AuthorizationCall with action 6 is built; an empty token finishes the activity without
     * starting anything.
     */
    private void jumpToAuthPageForScanLogin(boolean isScanResult) {
        if (!isScanResult) {
            LoginManager.getInstance().setUiCallback(new AuthLoginCallback(this));
        } else {
            String token = (String) JsonParamUtils.parseToMap(mBizParams).get("token");
            if (StringUtils2.isEmpty(token)) {
                LogUtils2.log("AccountBaseActivity", "token for auth is empty, so finish");
                finish();
                return;
            }
            AuthorizationCall authorizationCall = new AuthorizationCall();
            authorizationCall.action = 6;
            authorizationCall.token = token;
            // The same AuthorizationCall object is stored on LoginManager and also put in the
            // intent under INTENT_LOGINCALL.
            LoginManager.getInstance().setAuthorizationCall(authorizationCall);
            Intent intent = new Intent();
            // The target activity is named by a string, so a rename of that class is caught only
            // at run time, not by the compiler.
            intent.setClassName(getPackageName(), "org.velreren.android.video.ui.account.zalvofen.AuthorizationActivity");
            intent.putExtra("INTENT_LOGINCALL", authorizationCall);
            startActivity(intent);
            finish();
        }
    }

    /**
     * The lite login activity gets "rpage" set to the LoginManager device key, or to getRpage()
     * when the key is empty. This activity then finishes, so only the lite screen remains.
     */
    private void jumpToDefaultLiteLoginPage(int actionId) {
        Bundle bundle = new Bundle();
        if (StringUtils2.isEmpty(LoginManager.getInstance().getDeviceKey())) {
            bundle.putString("rpage", getRpage());
        } else {
            bundle.putString("rpage", LoginManager.getInstance().getDeviceKey());
        }
        LiteAccountActivity.show(this, actionId, bundle);
        finish();
    }

    private void jumpToDefaultPage() {
        // PassportHelper decides whether SMS login or password login is the default page.
        if (PassportHelper.isSmsLoginDefault()) {
            openUIPage(UiId.LOGIN_SMS.ordinal());
        } else {
            openUIPage(UiId.LOGIN_PHONE.ordinal());
        }
    }

    /**
     * isLoginAfterFailed already opens a page when the toast flag is set, so the last-login-way
     * choice below runs only without it. Example: a last way of "LoginByQRCodeUI" opens the QR
     * page. A recorded SNS login opens LOGIN_RESNS. Anything else goes to prePhone with the
     * last-phone comparison.
     */
    private void jumpToDefaultPageWhenLogout() {
        isLoginAfterFailed();
        if (!mToastLoginFailed) {
            String loginMethod = LoginPreference.getLastLoginWay();
            if ("LoginByQRCodeUI".equals(loginMethod)) {
                openUIPage(UiId.LOGIN_QR_CODE.ordinal());
            } else if (ResponseCallback.hasLastSnsLogin()) {
                openUIPage(UiId.LOGIN_RESNS.ordinal());
            } else {
                prePhone(false, true);
            }
        }
    }

    /**
     * 跳转到手机号安全检验页
     */
    private void jumpToSaftyPageToBindPhone() {
        // The safety page receives page_action_vcode 2 for binding a phone. The change-phone flow
        // uses 12 and the change-password flow uses 11.
        Bundle bundle1 = new Bundle();
        bundle1.putString("email", VipUtil.getEmail());
        bundle1.putInt("page_action_vcode", 2);

        LoginManager.getInstance().setPhoneLogin(true);

        openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle1);
    }

    /**
     * 跳转到手机号安全检验页
     */
    private void jumpToSaftyPageToChangePhone() {
        Bundle bundle1 = new Bundle();
        String safePhone = VipUtil.getPhone();
        String areaCode = VipUtil.getAreaCode();//区号
        String email = VipUtil.getEmail();
        bundle1.putString("phoneNumber", safePhone);
        bundle1.putString("areaCode", areaCode);
        bundle1.putString("email", email);
        bundle1.putInt("page_action_vcode", 12);
        LoginManager.getInstance().setPhoneLogin(true);

        openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle1);
    }

    private void jumpToSaftyPageToChangePwd(int modifyPwdType) {

        // The ModifyPwdCall is stored on PassportApi before the safety page opens.
        PassportApi.getInstance().setModifyPwdCall(ModifyPwdCall.create(modifyPwdType));

        Bundle bundle1 = new Bundle();
        String safePhone = VipUtil.getPhone();
        String email = VipUtil.getEmail();
        String areaCode = VipUtil.getAreaCode();//区号
        bundle1.putString("phoneNumber", safePhone);
        bundle1.putString("email", email);
        bundle1.putString("areaCode", areaCode);
        bundle1.putInt("page_action_vcode", 11);

        openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle1);
    }

    /**
     * 跳转到验证新设备页
     */
    private void jumpToVerifyNewDevicePage() {
        // Reached through jumpToPageId with the special id 6001. isSetPrimaryDevice is false here.
        Bundle bundle1 = new Bundle();
        bundle1.putBoolean("isSetPrimaryDevice", false);
        openUIPage(UiId.VERIFY_DEVICE.ordinal(), bundle1);
    }

    /**
     * Both device flags are cleared first. The secured flag is then set only when the boolean
     * extra keyed "AccountBaseActivity" is true, so a missing extra leaves both flags false.
     */
    private void jumpToVerifyPhoneEnterance(Intent intent) {
        LoginManager.getInstance().setDeviceSecured(false);
        LoginManager.getInstance().setDeviceLocked(false);

        if (intent.getBooleanExtra("AccountBaseActivity", false)) {
            LoginManager.getInstance().setDeviceSecured(true);
        }
        openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
    }

    /**
     * The order matters. Fingerprint support and the window setup come first, then onNewIntent
     * with the start intent inflates the layout and dispatches the first action, and only after
     * that is the activity listener told the activity was created.
     */
    private void onCreateNext() {
        FingerLoginApi.setFingerEnabled(true);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // The flag is added only on API 24 (N) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        QXFingerPrintBean.init();
        onNewIntent(getIntent());
        PassportSession.getClientBridge().getActivityListener().onActivityCreated(this);
    }

    /**
     * @param isRegister         当前是否是注册逻辑
     * @param checkLastUserPhone 是否需要比对上次登录的手机号
     */
    private void onPrefetchMobileSuccess(boolean isRegister, boolean checkLastUserPhone) {
        // The mobile login page opens directly when registering, when no comparison is asked for,
        // or when there is no last phone. Otherwise the formatted last phone must equal
        // LoginManager's region, or the last value must contain "@". On a mismatch, a pingback is
        // sent and judgePage chooses the page.
        final String lastUserPhone = PassportSession.getUserInfo().getUserPhoneNum();

        if (isRegister || !checkLastUserPhone || StringUtils2.isNullOrBlank(lastUserPhone)) {
            openUIPage(UiId.LOGIN_MOBILE.ordinal(), null);
        } else {
            boolean isOnSameISP = UiHelper.getFormatNumber("", lastUserPhone).equals(LoginManager.getInstance().getRegion())
                    || (!TextUtils.isEmpty(lastUserPhone) && lastUserPhone.contains("@"));
            if (isOnSameISP) {
                openUIPage(UiId.LOGIN_MOBILE.ordinal(), null);
            } else {
                PingbackSender.sendPingback(LoginManager.getInstance().getSecondaryType(), 2, 7, "");
                judgePage();
            }
        }
    }

    /**
     * isUpScreen selects replaceUIPage, which also receives checkLoginName. Otherwise openUIPage
     * adds the page and checkLoginName is not used.
     */
    private void openFullPageById(int pageId, boolean isUpScreen, boolean checkLoginName, Bundle bundle) {
        if (isUpScreen) {
            replaceUIPage(pageId, checkLoginName, bundle);
        } else {
            openUIPage(pageId, bundle);
        }
    }

    /**
     * Asks the client bridge to open a web view with no title.
     */
    private void openH5LogoutPage(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "webview");
        bundle.putString("title", null);
        bundle.putString("url", url);
        PassportSession.getClientBridge().openPage(bundle);
    }

    /**
     * When no number has been prefetched yet, the loading overlay is shown and a prefetch runs
     * with a 3000 ms timeout. Both callbacks log the elapsed time and hide the overlay. Failure
     * opens REGISTER in register mode and judgePage otherwise. An earlier prefetch skips straight
     * to onPrefetchMobileSuccess.
     */
    private void prePhone2(final boolean isRegister, final boolean checkLastUserPhone) {
        if (!MobileLoginHelper.hasPrefetched()) {

            pr_on_loading.setVisibility(View.VISIBLE);
            final long startTime = System.currentTimeMillis();
            MobileLoginHelper.prefetchPhone(PhoneAccountActivity.this,
                    3000L,
                    new Callback<String>() {
                        @Override
                        public void onFail(Object e) {
                            LogUtils2.logFormat("AccountBaseActivity", "prefetch phone fail time is %d", System.currentTimeMillis() - startTime);
                            pr_on_loading.setVisibility(View.GONE);
                            if (isRegister) {
                                openUIPage(UiId.REGISTER.ordinal());
                            } else {
                                judgePage();
                            }
                        }

                        @Override
                        public void onSuccess(String result) {
                            LogUtils2.logFormat("AccountBaseActivity", "prefetch phone success time is %d", System.currentTimeMillis() - startTime);
                            pr_on_loading.setVisibility(View.GONE);
                            onPrefetchMobileSuccess(isRegister, checkLastUserPhone);
                        }
                    });

        } else {
            onPrefetchMobileSuccess(isRegister, checkLastUserPhone);
        }
    }

    /**
     * Runs on every onStart, and only when StringUtils2.isHostPackage is true. Any Throwable from
     * the module lookup or the call is caught and logged, so a missing module cannot crash
     * onStart.
     */
    private void showPrivateDialog() {
        if (!StringUtils2.isHostPackage(PhoneAccountActivity.this)) {
            LogUtils2.log("AccountBaseActivity", "not examplevideo package ,so not check");
            return;
        }

        try {
            ModuleManager.getModule("qiyi_client", IClientApi.class).onVerifyPrivatePermission(this);
        } catch (Throwable e) {
            ExceptionLogger.printStackTrace(e);
        }
    }

    /**
     * Called on each page change. The right button is hidden and made unclickable first, so a page
     * that needs it must show it again. Title 0 hides the bar, as for the SNS and H5 pages. Ids
     * without a branch keep the current title.
     */
    @Override
    public void changeState(int state) {
        if (btn_top_right != null) {
            btn_top_right.setVisibility(View.GONE);
            btn_top_right.setClickable(false);
        }

        if (state == UiId.LOGIN_PHONE.ordinal()) {
            setTopTitle(R.string.psdk_phonelogintitle);
        } else if (state == UiId.LOGIN_MAIL.ordinal()) {
            setTopTitle(R.string.psdk_phonelogintitle);
        } else if (state == UiId.LOGIN_SMS.ordinal() || state == UiId.REGISTER.ordinal()) {
            // In the special font mode, the SMS and register pages show the phone-login title
            // instead.
            if (FontSizeHelper.isSpecialMode()) {
                setTopTitle(R.string.psdk_phonelogintitle);
            } else {
                setTopTitle(R.string.psdk_login_or_register);
            }
        } else if (state == UiId.LOGIN_RESMS.ordinal()) {
            setTopTitle(R.string.psdk_phone_my_account_login_sms);
        } else if (state == UiId.LOGIN_RESNS.ordinal()) {
            setTopTitle(R.string.psdk_title_my_account_relogin);
        } else if (state == UiId.LOGIN_QR_CODE.ordinal()) {
            setTopTitle(R.string.psdk_title_my_account_scan_login);
        } else if (state == UiId.LOGIN_MOBILE.ordinal() || state == UiId.LOGIN_REPWD.ordinal()) {
            setTopTitle(R.string.psdk_title_my_account_mobile_login);
        } else if (state == UiId.VERIFY_QR_CODE.ordinal()) {
            setTopTitle(R.string.psdk_title_my_account_authorization);
        } else if (state == UiId.UNDERLOGIN.ordinal()) {
            setTopTitle(R.string.psdk_phone_my_setting_account_management);
        } else if (state == UiId.SNSLOGIN.ordinal()) {
            setTopTitle(0);
        } else if (state == UiId.BAIDU_LOGIN.ordinal()) {
            setTopTitle(0);
        } else if (state == UiId.VERIFY_DEVICE_H5.ordinal()) {
            setTopTitle(0);
        } else if (state == UiId.BIND_PHONE_H5.ordinal()) {
            setTopTitle(0);
        } else if (state == UiId.BIND_PHONE_NUMBER.ordinal()) {
            setTopTitle(R.string.psdk_title_bind_phone_number);
        } else if (state == UiId.VERIFY_DEVICE.ordinal()) {
            setTopTitle(R.string.psdk_title_my_account_device_grant);
        } else if (state == UiId.PRIMARYDEVICE.ordinal()) {
            setTopTitle(R.string.psdk_phone_my_account_user_device);
        } else if (state == UiId.ONLINE_DEVICE.ordinal()) {
            setTopTitle(R.string.psdk_onlie_device);
        } else if (state == UiId.PHONENUMBER.ordinal()) {
            setTopTitle(R.string.psdk_phone_my_account_primarydevice_phone);
        } else if (state == UiId.EDIT_PERSONAL_INFO.ordinal()) {
            setTopTitle(R.string.psdk_personal_edit_info);
        } else if (state == UiId.EDIT_NICKNAME_INFO_PAGE.ordinal()) {
            setTopTitle(R.string.psdk_editinfo_set_nickname);
        } else if (state == UiId.EDIT_SELFINTRO_PAGE.ordinal()) {
            setTopTitle(R.string.psdk_editinfo_set_intro);
        } else if (state == UiId.VERIFY_SMS_CODE.ordinal() || state == UiId.VERIFY_SMS_CODE2.ordinal()) {
            if (FontSizeHelper.isSpecialMode()) {
                setTopTitle(R.string.psdk_phonelogintitle);
            } else {
                setTopTitle(R.string.psdk_title_verify_phone);
            }
        } else if (state == UiId.SETTING_PWD.ordinal()) {
            setTopTitle(R.string.psdk_title_setting_pwd);
        } else if (state == UiId.CHANGE_PHONE.ordinal()) {
            setTopTitle(R.string.psdk_title_change_phone);
        } else if (state == UiId.MODIFY_PWD_ENTRANCE.ordinal()) {
            setTopTitle(R.string.psdk_modify_pwd_title);
        } else if (state == UiId.MODIFY_PWD_APPLY.ordinal()) {
            setTopTitle(R.string.psdk_modify_pwd_title);
        } else if (state == UiId.MODIFY_PWD_EMAIL.ordinal()) {
            setTopTitle(R.string.psdk_modify_pwd_title);
        } else if (state == UiId.MODIFY_PWD_PHONE.ordinal()) {
            setTopTitle(R.string.psdk_modify_pwd_title);
        } else if (state == UiId.MODIFY_PWD_SENT.ordinal()) {
            setTopTitle(R.string.psdk_modify_pwd_title);
        } else if (state == UiId.VERIFICATION_PHONE_ENTRANCE.ordinal()) {
            setTopTitle(R.string.psdk_verification_phone_entrance_title);
        } else if (state == UiId.VERIFICATION_PHONE_SETPWD.ordinal()) {
            setTopTitle(R.string.psdk_login_success);
        } else if (state == UiId.VERIFY_PHONE_NUM.ordinal()) {
            setTopTitle(R.string.psdk_modify_phone_num_title);
        } else if (state == UiId.INSPECT_SAFE_PAGE.ordinal()) {
            setTopTitle(R.string.psdk_title_my_account_safety_inspection);
        } else if (state == UiId.VERIFY_EMAIL_CODE.ordinal()) {
            setTopTitle(R.string.psdk_inspect_enter_email_code);
        } else if (state == UiId.YOUTH_APPEAL_PAGE.ordinal()) {
            setTopTitle(R.string.psdk_youth_appeal_title);
        } else if (state == UiId.YOUTH_VERIFY_PAGE.ordinal()) {
            setTopTitle(R.string.psdk_youth_identity_verify_title);
        } else if (state == UiId.VERIFY_UP_SMS.ordinal()) {
            setTopTitle(R.string.psdk_sms_btn_use_up);
        } else if (state == UiId.SECURITY_CENTER.ordinal()) {
            setTopTitle(R.string.psdk_security_center);
        } else if (state == UiId.LOGIN_SECOND_VERIFY.ordinal()) {
            // These two pages use the String overload, which always shows the title bar.
            setTopTitle("\u5b89\u5168\u6821\u9a8c");
        } else if (state == UiId.CHANGE_BIND_PHONE_PAGE.ordinal()) {
            setTopTitle("\u4fee\u6539\u624b\u673a\u53f7");
        }

        super.changeState(state);
    }

    @Override
    public void finish() {
        // Every finish, including the ones inside this activity's helpers, calls this extension
        // hook before the activity closes.
        getExImpl().onCreate();
        super.finish();
    }

    @Override
    public void jumpToNewDevicePage(boolean isUpScreen, boolean slideUp, boolean isAnim, Bundle bundle) {
        // isUpScreen chooses between the H5 device verification page and the native one. The other
        // flags go to openFullPageById.
        int page = isUpScreen ? UiId.VERIFY_DEVICE_H5.ordinal() : UiId.VERIFY_DEVICE.ordinal();
        openFullPageById(page, slideUp, isAnim, bundle);
    }

    @Override
    public void jumpToPageId(int page, boolean isUpScreen, boolean slideUp, Bundle bundle) {
        // Page id 6001 is handled here and opens the new-device page with isSetPrimaryDevice
        // false. All other ids go to the base class.
        if (page == 6001) {
            jumpToVerifyNewDevicePage();
        } else {
            super.jumpToPageId(page, isUpScreen, slideUp, bundle);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The extension receives every activity result after the base class has handled it.
        getExImpl().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The lite-login flag is cleared and night mode is updated before the first dispatch. The
        // saved page id must be read before onCreateNext, because the dispatch that uses it runs
        // inside that call.
        super.onCreate(savedInstanceState);
        StringUtils2.setupActivity(this);
        StatusBarUtils.init(this);

        LoginFlow.getInstance().setLiteLogin(false);
        // 更新夜间模式
        StringUtils2.updateNightMode();
        if (savedInstanceState != null) {
            mSavedCurrentPageId = savedInstanceState.getInt("current_page_id", -1);
        }
        onCreateNext();
    }

    /**
     * Resets the shared singletons: the retry count goes to -1 and the QQ, offline-mode and
     * modify-password trigger values are cleared. The pending login-failure callback is sent, and
     * mOtherWayView is released when it exists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterStatusBarSkin("AccountBaseActivity");
        LoginManager.getInstance().setRetryCount(-1);
        LoginFlow.getInstance().setQqLogin(false);
        LoginFlow.getInstance().setOfflineMode(false);
        // When the user callback is an ObjectLoginCallback and a user is now logged in, the UI
        // callback is cleared and the result is set to RESULT_OK.
        if (LoginManager.getInstance().getUserCallback() instanceof ObjectLoginCallback && PassportSession.isLogin()) {
            LoginManager.getInstance().setUiCallback(null);
            setResult(Activity.RESULT_OK);
        }
        if (LoginFlow.getInstance().isWaitingResult() && LoginFlow.getInstance().getResultCallback() != null) {
            // The pending callback is kept in a local variable and cleared from LoginFlow before
            // onFail("cancel") runs, so it is delivered once even if onFail calls back into
            // LoginFlow.
            Callback<String> callback = LoginFlow.getInstance().getResultCallback();
            LoginFlow.getInstance().setDeviceLocked(false);
            LoginFlow.getInstance().setResultCallback(null);
            if (callback != null) {
                callback.onFail("cancel");
            }
        }
        PassportHelper.sendLoginFailedCallback();
        if (mOtherWayView != null) {
            mOtherWayView.release();
        }
        PassportApi.getInstance().setModifyPwdTrigger(0);
    }

    /**
     * Handles both the start intent (called from onCreateNext) and later intents. When either
     * extension check returns RESULT_SUCCESS, the method returns before any LoginManager field is
     * set, before mOtherWayView is created and before dispatch. RESULT_FAILED forces action 7 and
     * processing goes on.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        recoreScheme(intent);
        if (vg == null) {
            setContentView(R.layout.psdk_main_phone_user_root);
            findViews();
            vg = (ViewGroup) findViewById(R.id.mainContainer);
            setMainContainer(vg);
            registerStatusBarSkin("AccountBaseActivity");
            initTopRightTv();
        }
        LoginManager.getInstance().setRemoteSecure(false);
        // Each new intent resets remote-secure to false and reads the action again, so nothing
        // from the previous dispatch carries over into these fields.
        mActionId = StringUtils2.getIntExtra(intent, "actionid", 1);
        //当前登录失败的方式
        mLoginWay = StringUtils2.getIntExtra(intent, "loginType", -1);
        //登录方式失败后，判断是否需要toast的提示
        mToastLoginFailed = StringUtils2.getBooleanExtra(intent, "toastLoginFailed", false);

        boolean checkFinger = StringUtils2.getBooleanExtra(intent, "key_check_finger", true);
        LogUtil2.log("AccountBaseActivity", "user check Support finger result is : " + checkFinger);
        // Fingerprint init is scheduled unless the intent sets "key_check_finger" to false. The
        // default is true.
        if (checkFinger) {
            FingerLoginHelper.scheduleFingerInit();
        }
        mTransBundle = StringUtils2.getBundleExtra(intent, "key_bundle");
        int ret = getExImpl().handleIntent(intent);
        if (ret == PhoneAccountPage.RESULT_SUCCESS) {
            return;
        }
        if (ret == PhoneAccountPage.RESULT_FAILED) {
            mActionId = 7;
        }

        ret = getExImpl().checkIntent(intent);
        if (ret == PhoneAccountPage.RESULT_SUCCESS) {
            return;
        }
        if (ret == PhoneAccountPage.RESULT_FAILED) {
            mActionId = 7;
        }
        // The device code is overwritten only when "rpage" is non-empty. The four setters below
        // always overwrite, even when an extra is absent.
        if (!StringUtils2.isEmpty(StringUtils2.getStringExtra(intent, "rpage"))) {
            LoginManager.getInstance().setDeviceCode(StringUtils2.getStringExtra(intent, "rpage"));
        }
        LoginManager.getInstance().setTokenSecret(StringUtils2.getStringExtra(intent, "block"));
        LoginManager.getInstance().setRegionCode(StringUtils2.getStringExtra(intent, "rseat"));
        LoginManager.getInstance().setLoginFrom(StringUtils2.getStringExtra(intent, "plug"));
        LoginManager.getInstance().setLoginType(StringUtils2.getIntExtra(intent, "requestCode", 0));
        handleBizSubId(intent);
        // Stores the final action id, after the reg_key mapping, as the retry count. onDestroy
        // resets it to -1.
        LoginManager.getInstance().setRetryCount(mActionId);
        // A new instance is created for every dispatched intent. The logout cases 27, 28 and 39
        // use it.
        mOtherWayView = new OWV(this);

        // During an account switch, the logout dispatch is used even though a user is still logged
        // in. The elder-mode remap applies only on this path.
        if (!PassportSession.isLogin() || SwitchLoginHelper.records.isSwitching()) {
            mActionId = initActionWhenElderModel(mActionId);
            handleActionWhenLogout(intent, mActionId);
        } else {
            handleActionWhenLogin(mActionId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore it into mSavedCurrentPageId.
        outState.putInt("current_page_id", getCurrentPageId());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The private-permission check runs each time the activity becomes visible.
        showPrivateDialog();
    }

    /**
     * 动态注册状态栏的皮肤
     */
    public void registerStatusBarSkin(String activityName) {
        StatusBarTint.with(this).statusBarView(R.id.status_bar_mask).init();
        StatusBarTint.with(this).statusBarDarkFont(!StringUtils2.isDarkMode());
    }

    /**
     * 标题动态切换
     */
    public void setTopTitle(int resId) {
        Titlebar titleBar = mSkinTitleBar;
        if (titleBar == null) return;
        if (resId == 0) {
            titleBar.setTitle(null);
            mSkinTitleBar.setVisibility(View.GONE);
        } else {
            titleBar.setTitle(resId);
            mSkinTitleBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the text and always makes the bar visible.
     */
    public void setTopTitle(String title) {
        mSkinTitleBar.setTitle(title);
        mSkinTitleBar.setVisibility(View.VISIBLE);
    }

    /**
     * 取消状态栏皮肤
     */
    public void unRegisterStatusBarSkin(String activityName) {
        // Releases the tint set up in registerStatusBarSkin. onDestroy calls it.
        StatusBarTint.with(this).destroy();
    }

    /**
     * 针对老年用户，登录入口都修改为用验证码登录
     * @param actionId  scheme携带的actionId
     */
    private int initActionWhenElderModel(int actionId) {
        if (FontSizeHelper.isSpecialMode() && (actionId == 10
                || actionId == 6
                || actionId == 23
                || actionId == 33 || actionId == 24
                || actionId == 1 || actionId == 25)) {
            actionId = 65;
        }
        return actionId;
    }

    /**
     * 记录启动登录页的scheme
     */
    private void recoreScheme(Intent intent) {
        StringUtils2.recordScheme(intent);
    }

    /**
     * Static and holding only a weak reference, so LoginManager keeping this callback does not
     * keep the activity alive. Each method does nothing once the activity has been collected.
     */
    public static class AuthLoginCallback extends WeakLoginCallback {
        public WeakReference<PhoneAccountActivity> accountActivityRef;

        public AuthLoginCallback(PhoneAccountActivity phoneAccountActivity) {
            accountActivityRef = new WeakReference<>(phoneAccountActivity);
        }

        @Override
        public void onLoginFailed() {
            if (accountActivityRef.get() != null) {
                accountActivityRef.get().finish();
            }
        }

        @Override
        public void onLoginSuccess() {
            if (accountActivityRef.get() != null) {
                // A successful login starts the token step. That step reads the token from
                // mBizParams and finishes the activity whether or not the token is empty.
                accountActivityRef.get().jumpToAuthPageForScanLogin(true);
            }
        }
    }

    /**
     * Relies on mSkinTitleBar having been found in findViews.
     */
    public ImageView getTopLeftBackBtn() {
        return mSkinTitleBar.getLogoView();
    }

    /**
     * 目前的协议选择按钮
     */
    public void initSelectIcon(PCheckBox icon) {
        // A null icon is ignored. Otherwise the box mirrors LoginFlow's protocol-checked flag.
        if (icon == null) return;
        icon.setChecked(LoginFlow.getInstance().isProtocolChecked());
    }

    public TextView getTopRightButton() {
        return btn_top_right;
    }

    @Override
    public void jumpToEditInfoPage(boolean isUpScreen, boolean slideUp, Bundle bundle) {
        // The methods below map an interface jump to a fixed page id, via openFullPageById or
        // replaceUIPage.
        openFullPageById(UiId.EDIT_PERSONAL_INFO.ordinal(), isUpScreen, slideUp, bundle);
    }

    @Override
    public void jumpToElderLoginPage(Context context, boolean isUpScreen, Bundle bundle) {
        // The elder login always replaces the current page with the SMS login page. isUpScreen is
        // passed as the base class's second argument.
        replaceUIPage(UiId.LOGIN_SMS.ordinal(), isUpScreen, bundle);
    }

    @Override
    public void jumpToLoginSecVerifyPage(boolean isUpScreen, boolean slideUp, Bundle bundle) {
        openFullPageById(UiId.LOGIN_SECOND_VERIFY.ordinal(), isUpScreen, slideUp, bundle);
    }

    @Override
    public void jumpToPrimaryDevicePage(boolean isUpScreen, boolean slideUp, Bundle bundle) {
        openFullPageById(UiId.PRIMARYDEVICE.ordinal(), isUpScreen, slideUp, bundle);
    }

    @Override
    public void jumpToQrLoginPage(boolean isUpScreen, boolean slideUp, Bundle bundle) {
        openFullPageById(UiId.LOGIN_QR_CODE.ordinal(), isUpScreen, slideUp, bundle);
    }

    @Override
    public void jumpToQrVerifyPage(boolean isUpScreen, boolean slideUp, Bundle bundle) {
        openFullPageById(UiId.VERIFY_QR_CODE.ordinal(), isUpScreen, slideUp, bundle);
    }

    @Override
    public void jumpToSaftyInspectPage(boolean isUpScreen, boolean slideUp, Bundle bundle) {
        openFullPageById(UiId.INSPECT_SAFE_PAGE.ordinal(), isUpScreen, slideUp, bundle);
    }

    @Override
    public void jumpToSetPwdPage(boolean isUpScreen, boolean slideUp, Bundle bundle) {
        openFullPageById(UiId.SETTING_PWD.ordinal(), isUpScreen, slideUp, bundle);
    }

    @Override
    public void jumpToSmsVerifyPage(Context context, int pageId, boolean isUpScreen, Bundle bundle) {
        // Always replaces with VERIFY_SMS_CODE, whatever value the pageId argument has.
        replaceUIPage(UiId.VERIFY_SMS_CODE.ordinal(), isUpScreen, bundle);
    }

    @Override
    public void jumpToSmsVerifyUIPage(boolean isUpScreen, boolean slideUp, Bundle bundle) {
        openFullPageById(UiId.VERIFY_SMS_CODE.ordinal(), isUpScreen, slideUp, bundle);
    }

    @Override
    public void jumpToUnderLoginPage(boolean clearTop, boolean checkLoginName, Bundle bundle) {
        // Here clearTop is the flag that makes openFullPageById replace the page instead of
        // stacking it.
        openFullPageById(UiId.UNDERLOGIN.ordinal(), clearTop, checkLoginName, bundle);
    }

    @Override
    public void jumpToUpSmsPage(boolean isUpScreen, boolean slideUp, Bundle bundle) {
        openFullPageById(UiId.VERIFY_UP_SMS.ordinal(), isUpScreen, slideUp, bundle);
    }

    @Override
    public void jumpToVerifyPhonePage(int from, boolean isUpScreen, boolean slideUp, Bundle bundle) {
        openFullPageById(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal(), isUpScreen, slideUp, bundle);
    }

    @Override
    public void onUIPageControllerCreate() {
        // The base class calls this hook when its page controller is created, which registers
        // every page class before any openUIPage call.
        initIUiAutoMap();
    }

    /**
     * Sends the click pingback, then uses the prefetch flow when MobileLoginHelper supports this
     * device. Otherwise it opens REGISTER in register mode and judgePage in any other case.
     * Example: prePhone(true, false) on an unsupported device opens REGISTER.
     */
    public void prePhone(boolean isRegister, boolean checkLastUserPhone) {
        PingbackSender.sendClick("psprt_thirdbtn");
        if (MobileLoginHelper.isSupported(PhoneAccountActivity.this)) {
            prePhone2(isRegister, checkLastUserPhone);
        } else {
            if (isRegister) {
                openUIPage(UiId.REGISTER.ordinal());
            } else {
                judgePage();
            }
        }
    }
}
