/*
 * Abstract base fragment for a phone-and-password login page. Subclasses supply the area code,
 * area name, phone number and an alternate-login fragment, and this class wires up the password
 * field, the protocol checkbox and the buttons. A login tap clears tokens and sends the
 * credentials through a LoginPresenter created in onViewCreated, which answers through the
 * LoginView callbacks here. Verification tokens come back either as activity results or through
 * LoginTokenCallback, and both paths resubmit the same credentials with the token. Most callbacks
 * return early when the fragment is not added.
 */
package app.login2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.utils.ErrorPingback;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.PasswordPrefs;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.passportsdk.utils.TokenVerifier;
import com.iqiyi.pui.login.finger.FingerLoginHelper;

import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;

import psdk.v.OWV;
import psdk.otherway.PCheckBox;

import app.passport2.VipInfoHelper;
import app.login4.AuthInfo2;
import app.util7.AccountSettings;
import app.util7.ActionReporter;
import com.iqiyi.melmetor.model.QXFingerPrintBean;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import app.dialog2.DialogHelper;
import account.ui.helper.UiHelper;
import account.verify.DeviceVerifyHelper;
import account2.PrefsHelper;
import app2.PassportSession;
import codec.TextCodec;
import app.api.PassportApi;
import login.LoginCredentialsService;
import login.LoginManager;
import login.LoginPresenter;
import login.LoginView;
import dispatch.ActivityResultDispatcher;
import app.login3.LoginFlow;

public abstract class PwdLoginBase extends BaseLoginFragment implements View.OnClickListener, LoginView {

    /**
     * Read again on every submit, including token retries, so the text present at retry time is
     * what gets sent.
     */
    public EditText pwdEdit;
    /**
     * Stays null when the layout has no protocol checkbox; initViews checks for that before wiring
     * it.
     */
    public PCheckBox protocolCheckBox;
    public TextView loginView;
    public TextView helpView;
    public ImageView deleteImg;
    /**
     * Set in onViewCreated; doLogin, loginWithToken and onActivityResult all call it without a
     * null check.
     */
    public LoginCredentialsService loginPresenter;

    /**
     * Alternate-login view; it is given every activity result and is released in onDestroyView.
     */
    public OWV otherWayView;

    /**
     * Needs mContentView to be the inflated view, so it runs only after onViewCreated assigns it.
     * It casts mActivity to PhoneAccountActivity for the protocol checkbox listener and icon.
     */
    public void initViews() {
        otherWayView = mContentView.findViewById(R.id.other_way_view);
        otherWayView.setFragment(getOtherWayFragment());
        helpView = mContentView.findViewById(R.id.tv_help);

        loginView = mContentView.findViewById(R.id.tv_login);
        pwdEdit = mContentView.findViewById(R.id.et_pwd);
        protocolCheckBox = mContentView.findViewById(R.id.psdk_cb_protocol_info);
        if (protocolCheckBox != null) {
            protocolCheckBox.setOnCheckedChangeListener(((PhoneAccountActivity) mActivity).onCheckedChangeListener);
            ((PhoneAccountActivity) mActivity).initSelectIcon(protocolCheckBox);
        }
        CheckBox checkBox = mContentView.findViewById(R.id.cb_show_passwd);
        TextView forgetView = mContentView.findViewById(R.id.tv_forget_pwd);
        deleteImg = mContentView.findViewById(R.id.img_delete_b);
        StringUtils2.setIconDrawable(deleteImg, R.drawable.psdk_close_gray_icon_dark, R.drawable.psdk_close_gray_icon);

        loginView.setOnClickListener(this);

        // The help and forget-password entries are shown only when the profile API enables them. A
        // disabled entry gets no click listener and is hidden along with the line_help view.
        if (PassportSession.getProfileApi().isHelpEnabled()) {
            helpView.setOnClickListener(this);
        } else {
            mContentView.findViewById(R.id.line_help).setVisibility(View.GONE);
            helpView.setVisibility(View.GONE);
        }

        if (PassportSession.getProfileApi().isForgetPwdEnabled()) {
            forgetView.setOnClickListener(this);
        } else {
            mContentView.findViewById(R.id.line_help).setVisibility(View.GONE);
            forgetView.setVisibility(View.GONE);
        }

        deleteImg.setOnClickListener(this);
        // Switches between visible and masked password input, keeps the cursor at the end of the
        // text and saves the choice in PasswordPrefs. The visibility pingback is sent only when
        // the box is turned on.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                PingbackSender.sendClick("psprt_swvisi", getRpage());
                pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            pwdEdit.setSelection(pwdEdit.getText().length());
            PasswordPrefs.setShowPassword(isChecked);
        });
        // The listener is attached first. If the box starts unchecked and the saved value is true,
        // setChecked(true) fires the listener, which sends the pingback and writes the same
        // preference back.
        boolean showPwd = PasswordPrefs.isShowPassword();
        if (showPwd) {
            pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        checkBox.setChecked(showPwd);
        checkBox.setOnClickListener(this);
    }

    /**
     * Order matters: mContentView must be set before initViews looks up views, and the presenter
     * must exist before a click can reach doLogin. Then the login listener is told the page was
     * shown, with the host's intent and rpage.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        mContentView = v;
        loginPresenter = new LoginPresenter(this);
        initViews();
        PassportSession.getAccountService().getLoginListener().onLoginPageShow(mActivity.getIntent(), getRpage());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast throws ClassCastException if the host is any other activity; the page methods
        // called later rely on it.
        mActivity = (PhoneAccountActivity) context;

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_login) {
            // Consent is read from LoginFlow, not from the checkbox, so the button works even in
            // layouts without the checkbox.
            if (LoginFlow.getInstance().isProtocolChecked()) {
                // Disabled to block repeat taps while the request runs; dismissLoading enables it
                // again.
                setLoginButtonEnabled(false);
                doLogin();
            } else {
                UiHelper.hideSoftkeyboard(mActivity);
                // The reminder toast is anchored to the protocol checkbox.
                ToastUtils2.showAnchoredToast(mActivity, protocolCheckBox, R.string.psdk_not_select_protocol_info);
            }
        } else {
            if (id == R.id.tv_help) {
                PingbackSender.sendClick("psprt_help", getRpage());
                PassportSession.getAccountService().openHelp(mActivity);
            } else {
                if (id == R.id.tv_forget_pwd) {
                    onForgetPwd();
                } else if (id == R.id.img_delete_b) {
                    // Clears only the password; the phone number comes from the subclass.
                    pwdEdit.setText(null);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (otherWayView != null) {
            otherWayView.release();
        }
    }

    /**
     * Only the "LoginByPhoneUI" page tag selects ModifyPwdCall type 1; every other tag selects
     * type 0. The call is stored on PassportApi before the modify-password entrance page opens.
     */
    public final void onForgetPwd() {
        PingbackSender.sendClick("psprt_findpwd", getRpage());
        UiHelper.hideSoftkeyboard(mActivity);
        switch (getPageTag()) {
            case "LoginByPhoneUI":
                PassportApi.getInstance().setModifyPwdCall(ModifyPwdCall.create(1));
                openModifyPwd();
                break;
            default:
                PassportApi.getInstance().setModifyPwdCall(ModifyPwdCall.create(0));
                openModifyPwd();
                break;
        }
    }

    public final void openModifyPwd() {
        mActivity.openUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal());
    }

    public abstract Fragment getOtherWayFragment();

    public abstract String getAreaCode();

    public abstract String getAreaName();

    public abstract String getPhoneNumber();


    /**
     * Clears all stored tokens before a fresh attempt, then sends the click and start reports and
     * submits the area code, phone and current password text. The result arrives later through the
     * LoginView callbacks.
     */
    public final void doLogin() {
        PassportHelper.clearAllTokens();
        PingbackSender.sendClick("login_btn", getRpage());
        ActionReporter.reportLoginStart(getRpage(), "ppwd");
        loginPresenter.loginWithCredentials(getAreaCode(),
                getPhoneNumber(), pwdEdit.getText().toString());

        UiHelper.hideSoftkeyboard(mActivity);
    }

    /**
     * Resubmits the same credentials together with a verification token; LoginTokenRunnable
     * reaches it through loginWithTokenOf.
     */
    public final void loginWithToken(String token) {
        loginPresenter.loginWithCredentialsAndCode(getAreaCode(), getPhoneNumber(), pwdEdit.getText().toString(), token);
    }

    /**
     * Posts the toast to the main handler so callers on any thread can use it, and uses the
     * application context.
     */
    public final void showLoginFailure() {
        StringUtils2.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils2.showToast(mActivity.getApplicationContext(), R.string.psdk_login_failure);
            }
        });
    }

    /**
     * Static helpers that give LoginTokenCallback and LoginTokenRunnable access to this fragment's
     * instance methods.
     */
    public static void loginWithTokenOf(PwdLoginBase base, String token) {
        base.loginWithToken(token);
    }

    public static void showLoginFailureOf(PwdLoginBase base) {
        base.showLoginFailure();
    }

    public static String getRpageForFailure(PwdLoginBase base) {
        return base.getRpage();
    }

    /**
     * Request codes 2 and 3 with RESULT_OK resubmit the login with the "token" extra, which stays
     * null when there is no data intent. Code 7000 goes to ActivityResultDispatcher with any
     * result code, and code 102 with RESULT_OK runs onLoginSuccess. Whichever branch ran,
     * otherWayView also receives the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (((requestCode == 2) || (requestCode == 3)) && resultCode == Activity.RESULT_OK) {
            String token = null;
            if (data != null) {
                token = data.getStringExtra("token");
            }
            loginPresenter.loginWithCredentialsAndCode(getAreaCode(),
                    getPhoneNumber(), pwdEdit.getText().toString(), token);
        } else {
            if (requestCode == 7000) {
                ActivityResultDispatcher.dispatch(mActivity, resultCode, data);
            } else if (resultCode == Activity.RESULT_OK && requestCode == 102) {
                onLoginSuccess();
            }
        }
        if (otherWayView != null) {
            otherWayView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Puts the phone number under both "to_verify_account" and "phoneNumber", adds the area fields
     * and security=true, and opens page 6100. It runs for code P00159 and for auth status 3.
     */
    public final void jumpToSecurityVerify() {
        Bundle bundle = new Bundle();
        bundle.putString("to_verify_account", getPhoneNumber());
        bundle.putString("phoneNumber", getPhoneNumber());
        bundle.putString("areaCode", getAreaCode());
        bundle.putString("areaName", getAreaName());
        bundle.putBoolean("security", true);
        mActivity.jumpToPageId(6100, false, false, bundle);
    }

    /**
     * Reports the code as an error pingback first, then reacts to the server code. Unknown codes
     * show the message with the code appended: msg "error" with code "P00001" shows
     * "error(P00001)".
     */
    public final void handleLoginCode(String code, String msg) {
        ErrorPingback.reportErrorCode(getRpage(), new String[]{code});
        switch (code) {
            case "P00108":
                //帐号不存在
                PingbackSender.sendClick("psprt_go2reg", "al_noreg");
                ToastUtils2.showToast(mActivity, R.string.psdk_account_not_register);
                // Fills the register page with the number that failed to log in, plus the
                // isBaseLine flag.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isBaseLine", true);
                bundle.putString("areaCode", getAreaCode());
                bundle.putString("areaName", getAreaName());
                bundle.putString("phoneNumber", getPhoneNumber());
                mActivity.openUIPage(UiId.REGISTER.ordinal(), bundle);
                break;
            case "P00117":
                PingbackSender.sendShow("al_ronpwd");
                ToastUtils2.showMessage(mActivity, msg);
                break;
            case "P00119":
                PingbackSender.sendShow("al_fgtpwd");
                // P00119 uses the default wrong-password text, while P00125 shows the server's
                // message; both tag their clicks with "al_fgtpwd".
                showPwdWrongDialog(null, "al_fgtpwd");
                break;
            case "P00125":
                PingbackSender.sendShow("al_fgtpwd");
                showPwdWrongDialog(msg, "al_fgtpwd");
                break;
            case "P00159":
                //安全事件
                jumpToSecurityVerify();
                break;
            case "P02040":
                // Hands P02040 to ActivityResultDispatcher with the current page and the value 1.
                ActivityResultDispatcher.handleErrorCode(mActivity, mActivity.getCurrentUIPage(), code, 1);
                break;
            default:
                ToastUtils2.showMessage(mActivity, msg + "(" + code + ")");
                break;

        }
    }

    public PCheckBox getProtocolCheckBox() {
        return protocolCheckBox;
    }

    /**
     * Three-button dialog. The first button opens SMS login with the area code and name, and adds
     * the phone only when StringUtils2 accepts it for that area code. The second goes to
     * forget-password, and cancel only sends a pingback; pingbackValue tags all three clicks.
     */
    public final void showPwdWrongDialog(String failMsg, final String pingbackValue) {
        // A null message falls back to the default wrong-password text.
        if (failMsg == null) {
            failMsg = mActivity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_text);
        }
        final PwdLoginBase base = this;
        DialogHelper.showWrongPasswordDialog(mActivity, failMsg, mActivity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_btn1), (view) -> {
            PingbackSender.sendClick("psprt_go2sl", pingbackValue);
            Bundle bundle = new Bundle();
            bundle.putString("areaCode", base.getAreaCode());
            bundle.putString("areaName", base.getAreaName());
            if (StringUtils2.isValidAreaPhone(base.getAreaCode(), base.getPhoneNumber())) {
                bundle.putString("phoneNumber", getPhoneNumber());
            }
            mActivity.openUIPage(UiId.LOGIN_SMS.ordinal(), bundle);
        }, mActivity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_btn2), (view) -> {
            PingbackSender.sendClick("lost_pwd", pingbackValue);
            onForgetPwd();
        }, mActivity.getString(R.string.psdk_btn_cancel), (view) -> {
            PingbackSender.sendClick("psprt_cncl", pingbackValue);
        });
    }

    @Override
    public void showLoading() {
        // Presenter callbacks are skipped once the fragment is no longer added to its activity.
        if (!isAdded()) {
            return;
        }

        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_login));
    }

    @Override
    public void dismissLoading() {
        if (!isAdded()) {
            return;
        }
        // Re-enables the login button that onClick disabled, then hides the loading bar.
        setLoginButtonEnabled(true);
        mActivity.dismissLoadingBar();
    }

    @Override
    public void onShowLoginError(String code, String msg) {
        if (!isAdded()) {
            return;
        }

        handleLoginCode(code, msg);
    }

    /**
     * Steps that need no attached UI run before the isAdded check: resetting the SNS login type,
     * the pingback, the listener, the toast, and, while a session exists, saving the phone and
     * area code for the uid. After the check the next step is chosen: the must-change-password tip
     * when LoginManager reports cleared, then a bind-phone page when binding is needed, otherwise
     * onLoginFinished.
     */
    @Override
    public void onLoginSuccess() {
        LoginFlow.getInstance().setSnsLoginType(0);
        PingbackSender.sendShow("mbapwdlgnok");
        PassportSession.getAccountService().getLoginListener().onLoginSuccess();
        ToastUtils2.showMessage(mActivity, mActivity.getString(R.string.psdk_login_success));
        if (PassportSession.isLogin()) {
            String uid = PassportSession.getCurrentUser().getLoginResponse().getUserId();
            if (StringUtils2.isNotEmpty(getPhoneNumber()) && !StringUtils.isEmpty(uid)) {
                // Each value is saved only when both it and the uid are non-empty. The phone
                // passes through TextCodec.encode and goes into the prefs file named for this uid.
                PrefsHelper.setString("SUCCESS_LOGIN_USER_PHONE", TextCodec.encode(getPhoneNumber()),
                        AccountSettings.getUserPrefsName(uid));
            }
            if (StringUtils2.isNotEmpty(getAreaCode()) && !StringUtils.isEmpty(uid)) {
                AccountSettings.saveAreaCode(uid, getAreaCode());
            }
        }

        if (!isAdded()) {
            return;
        }

        UiHelper.hideSoftkeyboard(mActivity);
        if (LoginManager.getInstance().isCleared()) {
            showMustChangePwdTip();
        } else if (PassportHelper.isNeedToBindPhoneAfterLogin()) {
            // The H5 bind page is chosen when the email is activated, otherwise the native
            // bind-phone page; either one replaces the current page.
            if (VipInfoHelper.isEmailActivated()) {
                mActivity.replaceUIPage(UiId.BIND_PHONE_H5.ordinal(), true, null);
            } else {
                mActivity.replaceUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), true, null);
            }
        } else {
            onLoginFinished();
        }
    }

    /**
     * A null authInfo does nothing. Status 3 goes to security verify. Otherwise action 11 verifies
     * the token with the value from QXFingerPrintBean.getDfp and continues in LoginTokenCallback,
     * and any other action opens slide inspection with the token and the values 3 and 0.
     */
    @Override
    public void onShowVerify(AuthInfo2 authInfo) {
        if (!isAdded()) {
            return;
        }
        if (authInfo != null) {
            if (authInfo.getStatus() == 3) {
                jumpToSecurityVerify();
            } else {
                int action = authInfo.getAction();
                String token = authInfo.getToken();
                LogUtils2.debug("AbsPwdLoginUI-->", "onP00223 token received");
                if (action == 11) {
                    String dfp = QXFingerPrintBean.getDfp();
                    TokenVerifier.verifyToken(mActivity, token, dfp,
                            new LoginTokenCallback(this, token));
                } else {
                    UiHelper.toSlideInspection(mActivity, mActivity.getCurrentUIPage(), 3, authInfo.getToken(), 0);
                }
            }
        }
    }

    @Override
    public void onShowNetworkError() {
        if (!isAdded()) {
            return;
        }
        // Sends the timeout pingback and then asks the user to retry.
        PingbackSender.sendClick("psprt_timeout", getRpage());
        ToastUtils2.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
    }

    /**
     * A retry count of -2 replaces the page with UNDERLOGIN; any other value starts the default
     * fingerprint registration guide. There is no isAdded check here.
     */
    @Override
    public void goNextLoginStep() {
        if (LoginManager.getInstance().getRetryCount() == -2) {
            mActivity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        } else {
            FingerLoginHelper.guideFingerRegisterDefault(mActivity);
        }
    }

    @Override
    public void onShowToast(String msg) {
        if (!isAdded()) {
            return;
        }
        // Shows a fixed alert built only from string resources.
        DialogHelper.showAlertDialog(mActivity,
                getString(R.string.psdk_verification_phone_entrance_title),
                getString(R.string.psdk_system_preserve),

                getString(R.string.psdk_phone_my_account_cancel),
                getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }, true);
    }

    @Override
    public void onShowProtect(String code) {
        if (!isAdded()) {
            return;
        }
        // The phone is saved in activity.PassportSession before the protect page opens, so that page can read
        // it.
        LoginFlow.getInstance().setProtectPhone(getPhoneNumber());
        // Passes the server code and this page's rpage to the protect page.
        PassportHelper.showLoginProtectPage(mActivity, code, getRpage());
    }

    /**
     * Null-safe so it can run before initViews has set loginView.
     */
    public void setLoginButtonEnabled(boolean enabled) {
        if (loginView != null) {
            loginView.setEnabled(enabled);
        }
    }

    @Override
    public void onLoginTelvaZo(String mobile, String netPhone) {
        // Unlike most callbacks here, it runs without an isAdded check.
        new DeviceVerifyHelper(mActivity).handleCodeDefault(mobile, netPhone);
    }

    @Override
    public void onNewDeviceH5() {
        if (!isAdded()) {
            return;
        }
        PingbackSender.sendClick("psprt_P00803", getRpage());
        UiHelper.hideSoftkeyboard(mActivity);
        mActivity.openUIPage(UiId.VERIFY_DEVICE_H5.ordinal());
    }

    @Override
    public void onShowPhoneVerify() {
        if (!isAdded()) {
            return;
        }
        PingbackSender.sendClick("psprt_P00807", getRpage());
        UiHelper.hideSoftkeyboard(mActivity);
        // Sets the LoginManager device flags to locked and not secured before opening the phone
        // verification entrance.
        LoginManager.getInstance().setDeviceSecured(false);
        LoginManager.getInstance().setDeviceLocked(true);
        mActivity.openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
    }

    @Override
    public void onNewDevice() {
        if (!isAdded()) {
            return;
        }
        PingbackSender.sendClick("psprt_P00801", getRpage());
        UiHelper.hideSoftkeyboard(mActivity);
        PassportHelper.showLoginNewDevicePage(mActivity, getRpage());
    }

    /**
     * Retry counts 7, 17 and 30 close the activity straight away. Any other count shows the
     * must-change dialog, whose first button stores ModifyPwdCall type 5 and replaces the page
     * with the modify-password entrance, and whose second button closes the activity.
     */
    public final void showMustChangePwdTip() {
        if (LoginManager.getInstance().getRetryCount() == 7 ||
                LoginManager.getInstance().getRetryCount() == 17 ||
                LoginManager.getInstance().getRetryCount() == 30) {
            mActivity.finish();
        } else {
            DialogHelper.showMustChangeDialog(mActivity,
                    getString(R.string.psdk_phone_my_account_mustchangepsw0),
                    getString(R.string.psdk_phone_my_account_mustchangepsw),
                    getString(R.string.psdk_phone_my_account_mustchangepsw1),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //修改密码框
                            PingbackSender.sendClick("CoAttack_tip_chgpwd", "CoAttack_tip");
                            PassportApi.getInstance().setModifyPwdCall(ModifyPwdCall.create(5));
                            mActivity.replaceUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal(), true, null);
                        }
                    },
                    getString(R.string.psdk_phone_my_account_mustchangepsw3),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //退出登录页
                            PingbackSender.sendClick("CoAttack_tip_cancel", "CoAttack_tip");
                            mActivity.finish();
                        }
                    });
            // The show pingback is sent right after the dialog is requested.
            PingbackSender.sendShow("CoAttack_tip");
        }
    }
}
