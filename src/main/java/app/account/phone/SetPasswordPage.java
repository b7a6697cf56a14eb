/*
 * Runs the set-password step after a phone code check: the user types a password, the page rates
 * its strength as they type, and submit either sets the password or binds the phone with it.
 * readArguments must run before initViews, because the pageAction read from the passed Bundle
 * decides the title, the skip button and, later, which request submit sends. Both requests show a
 * loading bar, and their callbacks dismiss it only while the page is still added. A successful
 * password set leaves through exitPage, a successful bind through goToLogin, and the back key
 * either leaves or binds with an empty password, depending on pageAction and the busy flag.
 */
package app.account.phone;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.utils.ErrorPingback;
import com.iqiyi.passportsdk.utils.ResponseCallback;
import com.iqiyi.passportsdk.utils.ToastUtils2;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;

import account.ui.helper.UiHelper;
import app.api.ActionCallback2;
import app.api.PassportApi;
import app.api.PasswordUtils;
import app.core.PassportModules;
import app.dialog2.DialogHelper;
import app.modifypwd.PasswordStrengthBase;
import app.util7.AccountSettings;
import app.util7.LoginPreference;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import app2.PassportSession;
import login.LoginManager;

/**
 * Relies on PasswordStrengthBase for the strength bar views, applyStrength and checkPassword.
 */
public class SetPasswordPage extends PasswordStrengthBase {

    public TextView titleText;
    public EditText passwordInput;
    public TextView submitButton;
    public ImageView clearButton;
    public TextView skipButton;
    public CheckBox showPasswordCheck;

    /**
     * Holds the last strength from PasswordUtils, updated on every text change and read after a
     * successful setPassword to choose the pingback.
     */
    public int pwdStrength = 0;

    /**
     * Read from the "page_action_vcode" argument; it stays 0 when no Bundle is passed, which makes
     * submit call bindPhone and makes getRpage return "bn_set_pwd".
     */
    public int pageAction;
    public String authCode;
    public String areaCode;
    public String phoneNumber;
    /**
     * Set from the input on submit, or to an empty string when back triggers a bind.
     */
    public String password;
    /**
     * Cleared at the start of each request and set only after a bind fails with P00183; while it
     * is set, back on a bind page finishes the activity instead of binding again.
     */
    public boolean busy = false;
    /**
     * Set by the skip button so that back presses from then on send no back click pingback.
     */
    public boolean skipped = false;

    public boolean baseLine;

    @Override
    public int getLayoutId() {
        return R.layout.psdk_set_passwd;
    }

    @Override
    public String getPageName() {
        return "PhoneSettingPwdUI";
    }

    @Override
    public String getRpage() {
        // Example: pageAction 9 with a logged-in user gives "ol_verification_setpwd"; pageAction 9
        // with nobody logged in but a region set gives "al_verification_setpwd"; any value other
        // than 1 or 9 gives "bn_set_pwd".
        if (pageAction == 1) {
            return "set_pwd";
        } else if (pageAction == 9) {
            if (LoginManager.getInstance().isLoggedIn()) {
                return "ol_verification_setpwd";
            } else if (LoginManager.getInstance().isRegionSet()) {
                return "al_verification_setpwd";
            } else {
                return "verification_setpwd";
            }
        }
        return "bn_set_pwd";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in every branch by returning true; other keys return false so they are
        // handled elsewhere.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //退出密码页面不发返回的协议
            if (!skipped) {
                PingbackSender.sendClick("psprt_back", getRpage());
            }
            // When pageAction is neither 1 nor 9, back still submits the phone binding, with an
            // empty password, unless a previous bind failed with P00183.
            if (pageAction == 1 || pageAction == 9) {
                exitPage();
            } else {
                if (busy) {
                    activity.finish();
                } else {
                    password = "";
                    bindPhone();
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        readArguments();
        initViews();
        bindListeners();
        UiHelper.showSoftKeyboard(passwordInput, activity);
        onPageReady();
    }

    /**
     * Resets the guide state, finishes registration if the launching intent asks for it, then
     * moves either to the edit personal info page or on to goToLogin.
     */
    public final void exitPage() {
        PassportSession.getInstance().setGuideState(0);
        // The extra defaults to 0 when absent, so the register success handler and its toast run
        // only for an explicit 1.
        int registerId = StringUtils2.getIntExtra(activity.getIntent(), "registerid", 0);
        if (registerId == 1) {
            PassportModules.getRegisterHandler().onRegisterSuccess(activity);
            ToastUtils2.showToast(activity, R.string.psdk_phone_my_account_vip_festival);
        }
        UiHelper.hideSoftkeyboard(activity);
        // The edit-info page is shown only when both the isBaseLine argument and the account
        // setting are true, and it receives the same flag.
        if (baseLine && AccountSettings.isEditInfoEnabled()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isBaseLine", baseLine);
            activity.replaceUIPage(UiId.EDIT_PERSONAL_INFO.ordinal(), true, bundle);
        } else {
            goToLogin();
        }
    }

    public final void initViews() {
        super.bindStrengthViews();
        titleText = rootView.findViewById(R.id.tv_setPwd_text);
        passwordInput = rootView.findViewById(R.id.et_passwd);
        submitButton = rootView.findViewById(R.id.tv_submit);
        skipButton = rootView.findViewById(R.id.tv_skip);
        showPasswordCheck = rootView.findViewById(R.id.cb_show_passwd);
        // Clearing the text goes through the text watcher, which then hides this button, hides the
        // strength views and disables submit.
        clearButton = (ImageView) rootView.findViewById(R.id.img_delete_b);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordInput.setText(null);
            }
        });
        // The skip button stays visible only for pageAction 1 when the client config enables
        // skipping; in every other case it is gone.
        if (pageAction == 1) {
            titleText.setText(R.string.psdk_phone_my_account_reg_success);
            if (!PassportModules.getClientConfig().isSkipEnabled()) {
                skipButton.setVisibility(View.GONE);
            }
        } else {
            titleText.setText(R.string.psdk_phone_my_account_bind_success);
            skipButton.setVisibility(View.GONE);
        }
    }

    public final void readArguments() {
        Object obj = activity.getTransformData();
        // Any other transform data leaves every argument field at its default value.
        if (obj instanceof Bundle) {
            Bundle bundle = (Bundle) obj;
            authCode = bundle.getString("authCode");
            areaCode = bundle.getString("areaCode");
            phoneNumber = bundle.getString("phoneNumber");
            pageAction = bundle.getInt("page_action_vcode");
            baseLine = bundle.getBoolean("isBaseLine");
        }
    }

    public final void goToLogin() {
        // A login action of -2 swaps in the UNDERLOGIN page; every other value closes the
        // activity.
        if (LoginManager.getInstance().getLoginAction() == -2) {
            activity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        } else {
            activity.finish();
        }
    }

    /**
     * Sends the typed password through PassportApi.setPassword; on success it records the phone
     * login page and, if the page is still attached, sends a strength pingback and calls exitPage.
     */
    public final void submitPassword() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        setBusy(false);
        PassportApi.getInstance().setPassword(password, false, new ActionCallback2() {
            @Override
            public void onSuccess() {
                // Saved before the isAdded check, so it is stored even when the page is no longer
                // attached.
                LoginPreference.saveLoginPage("LoginByPhoneUI");
                // Callbacks can arrive after the fragment is detached; returning here avoids
                // touching the activity and its views.
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();

                // Only strengths 1 to 3 send a click; any other value, including the initial 0,
                // sends none.
                switch (pwdStrength) {
                    case 1:
                        PingbackSender.sendClick("setpwd_weak", getRpage());
                        break;
                    case 2:
                        PingbackSender.sendClick("setpwd_medium", getRpage());
                        break;
                    case 3:
                        PingbackSender.sendClick("setpwd_strong", getRpage());
                }
                exitPage();
            }

            @Override
            public void onFailed(String error, String message) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                ErrorPingback.sendError(getRpage(), error);
                DialogHelper.showErrorDialog(activity, message, error, getRpage());
                // For P00148 an extra show pingback is chosen by login state, using the same
                // branches as getRpage.
                if ("P00148".equals(error)) {
                    if (LoginManager.getInstance().isLoggedIn()) {
                        PingbackSender.sendShow("ol_verification_setrskpwd");
                    } else if (LoginManager.getInstance().isRegionSet()) {
                        PingbackSender.sendShow("al_verification_setrskpwd");
                    } else {
                        PingbackSender.sendShow("set_pwd_rsk");
                    }
                }
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                PingbackSender.sendClick("psprt_timeout", getRpage());
                ToastUtils2.showToast(activity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    public final void bindPhone() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_tips_binding));
        setBusy(false);
        // The first argument is true only when pageAction is 9; the area code, phone number and
        // auth code from readArguments go with the current password, which is empty when the call
        // comes from the back key.
        PassportApi.getInstance().bindPhone(pageAction == 9, areaCode, phoneNumber, authCode, password, new ActionCallback2() {
            @Override
            public void onSuccess() {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                ToastUtils2.showToast(activity, R.string.psdk_phone_my_account_bind_success);
                UiHelper.hideSoftkeyboard(activity);
                goToLogin();
            }

            @Override
            public void onFailed(String error, String message) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                ErrorPingback.sendError(getRpage(), error);
                // With a message, P00183 shows an alert and sets busy, so the next back press
                // finishes the activity; other codes get the standard error dialog. Without a
                // message, a generic bind failure text is shown instead.
                if (!StringUtils2.isEmpty(message)) {
                    if ("P00183".equals(error)) {
                        DialogHelper.showErrorAlert(activity, message, null);
                        setBusy(true);
                    } else {
                        DialogHelper.showErrorDialog(activity, message, error, getRpage());
                    }
                } else {
                    DialogHelper.showErrorDialog(activity, activity.getString(R.string.psdk_phone_my_account_bind_fail), error, getRpage());
                }
                UiHelper.hideSoftkeyboard(activity);
            }


            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                ToastUtils2.showToast(activity, R.string.psdk_phone_my_account_bind_fail);
                PingbackSender.sendClick("psprt_timeout", getRpage());
                UiHelper.hideSoftkeyboard(activity);
            }
        });
    }

    public final void bindListeners() {

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rates the whole current text on every edit and repaints the strength bars.
                pwdStrength = PasswordUtils.getPasswordStrength(passwordInput.getText().toString());
                applyStrength(pwdStrength, false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                if (s == null) {
                    return;
                }
                // Submit is enabled for 1 to 20 characters: 21 or more disables it, while short
                // values such as 5 characters stay enabled and are rejected on click.
                boolean hasText = s.toString().length() > 0 && s.toString().length() < 21;
                submitButton.setEnabled(hasText);
                boolean showStrength = s.toString().length() > 0;
                setStrengthVisible(showStrength);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password = passwordInput.getText().toString();
                if (!TextUtils.isEmpty(password)) {
                    // Example: "abc12" has 5 characters, so a length toast is shown and nothing is
                    // sent; an 8-character value goes on to checkPassword.
                    if (password.length() < 8) {
                        PingbackSender.sendClick("psprt_mimachangduyingweibadaoershigezifu", getRpage());
                        ToastUtils2.showToastText(activity, getString(R.string.psdk_modify_pwd_apply_pwd_length));
                        return;
                    }

                    // A non-null result is a message from the base class rule check, and it blocks
                    // the request.
                    String error = checkPassword(password);
                    if (error != null) {
                        DialogHelper.showErrorDialog(activity, error, null, "");
                        return;
                    }
                    // pageAction 1 sets the password; every other value binds the phone with it.
                    if (pageAction == 1) {
                        submitPassword();
                    } else {
                        bindPhone();
                    }
                } else {
                    PingbackSender.sendClick("psprt_mimachangduyingweibadaoershigezifu", getRpage());
                    DialogHelper.showErrorDialog(activity, activity.getString(R.string.psdk_phone_my_account_reg_phone_pwd_too_short), null, "");
                }
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendClick("skipsetpwd", getRpage());
                skipped = true;
                activity.sendBackKey();
            }
        });

        showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PingbackSender.sendClick("psprt_swvisi", getRpage());

                    // The visible-password variation shows the text; without it, the characters
                    // are masked.
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                passwordInput.setSelection(passwordInput.getText().length());
                // Stores the choice so that the next page built restores it in the block below.
                ResponseCallback.setPasswordVisible(isChecked);
            }
        });
        // Restores the last stored visibility; because the checked listener is already attached,
        // setChecked also runs it, with its pingback, when the state actually changes.
        boolean pwdIsVisible = ResponseCallback.isPasswordVisible();
        if (pwdIsVisible) {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        showPasswordCheck.setChecked(pwdIsVisible);
        showPasswordCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * INVISIBLE rather than GONE keeps the space of the bars and tip, so the layout does not shift
     * when the text is cleared.
     */
    public final void setStrengthVisible(boolean visible) {
        if (visible) {
            strengthBar1.setVisibility(View.VISIBLE);
            strengthBar2.setVisibility(View.VISIBLE);
            strengthBar3.setVisibility(View.VISIBLE);
            strengthTipView.setVisibility(View.VISIBLE);
        } else {
            strengthBar1.setVisibility(View.INVISIBLE);
            strengthBar2.setVisibility(View.INVISIBLE);
            strengthBar3.setVisibility(View.INVISIBLE);
            strengthTipView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called with false at the start of each request and with true only after a P00183 bind
     * failure.
     */
    public final void setBusy(boolean busy) {
        this.busy = busy;
    }
}
