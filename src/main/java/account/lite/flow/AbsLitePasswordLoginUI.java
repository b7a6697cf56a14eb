/*
 * Runs a password login page for the lite login flow. It shows a phone-or-email field and a
 * password field, enables the login button only when both pass their checks, and sends the
 * credentials to a LoginPresenter. createContentView2 sets the order: inflate, read arguments and
 * create the presenter, find views, bind listeners, then load the region. The presenter answers
 * through the LoginView callbacks here, and each returns early once the fragment is detached.
 * PassportSession holds shared state: the saved phone, the masked-number flags and the flag read
 * by isQqLogin, which mirrors the protocol checkbox and gates every login attempt.
 */
package account.lite.flow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.utils.AccountCheckConfig;
import com.iqiyi.passportsdk.utils.ErrorPingback;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.MaskUtils;
import com.iqiyi.passportsdk.utils.NameValidator;
import com.iqiyi.passportsdk.utils.ResponseCallback;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.passportsdk.utils.TokenVerifier;
import com.iqiyi.pui.lite.LiteOtherLoginView;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;

import psdk.otherway.PCheckBox;
import psdk.otherway.PEyeCheckBox;
import psdk.otherway.PLL;

import account.ui.helper.UiHelper;
import account.verify.DeviceVerifyHelper;
import app.login3.LoginFlow;
import activity.PassportSession;
import app.dialog2.DialogHelper;
import app.api.PassportApi;
import app.dialog2.DialogHelper;
import app.login.sms.SmsLoginFragment;
import app.login4.AuthInfo2;
import app.passport2.VipInfoHelper;
import app.util7.AccountSettings;
import app.util7.ActionReporter;
import com.iqiyi.melmetor.model.QXFingerPrintBean;
import app.util7.LoginErrorReporter;
import app.util7.LoginPreference;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import dispatch.ActivityResultDispatcher;
import login.LoginCredentialsService;
import login.LoginManager;
import login.LoginPresenter;
import login.LoginView;
import watcher.SimpleTextWatcher;

/**
 * Abstract base: the non-final methods such as inflateLayout, initViews, getRpage and closePage
 * are the points subclasses can override; the final ones hold the form and login logic.
 */
public abstract class AbsLitePasswordLoginUI extends LiteLoginBaseFragment implements
        View.OnClickListener, LoginView {

    /**
     * Enabled only while the password is non-empty and isPhoneValid passes; disabled during a
     * submission and re-enabled by dismissLoading or a network failure.
     */
    public TextView loginButton;
    /**
     * 区号
     */
    public String areaCode;
    /**
     * 区域
     */
    public TextView regionText;
    /**
     * 协议框布局
     */
    public PLL protocolLayout;
    public EditText pwdEdit;
    /**
     * 密码已输入标记
     */
    public boolean inputValid;
    public ImageView pwdClearButton;
    public EditText phoneEdit;
    /**
     * Created in initArguments before any listener is bound, so every click path can use it.
     */
    public LoginCredentialsService presenter;
    /**
     * Read from the "show_type" argument, 0 when absent; isSimpleShowType compares it with 1.
     */
    public int showType;
    public ImageView phoneClearButton;
    public PCheckBox protocolCheckBox;
    public String areaName;
    public View forgetPwdView;
    /**
     * Turned off when the phone field is prefilled with a masked number, so focus changes no
     * longer toggle the clear button; clearPhoneInput turns it back on.
     */
    public boolean focusCheckEnabled = true;
    public View rootView;


    /**
     * Routes a verification request: type 3 goes to SMS verification, scene 11 verifies the token
     * in place, and anything else opens slide inspection with request code 1502, whose result
     * returns through onActivityResult.
     */
    @Override
    public void onShowVerify(AuthInfo2 event) {
        if (!isAdded() || event == null) {
            return;
        }

        if (event.getVerifyType() == 3) {
            // The button was disabled on submit, so it must be re-enabled before leaving for SMS
            // verification.
            setLoginButtonEnabled(true);
            gotoSmsVerify();
            return;
        }

        int scenes = event.getScenes();
        String authKey = event.getToken();
        LogUtils2.debug("AbsLiteSuperPwdLoginUI", "onP00223 token received");
        if (scenes == 11) {
            String dfp = QXFingerPrintBean.getDfp();
            // SuperPwdCallback keeps the auth key so the follow-up login can fall back to it when
            // the verification response is empty.
            TokenVerifier.verify(activity, authKey, dfp, new SuperPwdCallback(this, authKey));
        } else {
            UiHelper.toSlideInspection(activity, this, 1502, authKey, 0);
        }

    }

    @Override
    public void onNewDevice() {
        if (!isAdded()) {
            return;
        }
        PingbackSender.click("psprt_P00801", getRpage());
        UiHelper.hideSoftkeyboard(activity);

        PassportHelper.showLoginNewDevicePage(activity, getRpage());

    }

    @Override
    public void onNewDeviceH5() {
        if (!isAdded()) {
            return;
        }
        PingbackSender.click("psprt_P00803", getRpage());
        UiHelper.hideSoftkeyboard(activity);
        UiHelper.toAccountActivity(activity, 29);
        closePage();
    }

    @Override
    public void onShowPhoneVerify() {
        if (!isAdded()) {
            return;
        }
        PingbackSender.click("psprt_P00807", getRpage());
        UiHelper.hideSoftkeyboard(activity);
        // Device flags are set before the account page opens, so that page sees the new state.
        LoginManager.getInstance().setDeviceSecured(false);
        LoginManager.getInstance().setDeviceLocked(true);

        UiHelper.toAccountActivity(activity, 16);
        // Policy acceptance is reset before this page closes, so the next page asks again.
        PassportSession.getInstance().setPolicyAccepted(false);
        closePage();
    }

    @Override
    public void onShowProtect(String loginUrl) {
        if (!isAdded()) {
            return;
        }

        PassportHelper.showLoginProtectPage(activity, loginUrl, getRpage());

    }

    @Override
    public void onShowLoginError(String code, String msg) {
        if (!isAdded()) {
            return;
        }

        handleRpageAction(code, msg);

    }

    @Override
    public void onShowToast(String msg) {
        if (!isAdded()) {
            return;
        }
        // The dialog text comes from string resources, and confirming closes the page.
        DialogHelper.showConfirmDialog(activity, getString(R.string.psdk_verification_phone_entrance_title),
                getString(R.string.psdk_system_preserve), getString(R.string.psdk_phone_my_account_cancel), getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closePage();
                    }
                }, true);
    }

    @Override
    public void onShowNetworkError() {
        if (!isAdded()) {
            return;
        }
        ToastUtils2.showRes(activity, R.string.psdk_tips_network_fail_and_try);
    }

    /**
     * Re-enabling here lets the user retry after any result that ends the loading state.
     */
    @Override
    public void dismissLoading() {
        if (!isAdded()) {
            return;
        }
        setLoginButtonEnabled(true);
        activity.dismissLoadingBar();
    }

    @Override
    public void showLoading() {
        if (!isAdded()) {
            return;
        }
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_login));
    }

    public View inflateLayout() {
        // Center-view hosts get a separate layout; both must contain every view id looked up in
        // initViews.
        return View.inflate(activity, activity.isCenterView() ? R.layout.psdk_lite_password_land : R.layout.psdk_lite_password, null);
    }

    @Override
    public View createContentView2(Bundle savedInstanceState) {
        activity.getContentView().setVisibility(View.VISIBLE);
        rootView = inflateLayout();
        // Must run before initViews because the presenter and showType are needed by later steps;
        // initViews must run before bindListeners, which dereferences the views it finds.
        initArguments();

        initViews();

        bindListeners();

        // Runs last because it writes into regionText, found in initViews.
        initRegion();
        PingbackSender.showPage(getRpage());
        return wrapContentView(rootView);
    }

    /**
     * Finds the views and sets their starting state; listeners that write back to the session are
     * attached only later in bindListeners.
     */
    public void initViews() {

        loginButton = (TextView) rootView.findViewById(R.id.tv_login);
        protocolCheckBox = (PCheckBox) rootView.findViewById(R.id.psdk_cb_protocol_info);
        protocolCheckBox.setRPage(getRpage());
        // Syncing the checkbox before its change listener exists keeps this initial setChecked
        // from writing the flag back to the session.
        refreshProtocolCheck();
        regionText = (TextView) rootView.findViewById(R.id.phone_my_account_region_choice);
        protocolLayout = (PLL) rootView.findViewById(R.id.protocol_select_layout_pwd);
        LinearLayout checkboxLayout = (PLL) rootView.findViewById(R.id.psdk_icon_select_check_box_pll);
        pwdEdit = (EditText) rootView.findViewById(R.id.et_pwd);
        pwdClearButton = (ImageView) rootView.findViewById(R.id.img_delete_b);
        forgetPwdView = rootView.findViewById(R.id.tv_forget_pwd);
        phoneClearButton = (ImageView) rootView.findViewById(R.id.img_delete_t);

        checkboxLayout.setOnClickListener(this);
        TextView protocolTextView = (TextView) rootView.findViewById(R.id.psdk_tv_protocol);
        UiHelper.buildDefaultProtocolText(activity, protocolTextView);
        // fill phone
        phoneEdit = (EditText) rootView.findViewById(R.id.et_phone);
        // Prefilling before the phone text watcher is attached keeps the saved token and bind flag
        // from being overwritten by the watcher.
        fillSavedPhone(phoneEdit);
        // The watcher is not attached yet, so the clear button is updated by hand for the
        // prefilled text.
        updatePhoneClearButton(phoneEdit.getText());
        PEyeCheckBox showPwdCbox = (PEyeCheckBox) rootView.findViewById(R.id.cb_show_passwd);
        // The restore below calls setChecked, which may fire this listener; it only reapplies the
        // same input type and stored flag.
        showPwdCbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // pwd is visible
                if (isChecked) {
                    pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                } else {
                    pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                }
                // Changing the input type resets the cursor, so it is moved back to the end of the
                // text.
                pwdEdit.setSelection(pwdEdit.getText().length());
                ResponseCallback.setPwdVisible(isChecked);
            }
        });
        // Visibility is kept in ResponseCallback, so the choice carries over to the next time the
        // page opens.
        boolean pwdVisible = ResponseCallback.isPwdVisible();
        if (pwdVisible) {
            pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    | InputType.TYPE_CLASS_TEXT);
        } else {
            pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                    | InputType.TYPE_CLASS_TEXT);
        }
        showPwdCbox.setChecked(pwdVisible);
        showPwdCbox.setOnClickListener(this);
        LiteOtherLoginView otherLoginView = (LiteOtherLoginView) rootView.findViewById(R.id.lite_other_login_way_view);
        otherLoginView.setVisibility(View.VISIBLE);
        otherLoginView.setupLoginDefault(this, thirdLoginPresenter, getRpage());

    }

    /**
     * Shows the saved service token as the account. When the session marks it as a bound phone, it
     * is formatted first. Text containing '*' is treated as masked: the field is locked and focus
     * handling is turned off, so the phone clear button is the only way to edit it.
     */
    public void fillSavedPhone(EditText phoneEdit) {
        if (phoneEdit == null) {
            return;
        }
        PassportSession session = PassportSession.getInstance();
        String savedPhone = session.getServiceToken();
        if (!StringUtils2.isEmpty(savedPhone)) {
            if (session.isBindPhone()) {
                savedPhone = UiHelper.getFormatNumber("", savedPhone);
            }
            phoneEdit.setText(savedPhone);

            //focus the cursor at the end
            phoneEdit.setSelection(phoneEdit.getText().length());
            if (savedPhone.contains("*")) {
                //set not focusable
                setFocusCheckEnabled(false);
                phoneEdit.setEnabled(false);
            }
        }
    }

    public boolean isSimpleShowType() {
        return showType == 1;
    }

    /**
     * Attaches all input listeners; it must run after initViews because it dereferences every view
     * found there without a null check.
     */
    public final void bindListeners() {
        protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checkbox state is the only source for the flag that onClick checks before
                // logging in.
                PassportSession.getInstance().setQqLogin(isChecked);
            }
        });
        loginButton.setOnClickListener(this);
        forgetPwdView.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 onForgetPwdClick();
                                             }
                                         }
        );

        pwdClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwdEdit.setText("");
            }
        });
        // clear button
        phoneClearButton.setOnClickListener(this);
        regionText.setOnClickListener(this);
        phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                updatePhoneClearButton(arg0);

                // inputValid is updated only by the password watcher, so each field's watcher
                // re-checks both conditions.
                setLoginButtonEnabled(inputValid && isPhoneValid());
                // Only empty text or text accepted by isPhone is saved as the service token;
                // masked or other text leaves the saved token alone, so getPhoneNumber can still
                // unmask it.
                if (StringUtils2.isEmpty(String.valueOf(arg0))
                        || StringUtils2.isPhone(String.valueOf(arg0))) {
                    PassportSession.getInstance().setServiceToken(String.valueOf(arg0));
                    PassportSession.getInstance().setBindPhone(false);
                }

            }
        });
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // For a masked, locked number, focus changes must not show the clear button state
                // machine's usual behaviour.
                if (!focusCheckEnabled) {
                    return;
                }
                if (hasFocus == false) {
                    phoneClearButton.setVisibility(View.INVISIBLE);
                } else {
                    String userName = phoneEdit.getText().toString();
                    if (!StringUtils2.isEmpty(userName)) {
                        phoneClearButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        pwdEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                int length = s.length();
                if (length > 0) {
                    pwdClearButton.setVisibility(View.VISIBLE);
                } else {
                    pwdClearButton.setVisibility(View.GONE);
                }

                // Any non-empty password counts as entered; no length or character rule is applied
                // here.
                inputValid = s.toString().length() != 0;
                setLoginButtonEnabled(inputValid && isPhoneValid());
            }
        });
        pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                    pwdClearButton.setVisibility(View.INVISIBLE);
                } else {
                    String pwd = pwdEdit.getText().toString();
                    if (!StringUtils2.isEmpty(pwd)) {
                        pwdClearButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        pwdEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Returning true consumes the Done action; validateInput returns false only
                    // when both fields are valid but the button is disabled, as during a
                    // submission.
                    return validateInput();
                }
                return false;
            }
        });
    }

    /**
     * Checks in a fixed order (phone, then empty password, then click the enabled login button)
     * and returns true when it showed a toast or clicked.
     */
    public final boolean validateInput() {
        if (phoneEdit != null && !isPhoneValid()) {
            ToastUtils2.showRes(activity, R.string.psdk_lite_enter_phone_or_email_new);
            return true;
        } else if (pwdEdit != null && pwdEdit.length() == 0) {
            ToastUtils2.showRes(activity, R.string.psdk_lite_enter_pwd_new);
            return true;
        } else if (loginButton != null && loginButton.isEnabled()) {
            loginButton.callOnClick();
            return true;
        }
        return false;
    }

    @Override
    public PCheckBox getCheckBox() {
        return protocolCheckBox;
    }

    public void refreshProtocolCheck() {
        if (protocolCheckBox == null) {
            return;
        }
        protocolCheckBox.setChecked(PassportSession.getInstance().isQqLogin());
    }

    @Override
    public PLL getPllView() {
        return protocolLayout;
    }

    @Override
    public void initData() {
        // Reports a back action for this page and then closes it.
        ActionReporter.reportBack(getRpage());
        closePage();
    }

    public final void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is missing, so showType defaults to 0.
            showType = bundle.getInt("show_type");
        }
        //presenter
        presenter = new LoginPresenter(this);
        activity.resetProtocol();

    }

    public void setLoginButtonEnabled(boolean enabled) {
        if (loginButton != null) {
            loginButton.setEnabled(enabled);
        }
    }

    /**
     * Decides whether the account text can be submitted. Empty text fails. Otherwise the text is
     * trimmed, and a config switch can accept anything. Masked text cannot be checked as text, so
     * it passes only when the session marks it as a bound phone or an SMS login. All other text
     * must be a phone number or an email.
     */
    public final boolean isPhoneValid() {
        String phone = getPhoneInputText();
        if (StringUtils2.isEmpty(phone)) {
            return false;
        }
        phone = phone.trim();
        if (AccountCheckConfig.skipAccountCheck()) {
            return true;
        }
        if (phone.contains("*")) {
            PassportSession session = PassportSession.getInstance();
            return session.isBindPhone() || session.isSmsLogin();
        }
        return StringUtils2.isPhone(phone)
                || NameValidator.isValidEmail(phone);
    }

    public final String getPhoneInputText() {
        // Assumes initViews has already set phoneEdit.
        return phoneEdit.getText().toString();
    }

    public final void updatePhoneClearButton(Editable editable) {
        if (editable != null && editable.length() > 0) {
            phoneClearButton.setVisibility(View.VISIBLE);
        } else {
            phoneClearButton.setVisibility(View.GONE);
        }

    }

    /**
     * Resets every session field that getPhoneNumber and isPhoneValid use for masked input, then
     * unlocks the field and its focus handling.
     */
    public final void clearPhoneInput() {
        phoneEdit.setText(null);
        PassportSession.getInstance().setServiceToken("");
        PassportSession.getInstance().setBindPhone(false);
        PassportSession.getInstance().setSmsLogin(false);
        PassportSession.getInstance().setAuthKey("");
        phoneEdit.setEnabled(true);
        setFocusCheckEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            Region region = (Region) data.getParcelableExtra("region");
            if (region != null) {
                areaCode = region.regionCode;
                setLoginButtonEnabled(inputValid && isPhoneValid());
                regionText.setText("+" + areaCode);
                // The code and name are saved so initRegion restores them the next time the page
                // opens.
                LoginPreference.saveAreaCode(areaCode);
                LoginPreference.saveAreaName(region.regionName);
                areaName = region.regionName;
            }
        } else if (requestCode == 1502 || requestCode == 1501) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing data intent still resubmits the login, with a null code.
                String authCode = null;
                if (data != null) {
                    authCode = data.getStringExtra("token");
                }
                doPostLogin(authCode);
            }
        } else if (requestCode == 7000) {
            ActivityResultDispatcher.dispatch(activity, resultCode, data);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            onLoginSuccess();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_login) {
            beforeLoginClick();
            PingbackSender.clickWithExtra("pssdkhf-psphlg", "Passport", getRpage());
            if (PassportSession.getInstance().isQqLogin()) {
                // Disabling first prevents a second submission while the request is in flight.
                setLoginButtonEnabled(false);
                doPasswordLogin();
            } else {
                //agree to protocol msg
                showProtocolDialog();
            }

        } else if (id == R.id.psdk_icon_select_check_box_pll) {
            if (protocolCheckBox != null) {
                // Toggling the checkbox fires its listener, which updates the session flag.
                protocolCheckBox.setChecked(!protocolCheckBox.isChecked());
            }
        } else if (id == R.id.phone_my_account_region_choice) {
            openAreaCodeList();
        } else if (id == R.id.img_delete_t) {
            clearPhoneInput();
        }

    }

    /**
     * Delegates the token and code to DeviceVerifyHelper's default handling.
     */
    @Override
    public void onLoginTelvaZo(String token, String code) {
        new DeviceVerifyHelper(activity).handleCodeDefault(token, code);
    }

    /**
     * Notifies the passport API of the login, shows a toast and stores the user id with its area
     * code. It then picks one path: a forced password change when LoginManager reports cleared, an
     * account page to bind a phone (page 8 if email is activated, else 3), or onLoginFinished.
     */
    @Override
    public void onLoginSuccess() {
        if (!isAdded()) {
            return;
        }
        LoginFlow.getInstance().setSnsLoginType(0);
        app2.PassportSession.getAccountService().getPassportApi().notifyLogin();
        ToastUtils2.showText(activity, getString(R.string.psdk_login_success));
        String uid = app2.PassportSession.getCurrentUser().getLoginResponse().getUserId();
        AccountSettings.saveLastUid(uid);
        AccountSettings.saveAreaCodeForUid(uid, areaCode);
        UiHelper.hideSoftkeyboard(activity);
        PingbackSender.showRpage("pssdkhf-psphscs");
        if (LoginManager.getInstance().isCleared()) {
            handleMustChangePwd();

        } else if (PassportHelper.isNeedToBindPhoneAfterLogin()) {
            if (VipInfoHelper.isEmailActivated()) {
                UiHelper.toAccountActivity(activity, 8);
            } else {
                UiHelper.toAccountActivity(activity, 3);
            }
            PassportSession.getInstance().setPolicyAccepted(false);
            closePage();
        } else {
            onLoginFinished();
        }
    }

    /**
     * Called from SuperPwdCallback.onFailed; posting to the main handler moves the toast onto the
     * main thread, and the application context is used for the toast.
     */
    public final void showLoginFailureToast() {
        StringUtils2.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils2.showRes(activity.getApplicationContext(), R.string.psdk_login_failure);
            }
        });
    }

    /**
     * When the retry count is 7, 17 or 30 the activity finishes without a dialog. Otherwise a
     * dialog offers a password change, which sets a modify-password call of type 5 and opens
     * account page 15, or a cancel that finishes the activity.
     */
    public final void handleMustChangePwd() {
        if (LoginManager.getInstance().getRetryCount() == 7
                || LoginManager.getInstance().getRetryCount() == 17
                || LoginManager.getInstance().getRetryCount() == 30) {
            activity.finish();
        } else {
            DialogHelper.showTwoChoiceDialog(activity, getString(R.string.psdk_phone_my_account_mustchangepsw0), getString(R.string.psdk_phone_my_account_mustchangepsw), getString(R.string.psdk_phone_my_account_mustchangepsw1),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PingbackSender.click("CoAttack_tip_chgpwd", "CoAttack_tip");
                            PassportApi.getInstance().setModifyPwdCall(ModifyPwdCall.create(5));
                            UiHelper.toAccountActivity(activity, 15);
                            PassportSession.getInstance().setPolicyAccepted(false);
                            closePage();
                        }
                    }, getString(R.string.psdk_phone_my_account_mustchangepsw3), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            PingbackSender.click("CoAttack_tip_cancel", "CoAttack_tip");
                            activity.finish();
                        }
                    });
            PingbackSender.showBlock("CoAttack_tip");
        }
    }


    public final void doPasswordLogin() {
        // Tokens are cleared before the network check, so they are gone even when the login stops
        // offline.
        PassportHelper.clearAllTokens();
        if (!isNetworkAvailable()) {
            ToastUtils2.showRes(activity, R.string.psdk_net_err);
            // The caller disabled the button, so an offline exit must re-enable it.
            setLoginButtonEnabled(true);
            return;
        }
        StringUtils2.hideSoftInput(pwdEdit);
        ActionReporter.reportLoginType(getRpage(), "ppwd");
        LoginErrorReporter.getInstance().setAccount(getPhoneNumber());
        // The number is resolved through getPhoneNumber, so a masked display is sent as the stored
        // unmasked value.
        presenter.loginWithCredentials(areaCode, getPhoneNumber(), pwdEdit.getText().toString());
    }

    /**
     * Resubmits the same credentials with a verification code; it reads the fields at call time,
     * so the form must still hold the account and password.
     */
    public final void doPostLogin(String code) {

        presenter.loginWithCredentialsAndCode(areaCode, getPhoneNumber(), pwdEdit.getText().toString(), code);

    }

    /**
     * Turns the displayed account into the value to send. Empty text gives "" and text without '*'
     * is returned untrimmed. For masked text, it returns the saved service token if the text
     * equals that token formatted by getFormatNumber, or else the auth key if the text equals
     * MaskUtils.mask of it. Anything else is returned as shown.
     */
    public final String getPhoneNumber() {

        String phoneNumber = getPhoneInputText();
        if (StringUtils2.isEmpty(phoneNumber)) {
            return "";
        }
        if (!phoneNumber.contains("*")) {
            return phoneNumber;
        }

        String token = PassportSession.getInstance().getServiceToken();
        String authKey = PassportSession.getInstance().getAuthKey();
        if ((UiHelper.getFormatNumber("", token)).equals(phoneNumber)) {
            return token;
        } else if (MaskUtils.mask(authKey).equals(phoneNumber)) {
            return authKey;
        } else {
            return phoneNumber;
        }

    }


    /**
     * A saved area code wins. Otherwise Taiwan mode gives "886" and any other mode gives "86",
     * with a matching name. The saved area name is kept unless the default branch replaces it.
     */
    public final void initRegion() {
        String data = LoginPreference.getAreaCode();
        areaName = LoginPreference.getAreaName();
        if (!TextUtils.isEmpty(data)) {
            areaCode = data;
        } else {
            boolean isTW = app2.PassportSession.getAccountService().isTaiwanMode();
            if (isTW) {
                areaCode = "886";
                areaName = activity.getString(R.string.psdk_phone_my_setting_region_taiwan);
            } else {
                areaCode = "86";
                areaName = activity.getString(R.string.psdk_phone_my_setting_region_mainland);
            }
        }
        regionText.setText("+" + areaCode);
    }

    /**
     * click to open area code list page
     */
    public final void openAreaCodeList() {
        UiHelper.hideSoftkeyboard(activity);
        Intent intent = new Intent(activity, AreaCodeListActivity.class);
        if (activity.isCenterView()) {
            // The list style follows the host: 2 for a center view, 1 otherwise.
            intent.putExtra("KEY_STYLE", 2);
        } else {
            intent.putExtra("KEY_STYLE", 1);
        }
        intent.putExtra("KEY_AREA_TYPE", 1);
        // Request code 0 is the one onActivityResult handles as a region choice.
        startActivityForResult(intent, 0);
    }

    public String getRpage() {
        // Page id used for every pingback and error report on this page; subclasses may override
        // it.
        return "pssdkhf-psph";
    }

    public final void gotoResetPwdPage() {
        UiHelper.toAccountActivity(activity, 48);
    }

    /**
     * Opens page 6100 with the resolved number under both account keys, plus the current region
     * and a security flag.
     */
    public final void gotoSmsVerify() {
        Bundle bundle = new Bundle();
        String phone = getPhoneNumber();
        bundle.putString("to_verify_account", phone);
        bundle.putString("phoneNumber", phone);
        bundle.putString("areaCode", areaCode);
        bundle.putString("areaName", areaName);
        bundle.putBoolean("security", true);
        activity.jumpToPageId(6100, false, false, bundle);

    }

    public final void handleRpageAction(String code, String msg) {
        // A switch on a null String throws NullPointerException, so a missing code is turned into
        // "" and ends in the default branch.
        if (StringUtils2.isEmpty(code)) {
            code = "";
        }
        ErrorPingback.sendErrorCodes(getRpage(), new String[]{code});
        switch (code) {
            case "P00108": // account not register
                PingbackSender.click("psprt_go2reg", "al_noreg");
                // SMS login is offered only for plain, unmasked, non-email input; otherwise the
                // server message is shown as an alert.
                if (!isPhoneMasked() && !StringUtils2.isEmail(getPhoneInputText())) {
                    ToastUtils2.showRes(activity, R.string.psdk_account_not_register);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isBaseLine", true);
                    bundle.putString("areaCode", areaCode);
                    bundle.putString("areaName", areaName);
                    bundle.putString("phoneNumber", getPhoneNumber());
                    SmsLoginFragment.startWithArguments(activity, bundle);
                } else {
                    openVerifyUrl(msg);
                }
                break;
            case "P00119":
                PingbackSender.showBlock("al_fgtpwd");
                // P00119 uses the built-in wrong-password text, while P00125 shows the server
                // message in the same dialog.
                showPwdWrongDialog(null, "al_fgtpwd");
                break;
            case "P00125":
                PingbackSender.showBlock("al_fgtpwd");
                showPwdWrongDialog(msg, "al_fgtpwd");
                break;
            case "P00117":
                PingbackSender.showBlock("al_ronpwd");
                openVerifyUrl(msg);
                break;
            case "P00159":
                gotoSmsVerify();
                break;
            case "P02040":
                PBActivity pbActivity = activity;
                ActivityResultDispatcher.handleErrorCode(pbActivity, pbActivity.getCurentLiteDialog(), code, 1);
                break;
            default:
                // Unlisted codes show the server message as a toast.
                ToastUtils2.showText(activity, msg);
                break;
        }
    }

    public final void onForgetPwdClick() {
        PingbackSender.click("psprt_findpwd", getRpage());
        StringUtils2.hideSoftInput(pwdEdit);
        gotoResetPwdPage();
    }

    public final boolean isPhoneMasked() {
        String phone = phoneEdit.getText().toString();
        return !StringUtils2.isEmpty(phone) && phone.contains("*");
    }

    /**
     * Offers SMS login, password recovery or cancel; position names the pingback block for each
     * click. The SMS login page is prefilled with the number only when it is valid for the current
     * area code.
     */
    public final void showPwdWrongDialog(String tips, final String position) {
        if (tips == null) {
            tips = activity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_text);
        }
        DialogHelper.showThreeChoiceDialog(activity, tips, activity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_btn1), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.click("psprt_go2sl", position);
                Bundle bundle = new Bundle();
                bundle.putString("areaCode", areaCode);
                bundle.putString("areaName", areaName);
                String phoneNumber = getPhoneNumber();
                if (StringUtils2.isValidPhone(areaCode, phoneNumber)) {
                    bundle.putString("phoneNumber", phoneNumber);
                }
                SmsLoginFragment.startWithArguments(activity, bundle);
            }
        }, activity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_btn2), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.click("lost_pwd", position);
                onForgetPwdClick();
            }
        }, activity.getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.click("psprt_cncl", position);
            }
        });
    }

    public final void showProtocolDialog() {
        // The first listener leaves the protocol unaccepted: it hints near the checkbox and shakes
        // the protocol row. The second accepts it by setting the checkbox and session flag, then
        // logs in as a login click would.
        DialogHelper.showProtocolAgreeDialog(activity, activity.getString(R.string.psdk_default_protocol), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils2.showNearView(activity, protocolCheckBox, R.string.psdk_not_select_protocol_info);
                PingbackSender.showBlockOnPage(getRpage(), "pssdkhf-xy");
                UiHelper.protocolShakeAnimator(protocolLayout);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoginButtonEnabled(false);
                protocolCheckBox.setChecked(true);
                PassportSession.getInstance().setQqLogin(true);
                doPasswordLogin();
            }
        }, getRpage(), R.string.psdk_lite_login_protocol_dialog_agree);
    }

    /**
     * Receives the server message and shows it in an alert only when it is non-empty.
     */
    public final void openVerifyUrl(String url) {
        if (!StringUtils2.isEmpty(url)) {
            DialogHelper.showAlertDialog(activity, url, null);
        }
    }

    public void setFocusCheckEnabled(boolean enabled) {
        focusCheckEnabled = enabled;
    }

    @Override
    public void onPageHidden() {
        PingbackSender.clickWithBlock("pssdkhf_close", "pssdkhf_close", getRpage());
    }

    /** This page is done: its host activity closes. */
    public void closePage() {
        finishHostActivity();
    }
}
