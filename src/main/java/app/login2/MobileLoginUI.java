/*
 * Runs a one-tap login page that signs in with the phone number the device exposes, with SMS or
 * password login as fallbacks. onViewCreated creates a ThirdLoginPresenter given this fragment,
 * binds the views, shows the detected number and avatar, passes the activity intent to the account
 * service, and reports a prefetch start. Tapping submit calls mobileAuthorize, but a
 * PhoneAccountActivity host first requires the protocol box to be agreed. The shared error count
 * in LoginManager picks both the page name used for reporting and which page a failed login opens
 * next.
 */
package app.login2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.LoginEventListener;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.PassportUtils;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.pui.login.finger.FingerLoginHelper;

import app.mobilelogin.MobileLoginHelper;
import app.toast2.DialogHelper;
import app.util7.ActionReporter;
import app.util7.LoginErrorReporter;
import app.util7.LoginPreference;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import account.ui.helper.UiHelper;
import account.verify.DeviceVerifyHelper;
import app2.PassportSession;
import login.LoginManager;
import dispatch.ActivityResultDispatcher;
import telvazo.TelvaZoManager;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.dialog.ThirdLoginPresenter;
import org.velreren.android.video.ui.account.util.PassportHelper;

import psdk.v.OWV;
import psdk.otherway.PCheckBox;
import psdk.otherway.PDV;
import app.login3.LoginFlow;

/**
 * 本机号码一键登录页面
 */
public class MobileLoginUI extends BaseLoginFragment implements View.OnClickListener, LoginEventListener {
    public TextView reloginNameText;
    public ThirdLoginPresenter loginPresenter;
    public TextView protocolText;
    public OWV otherWayView;
    public PDV avatarIcon;
    /**
     * Looked up in initViews; onClick anchors the not-agreed toast to this box.
     */
    public PCheckBox protocolCheckBox;

    @Override
    public void goNextLoginStep() {
        // The default of 1 applies when the intent has no "actionid". Only -2 opens the
        // under-login page; any other value shows the fingerprint registration guide.
        final int actionId = hostActivity.getIntent().getIntExtra("actionid", 1);
        if (actionId == -2) {
            hostActivity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        } else {
            FingerLoginHelper.guideFingerRegisterDefault(hostActivity);
        }
    }

    public void initViews() {
        avatarIcon = (PDV) rootView.findViewById(R.id.phone_avatar_icon);
        reloginNameText = (TextView) rootView.findViewById(R.id.tv_relogin_name);
        TextView submitView = (TextView) rootView.findViewById(R.id.tv_submit);
        TextView changeLoginView = (TextView) rootView.findViewById(R.id.tv_chg_login);
        protocolText = (TextView) rootView.findViewById(R.id.psdk_tv_protocol);
        protocolCheckBox = (PCheckBox) rootView.findViewById(R.id.psdk_cb_protocol_info);
        // The box is tagged with whatever getRpage returns at this moment, which depends on the
        // current error count.
        protocolCheckBox.setRPage(getRpage());
        if (hostActivity instanceof PhoneAccountActivity) {
            if (protocolCheckBox != null) {
                // The listener and icon setup are attached only when the host is a
                // PhoneAccountActivity; other hosts leave the box without them.
                protocolCheckBox.setOnCheckedChangeListener(((PhoneAccountActivity) hostActivity).onCheckedChangeListener);
                ((PhoneAccountActivity) hostActivity).initSelectIcon(protocolCheckBox);
            }
        }
        submitView.setOnClickListener(this);
        // The submit button starts enabled because no typed input gates one-tap login.
        submitView.setEnabled(true);
        changeLoginView.setOnClickListener(this);
        otherWayView = (OWV) rootView.findViewById(R.id.other_way_view);
        otherWayView.setFragment(this);
    }

    /**
     * Formats the current user's area code and number, then compares the result with
     * LoginManager.getRegion(), which is also the text shown as the name. The user's last icon is
     * used only when the two strings are exactly equal and the icon URI is non-empty; otherwise
     * the default image is shown. For example, the same number formatted differently from
     * getRegion() still gets the default avatar.
     */
    public final void showLinkedPhone() {
        UserInfo info = PassportSession.getCurrentUser();
        //第一步，找出当前登录用户的手机号
        String formatNumber = UiHelper.getFormatNumber(info.getAreaCode(), info.getUserPhoneNum());
        //第二步，找出当前拉起到的手机号，与数据源用户对比
        String loginPhone = LoginManager.getInstance().getRegion();
        //第三步，手机号一致，使用用户头像，不一致，采用默认头像
        if (formatNumber.equals(loginPhone)) {
            if (!StringUtils2.isEmpty(info.getLastIcon())) {
                avatarIcon.setImageURI(Uri.parse(info.getLastIcon()));
            } else {
                avatarIcon.setImageResource(R.drawable.psdk_my_main_login_img);
            }
        } else {
            avatarIcon.setImageResource(R.drawable.psdk_my_main_login_img);
        }
        reloginNameText.setText(loginPhone);
        PassportHelper.buildMobileLinkedProtocolText(hostActivity, protocolText);
    }

    @Override
    public void onBeforeLogin() {
        // onCancel dismisses this loading bar, and the failure path calls onCancel.
        hostActivity.showLoginLoadingBar(getString(R.string.psdk_loading_login));
    }

    @Override
    public void onNetworkFailure(String code, String msg) {
        app.dialog2.DialogHelper.showNetworkError(hostActivity);
    }

    @Override
    public void onLoginFailedWithCode(int retry, String code, String msg) {
        // The loading bar is dismissed first, so no failure branch below leaves it showing.
        onCancel();
        LoginErrorReporter.getInstance().reportError(code, msg, "oneKey_auth");
        ActionReporter.reportLoginFailure(getRpage());

        LogUtils2.log("LoginByMobileUI", "onThirdLoginFailed");
        // If the dispatcher consumes the code, this method stops here with no toast and no page
        // change.
        if (ActivityResultDispatcher.handleErrorCode(hostActivity, hostActivity.getCurrentUIPage(), code, 13)) {
            return;
        }
        // Codes that TelvaZoManager supports go to device verification instead of the toast and
        // page switch.
        if (TelvaZoManager.instance.isSupportedCode(code)) {
            new DeviceVerifyHelper(hostActivity).handleCodeDefault(code, msg);
        } else {
            if (StringUtils2.isEmpty(msg)) {
                // An empty message falls back to the generic one-tap failure string.
                msg = hostActivity.getString(R.string.psdk_mobile_login_failed);
            }
            ToastUtils2.showToast(hostActivity, msg);
            int errorCount = LoginManager.getInstance().getErrorCount();
            // An error count of exactly 3 opens registration. Any other count opens SMS or
            // password login, chosen by PassportHelper.isSmsLoginDefault.
            if (errorCount == 3) {//第三次跳到注册页面
                hostActivity.replaceUIPage(UiId.REGISTER.ordinal(), true, null);
            } else {
                if (PassportHelper.isSmsLoginDefault()) { // 引导验证码登录
                    hostActivity.replaceUIPage(UiId.LOGIN_SMS.ordinal(), true, null);
                } else {
                    hostActivity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), true, null);
                }
            }
        }
    }
    @Override
    public void onRedirect(String url) {
        PassportHelper.showLoginProtectPage(hostActivity, url, getRpage());
    }

    @Override
    public void onComplete() {
        PassportHelper.showLoginNewDevicePage(hostActivity, getRpage());
    }

    @Override
    public void onCancel() {
        hostActivity.dismissLoadingBar();
    }

    @Override
    public void onFinish() {
        // Marks the device as secured and unlocked in LoginManager before the phone verification
        // entrance opens.
        LoginManager.getInstance().setDeviceSecured(true);
        LoginManager.getInstance().setDeviceLocked(false);
        hostActivity.openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
    }

    @Override
    public String getRpage() {
        // The page name follows the shared error count: 1 gives quick_login2, 2 gives
        // quick_login3, 3 gives quick_login4, and 0, negative values or anything above 3 give
        // quick_login1. The same count decides the registration jump in onLoginFailedWithCode.
        int errorCount = LoginManager.getInstance().getErrorCount();
        if (errorCount == 1) {
            return "quick_login2";
        } else if (errorCount == 2) {
            return "quick_login3";
        } else if (errorCount == 3) {
            return "quick_login4";
        }
        return "quick_login1";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sets mobile login action 1 and reports a prefetch cancel, then swaps in SMS or
            // password login. It returns true, so the key is consumed even when hostActivity is
            // null and no page changes.
            PassportUtils.setMobileLoginAction(1);
            stopFingerLogin();

            if (PassportHelper.isSmsLoginDefault()) { // 根据开关状态引导：验证码登录
                if (hostActivity != null) {
                    hostActivity.replaceUIPage(UiId.LOGIN_SMS.ordinal(), true, null);
                }
            } else { // 账号密码登录
                if (hostActivity != null) {
                    hostActivity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), true, null);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public String getPageName() {
        return "LoginByMobileUI";
    }

    @Override
    public int getLayoutResId() {
        // The session token is set to this page's name each time the layout id is requested.
        LoginManager.getInstance().setSessionToken("LoginByMobileUI");
        return R.layout.psdk_login_mobile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 7000 goes only to ActivityResultDispatcher; every other result goes to the
        // other-way view's login-result handler when that view exists.
        if (requestCode == 7000) {
            ActivityResultDispatcher.dispatch(hostActivity, resultCode, data);
        } else if (otherWayView != null) {
            otherWayView.onLoginActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onLoginStatusChanged(int type) {
        // Stores the login type in LoginFlow and, as a string, in preferences before the success
        // toast and the fingerprint guide.
        LoginFlow.getInstance().setSnsLoginType(type);
        LoginPreference.saveLastLoginType(String.valueOf(type));

        ToastUtils2.showToast(hostActivity, hostActivity.getString(R.string.psdk_login_success));
        FingerLoginHelper.guideFingerRegisterDefault(hostActivity);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_submit) { //一键登录
            if (hostActivity instanceof PhoneAccountActivity) {
                // Only PhoneAccountActivity hosts enforce agreement; with any other host, one-tap
                // login goes ahead without the check.
                if (!LoginFlow.getInstance().isProtocolChecked()) {
                    ToastUtils2.showAnchorToast(hostActivity, protocolCheckBox, R.string.psdk_not_select_protocol_info);
                    return;
                }
            }
            // Action 0 marks a one-tap attempt, while back press sets 1.
            PassportUtils.setMobileLoginAction(0);
            loginPresenter.mobileAuthorize(hostActivity);

        } else if (viewId == R.id.tv_chg_login) { //其他登录方式
            PingbackSender.sendClick("psprt_other", getRpage());
            if (PassportHelper.isSmsLoginDefault()) { // 引导验证码登录
                hostActivity.replaceUIPage(UiId.LOGIN_SMS.ordinal(), true, null);
            } else { // 引导账号密码登录
                hostActivity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), true, null);
            }
            // The prefetch cancel is reported after the replacement page has been requested.
            stopFingerLogin();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The other-way view is released only if initViews found it.
        if (otherWayView != null) {
            otherWayView.release();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        rootView = view;
        // Order matters: the presenter exists before any submit click can reach onClick, and
        // showLinkedPhone uses the avatar and text views that initViews looks up.
        loginPresenter = new ThirdLoginPresenter(this);
        initViews();
        showLinkedPhone();

        // The activity intent is handed over together with the QR login type held by LoginManager.
        PassportSession.getAccountService().getIntentHandler().handleIntent(hostActivity.getIntent(), LoginManager.getInstance().getQrLoginType());
        afterViewCreated();
        //指纹登录
        if (hostActivity instanceof PhoneAccountActivity) {
            initFingerLogin((PhoneAccountActivity) hostActivity);
        }
        // The prefetch start is reported for every host, while initFingerLogin runs only for a
        // PhoneAccountActivity.
        startFingerLogin();
    }

    public final void initFingerLogin(PhoneAccountActivity phoneActivity) {
        FingerLoginHelper.tryShowFingerLogin(phoneActivity, true);                        // 指纹登录
    }

    public PCheckBox getProtocolCheckBox() {
        return protocolCheckBox;
    }

    /**
     * Reports a prefetch cancel through MobileLoginHelper; called on back press and when switching
     * to another login method.
     */
    public final void stopFingerLogin() {
        MobileLoginHelper.reportPrefetchCancel();
    }

    public final void startFingerLogin() {
        MobileLoginHelper.reportPrefetchStart();
    }

    @Override
    public void onVerifyDeviceH5() {
        hostActivity.openUIPage(UiId.VERIFY_DEVICE_H5.ordinal());
    }

    @Override
    public void onSuccessWithToken(String token, String message) {
        // Shows the given message in an error alert with a null listener.
        DialogHelper.showErrorAlert(hostActivity, message, null);
    }
}
