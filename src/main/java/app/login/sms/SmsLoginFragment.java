/*
 * Drives a phone-number and SMS-code login screen inside LiteAccountActivity. The send button
 * checks the protocol flag, then runs LocalDataManager.checkPhone and checkDevice before the
 * two-boolean sendSmsCode overload requests a code. onSmsSentNext then stamps the static
 * lastSendTime and starts the CountdownHandler, whose tick and finish callbacks drive the send
 * button's label and enabled state. The submit text (tipText) goes through validateAndLogin,
 * loginByPhoneAndCode and verifySmsCode, which saves the user and either opens account
 * verification or continues. The PassportSession singleton carries the phone token, the bind flag
 * and the QqLogin flag that mirrors the protocol check box.
 */
package app.login.sms;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iqiyi.pui.lite.LiteOtherLoginView;
import com.iqiyi.passportsdk.utils.ToastUtils2;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import psdk.otherway.PCheckBox;
import psdk.otherway.PE;
import psdk.otherway.PLL;
import psdk.otherway.PTV;

import app.util7.AccountSettings;
import app.util7.ActionReporter;
import app.util7.LoginErrorReporter;
import app.util7.LoginPreference;
import app.util7.PingbackSender;
import app.util7.StringUtils2;

import account.ui.helper.UiHelper;
import account.verify.DeviceVerifyHelper;
import app.dialog2.DialogHelper;
import app.callback4.HttpCallback;
import app.api.ActionCallback2;
import app.api.VerifyCallback;
import app.login3.LoginFlow;
import app.mobilelogin.MobileLoginHelper;
import activity.LoginManager;
import activity.PassportSession;
import activity.SessionListener;
import dispatch.ActivityResultDispatcher;
import phonecheck.LocalDataManager;
import watcher.SimpleTextWatcher;

/**
 * Implements CountdownCallback so the shared CountdownHandler can report each remaining second and
 * the end of the resend wait back to this screen.
 */
public class SmsLoginFragment extends PhoneLoginFragment implements CountdownHandler.CountdownCallback {
    /**
     * Epoch milliseconds of the last successful code send. It is static, so the wait survives a
     * new instance of this fragment, and resumeCountdown can pick it up again. It starts at 0,
     * which makes the elapsed time huge and leaves no wait at first launch.
     */
    private static long lastSendTime;
    private PE smsCodeInput;
    private ImageView phoneClearIcon;
    private ImageView smsClearIcon;
    private PCheckBox protocolCheckBox;
    private PLL protocolLayout;

    /**
     * When false, the phone field's focus listener does nothing, so the clear icon keeps whatever
     * visibility it has.
     */
    private boolean phoneFocusEnabled = true;
    /**
     * Set by the code field's onTextChanged when six characters arrive in one insertion. The next
     * afterTextChanged consumes it to submit automatically.
     */
    private boolean autoSubmitPending = false;
    private LinearLayout protocolBackgroundLayout;

    /**
     * Created with this fragment as its callback. Message 1 starts the countdown; verifySmsCode
     * also sends message 2.
     */
    private final CountdownHandler timerHandler = new CountdownHandler(this);

    /**
     * Wraps the bundle so readArguments can later pull phoneNumber, phone_need_encrypt, areaCode,
     * areaName and PSDK_RESET_PROTOCOL_IN_SMS_PAGE from it.
     */
    public static SmsLoginFragment newInstance(Bundle args) {
        SmsLoginFragment fragment = new SmsLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createPhoneView() {
        // Picks one of four layouts. The new or old SMS style comes from UiHelper, and the
        // landscape or portrait variant from isCenterView. All four must contain the view ids
        // looked up in createContentView2.
        if (UiHelper.isSmsLoginNew(activity)) {
            int layoutId = activity.isCenterView() ? R.layout.psdk_lite_login_sms_land_new : R.layout.psdk_lite_login_sms_new;
            return View.inflate(activity, layoutId, null);
        }
        int layoutId = activity.isCenterView() ? R.layout.psdk_lite_login_sms_land : R.layout.psdk_lite_login_sms;
        return View.inflate(activity, layoutId, null);
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // Without arguments, the session's existing phone token and area values stay untouched.
        if (bundle == null) return;
        String phone = StringUtils2.getString(bundle, "phoneNumber");
        // Only a non-blank phone overwrites the session token, bind flag and area. A blank phone
        // leaves the areaCode and areaName fields as they were too.
        if (!StringUtils2.isBlank(phone)) {
            boolean isEncrypted = StringUtils2.getBoolean(bundle, "phone_need_encrypt");
            PassportSession.getInstance().setServiceToken(phone);
            PassportSession.getInstance().setBindPhone(isEncrypted);
            areaCode = bundle.getString("areaCode");
            areaName = bundle.getString("areaName");
        }
    }

    /** Before a send or a submit: the keyboard goes down. */
    private void prepareSubmit() {
        UiHelper.hideSoftkeyboard(activity);
    }

    private void focusPhoneInput() {
        if (phoneInput != null) phoneInput.requestFocus();
    }

    private void updateSubmitState() {
        // Only enables the submit text once the code is exactly six characters long. For any other
        // length it leaves tipText as it is; the code watcher handles disabling.
        if (smsCodeInput == null || smsCodeInput.getText() == null) return;
        if (smsCodeInput.getText().length() == 6) {
            tipText.setEnabled(isPhoneValid());
        }
    }

    private void updateProtocolBackground() {
        if (protocolBackgroundLayout == null) return;
        // Four backgrounds: the dark or light theme, crossed with green when the phone is valid
        // and gray when it is not.
        if (StringUtils2.isDarkMode()) {
            protocolBackgroundLayout.setBackgroundResource(isPhoneValid() ? R.drawable.lite_sms_login_protocol_green_dark : R.drawable.lite_sms_login_protocol_gray_dark);
        } else {
            protocolBackgroundLayout.setBackgroundResource(isPhoneValid() ? R.drawable.lite_sms_login_protocol_green_light : R.drawable.lite_sms_login_protocol_gray_light);
        }
    }

    private void applyAreaEntranceIcon(TextView textView) {
        if (textView == null) {
            return;
        }
        Drawable drawable;
        if (StringUtils2.isDarkMode()) {
            drawable = activity.getResources().getDrawable(R.drawable.psdk_lite_icon_area_entrance_dark);
        } else {
            drawable = activity.getResources().getDrawable(R.drawable.psdk_lite_icon_area_entrance);
        }
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public void retryLoad() {
        // Reports a click on the psms action, then reruns the same network and phone checks as a
        // normal send.
        ActionReporter.reportClick(getRpage(), "psms");
        sendSmsCodeIfValid();
    }

    /**
     * type 1 comes from the submit text and, once agreed, logs in with the current code. type 2
     * comes from the send button and, once agreed, sends the code. Any other value only ticks the
     * box and sets the flag.
     */
    private void showProtocolDialog(final int type) {
        DialogHelper.showProtocolConfirmDialog(activity, activity.getString(R.string.psdk_default_protocol), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first listener leaves the box unchecked, shows the "protocol not selected"
                // toast anchored on the box, and shakes the protocol row.
                ToastUtils2.showWithAnchor(activity, protocolCheckBox, R.string.psdk_not_select_protocol_info);
                PingbackSender.sendPageClick(getRpage(), "pssdkhf-xy");
                UiHelper.protocolShakeAnimator(protocolLayout);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticking the box first fires its change listener, which also sets the QqLogin
                // flag. The explicit set right after keeps the flag true before the deferred
                // action runs.
                protocolCheckBox.setChecked(true);
                PassportSession.getInstance().setQqLogin(true);
                if (type == 1) {
                    validateAndLogin(String.valueOf(smsCodeInput.getText()));
                } else if (type == 2) {
                    retryClickListener.onClick(v);
                }
            }
        }, getRpage(), type == 1 ? R.string.psdk_lite_login_protocol_dialog_agree : R.string.psdk_lite_submit_protocol_dialog_agree);
    }

    @Override
    public void onSmsSentNext() {
        // Moves focus to the code field so the user can type the received code right away.
        if (smsCodeInput != null) smsCodeInput.requestFocus();
        // The stamp is taken when the code request reports success, not when the button is
        // pressed. So a failed send starts no wait.
        lastSendTime = System.currentTimeMillis();
        timerHandler.sendEmptyMessage(1);
    }

    @Override
    public void onCountdownTick(int remainingSeconds) {
        // Handler messages can arrive after the fragment has detached. Without this guard,
        // getString would fail when no activity is attached.
        if (!isAdded()) return;
        loginButton.setEnabled(false);
        if (UiHelper.isSmsLoginNew(activity)) {
            // State 0 is used only while counting down. States 1 and 2 are the idle states chosen
            // elsewhere.
            updateButtonState(0);
        }
        loginButton.setText(
                getString(
                        R.string.psdk_send_count_authcode,
                        Integer.valueOf(remainingSeconds)
                )
        );
    }

    private void onPhoneChanged(String phone) {
        boolean isEmpty = StringUtils2.isEmpty(String.valueOf(phone));
        phoneClearIcon.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        // While fewer than 61 seconds have passed since the last send, the countdown owns the send
        // button, so typing changes only the clear icon and the submit state.
        if (getElapsedSeconds() > 60L) {
            if (UiHelper.isSmsLoginNew(activity)) {
                // In the new style, state 2 needs both a valid phone and a ticked protocol box.
                // Anything else gives state 1.
                if (isPhoneValid() && protocolCheckBox.isChecked()) {
                    updateButtonState(2);
                } else {
                    updateButtonState(1);
                }
            } else {
                loginButton.setEnabled(isPhoneValid());
            }
        }
        updateSubmitState();
    }

    private void sendSmsCodeIfValid() {
        // Checks the network before the phone, so an offline user sees the network toast even if
        // the number is also wrong.
        if (!isNetworkConnected()) {
            ToastUtils2.toast(activity, R.string.psdk_net_err);
            return;
        }
        // Re-reads the field on every attempt rather than trusting a stored phoneNumber, because
        // the user may have edited it.
        phoneNumber = getPhoneInput();
        if (!StringUtils2.isValidPhone(areaCode, phoneNumber)) {
            ToastUtils2.toast(activity, R.string.psdk_enter_correct_phonenum);
            return;
        }
        LoginErrorReporter.getInstance().setPhone(phoneNumber);
        sendSmsCode(phoneNumber);
    }

    private void resumeCountdown() {
        // Example: a code sent 45 seconds ago gives 45 elapsed seconds, so the handler restarts
        // with 60 - 45 = 15 seconds left. At 60 or more nothing happens and the idle button state
        // stands.
        long elapsedSeconds = getElapsedSeconds();
        if (elapsedSeconds < 60L) {
            timerHandler.setRemainingSeconds(60 - (int) elapsedSeconds);
            timerHandler.sendEmptyMessage(1);
        }

    }

    /**
     * send sms code to server
     *
     * @param number phone number
     */
    public void sendSmsCode(final String number) {
        LoginPreference.markStart("LoginBySMSUI");
        long waitSeconds = getElapsedSeconds();
        // A resend that comes 60 to 100 seconds after the previous send is reported as sms_loss,
        // with the wait in seconds as its value. A first send has a huge wait and falls outside
        // this range.
        if (waitSeconds >= 60L && waitSeconds <= 100L) {
            ActionReporter.reportStat("sms_loss", "" + waitSeconds);
        }
        // The loading bar stays up across both the phone check and the device check. Every failure
        // path below calls restoreViews to take it down.
        showLoading();
        LocalDataManager.checkPhone(areaCode, number, new HttpCallback<Boolean>() {
            @Override
            public void onFailed(Object data) {
                // P00159 still goes on to request the code; every other branch restores the views,
                // because the loading bar stays up until sendSmsCode runs.
                if ("P00159".equals(data)) {
                    sendSmsCode(false, false);
                } else if ("P02040".equals(data)) {
                    // P02040 closes the loading bar and hands off to the dispatcher's verify flow
                    // with this fragment. The verify result returns through onActivityResult.
                    restoreViews();
                    ActivityResultDispatcher.startVerify(activity, SmsLoginFragment.this, "P02040", 2);
                } else {
                    restoreViews();
                    ActionReporter.reportFailure(getRpage());
                    // A string failure is shown in an alert dialog as the message itself. Any
                    // other payload gets the generic network-failure toast.
                    if (data instanceof String) {
                        app.toast2.DialogHelper.showAlertDialog(activity, (String) data, null);
                    } else {
                        ToastUtils2.toast(activity, R.string.psdk_tips_network_fail_and_try);
                    }
                }
            }

            @Override
            public void onSuccess(Boolean data) {
                // The device check runs only after the phone check succeeds. Its Boolean result is
                // not inspected, so true and false both continue.
                LocalDataManager.checkDevice(areaCode, number, new ActionCallback2() {
                    @Override
                    public void onFailed(String code, String message) {
                        restoreViews();
                        // P00950 goes to DeviceVerifyHelper with no follow-up listener. Every
                        // other code shows the server message as a toast.
                        if ("P00950".equals(code)) {
                            new DeviceVerifyHelper(activity).handleCode("P00950", message, null);
                        } else ToastUtils2.toastText(activity, message);
                    }

                    @Override
                    public void onNetworkError() {
                        restoreViews();
                        ToastUtils2.toast(activity, R.string.psdk_tips_network_fail_and_try);
                    }

                    @Override
                    public void onSuccess() {
                        sendSmsCode(false, false);
                    }
                });
            }
        });
    }

    /**
     * Used after every login attempt, success or failure, so that a stale code is never
     * resubmitted.
     */
    public void clearSmsCodeInput() {
        if (smsCodeInput != null) {
            smsCodeInput.setText("");
        }
    }

    /** Puts a code pasted from the clipboard into the SMS code field (LoginFlow's paste watch). */
    public void fillSmsCode(String code) {
        // Does nothing before createContentView2 has bound the field.
        if (smsCodeInput != null) {
            smsCodeInput.setText(code);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 7000 is routed to ActivityResultDispatcher. The area-code picker starts with
        // request 0 and, like any other request, goes to the parent class.
        if (requestCode == 7000) {
            ActivityResultDispatcher.dispatch(activity, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void clearPhoneInput() {
        // phoneNumber is cleared only when the field exists, so both stay in step.
        if (phoneInput != null) {
            phoneInput.setText("");
            phoneNumber = "";
        }
    }

    /**
     * Backs the keyboard Done action. true means the action was handled, either by a toast or by
     * triggering submit, and false lets the keyboard handle it. Order: a missing or invalid phone,
     * then an empty code, then a code whose length is not 6, then submit when tipText is enabled.
     */
    private boolean validateInputs() {
        if (phoneInput != null && !isPhoneValid()) {
            ToastUtils2.toast(activity, R.string.psdk_lite_input_phone);
            return true;
        }
        if (smsCodeInput != null && smsCodeInput.length() == 0) {
            ToastUtils2.toast(activity, R.string.psdk_enter_areacode);
            return true;
        }
        if (smsCodeInput != null && smsCodeInput.length() != 6) {
            ToastUtils2.toast(activity, R.string.psdk_areacode_wrong);
            return true;
        }
        // All checks passed. If the submit text is enabled, Done acts exactly like tapping it,
        // including the protocol check.
        if (tipText != null && tipText.isEnabled()) {
            tipText.callOnClick();
            return true;
        }
        return false;
    }

    private long getElapsedSeconds() {
        // Integer division truncates: 59,999 ms is 59 seconds. abs keeps the result positive if
        // the system clock moved backwards after the stamp.
        return Math.abs(System.currentTimeMillis() - lastSendTime) / 1000L;
    }

    /**
     * Shows the loading bar and sends the phone and code to LoginManager. On verification success
     * the bar stays up until verifySmsCode's callbacks close it. Both failure paths close it here.
     */
    public void loginByPhoneAndCode(final String phone, final String smsCode) {
        StringUtils2.hideSoftKeyboard(smsCodeInput);
        activity.showLoginLoadingBar(null);
        LoginErrorReporter.getInstance().setLoginAction("psms");
        smsCodeInput.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        LoginManager.getInstance().smsLoginOrRegisterSimple(getPageDisplayName(), areaCode, phone, smsCode, new VerifyCallback() {
            @Override
            public void onVerifyResult(String code, boolean isRegister) {
                // The code received from the login call is passed on as the first argument of the
                // account verification.
                verifySmsCode(code, isRegister);
                // The sms_get stat reports the seconds between sending the code and the server
                // accepting the login.
                ActionReporter.reportStat("sms_get", "" + getElapsedSeconds());
                clearSmsCodeInput();
            }

            @Override
            public void onFailed(String code, String message) {
                // Callbacks may arrive after the user left the screen. Touching the activity or
                // resources then would fail, so the result is dropped.
                if (!isAdded()) return;
                activity.dismissLoadingBar();
                clearSmsCodeInput();
                // P00182 and P00180 get a blocking alert. Everything else is offered to
                // DeviceVerifyHelper first.
                if ("P00182".equals(code) || "P00180".equals(code)) {
                    app.toast2.DialogHelper.showErrorAlert(activity, message, null);
                } else {
                    boolean isHandled = new DeviceVerifyHelper(activity).handleCode(code, message, new SessionListener() {
                        @Override
                        public void onResult() {
                            // Runs when the device-verify flow reports back. It clears the phone
                            // and code fields and puts focus back on the phone field for a fresh
                            // attempt.
                            resetPhoneInput(SmsLoginFragment.this);
                            focusPhone(SmsLoginFragment.this);
                            clearSmsCodeInput();
                        }
                    });
                    // When the helper took the code, it owns the user-facing reaction, so no
                    // pingback or toast is added.
                    if (isHandled) return;
                    // P00405 is reported as code_error. Any other unhandled code is reported as
                    // code_timeout.
                    if ("P00405".equals(code)) PingbackSender.sendSmsLoginError("code_error");
                    else PingbackSender.sendSmsLoginError("code_timeout");
                    showErrorFor(SmsLoginFragment.this, message);
                }
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) return;
                clearSmsCodeInput();
                activity.dismissLoadingBar();
                // Network errors are reported as code_timeout, the same as unrecognised server
                // codes.
                PingbackSender.sendSmsLoginError("code_timeout");
                showErrorFor(SmsLoginFragment.this, getString(R.string.psdk_net_err));
            }
        });
    }

    public void refreshCheckBoxState() {
        if (protocolCheckBox == null) return;
        // Shows the session's QqLogin flag in the check box. Calling setChecked here also fires
        // the change listener once that listener is attached.
        protocolCheckBox.setChecked(PassportSession.getInstance().isQqLogin());
    }

    @Override
    public void onCountdownFinished() {
        if (!isAdded()) return;
        // Re-enables the send button only for a valid phone. Otherwise it stays disabled from the
        // last tick.
        if (isPhoneValid()) loginButton.setEnabled(true);
        if (UiHelper.isSmsLoginNew(activity)) {
            // The same two-condition choice between states 2 and 1 as in onPhoneChanged.
            if (isPhoneValid() && protocolCheckBox.isChecked()) {
                updateButtonState(2);
            } else {
                updateButtonState(1);
            }
        }
        // Restores the idle "get code" label that the ticks had replaced with the seconds count.
        loginButton.setText(getString(R.string.psdk_bind_phone_number_get_msg_text));
    }

    @Override
    public void initData() {
        ActionReporter.log("onBackKeyEvent" + getRpage());
        // Logs the page and closes the host activity. The fragment keeps no state here that would
        // need saving.
        finishHostActivity();
    }

    /**
     * The session's service token is the source of the number. With the bind flag set, the field
     * shows UiHelper's formatted form and is locked against editing; otherwise it shows the raw
     * token.
     */
    public void fillSavedPhone(EditText editText) {
        String token = PassportSession.getInstance().getServiceToken();
        if (StringUtils2.isEmpty(token)) return;
        if (PassportSession.getInstance().isBindPhone()) {
            editText.setText(UiHelper.getFormatNumber("", token));
            editText.setEnabled(false);
        } else {
            editText.setText(token);
        }
        // Places the cursor after the filled text so any further typing appends.
        editText.setSelection(editText.getText().length());
    }

    @Override
    public View createContentView2(Bundle bundle) {
        View view = createPhoneView();
        // The host's content container is made visible before the fragment's view is returned, in
        // case a previous page hid it.
        activity.getContentView().setVisibility(View.VISIBLE);
        PTV currentPhoneWay = (PTV) view.findViewById(R.id.current_phone_login_way);
        // The current-phone entry appears only when this class allows it and the mobile-login
        // helper reports the feature as enabled.
        if (allowsCurrentPhoneLogin() && MobileLoginHelper.isMobileLoginEnabled(activity)) {
            currentPhoneWay.setVisibility(View.VISIBLE);
            currentPhoneWay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCurrentPhoneWayClick();
                    MobileLoginHelper.loginWithPrefetch(activity, SmsLoginFragment.this);
                }
            });
        } else {
            currentPhoneWay.setVisibility(View.GONE);
        }
        phoneClearIcon = (ImageView) view.findViewById(R.id.psdk_phone_clear);
        smsClearIcon = (ImageView) view.findViewById(R.id.psdk_sms_code_clear);
        protocolCheckBox = (PCheckBox) view.findViewById(R.id.psdk_cb_protocol_info);
        protocolCheckBox.setRPage(getRpage());
        Bundle arguments = getArguments();
        // Without arguments, or without the key, the protocol is reset. Only an explicit false
        // keeps it, and then marks it agreed through the QqLogin flag.
        boolean shouldReset = arguments == null || arguments.getBoolean("PSDK_RESET_PROTOCOL_IN_SMS_PAGE", true);
        if (shouldReset) {
            activity.resetProtocol();
        } else {
            PassportSession.getInstance().setQqLogin(true);
        }
        // Syncs the box with the flag that was just reset or set, before the change listener is
        // attached, so this sync fires no listener.
        refreshCheckBoxState();
        protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PassportSession.getInstance().setQqLogin(isChecked);
                // During the resend wait the countdown owns the button, so a tick or untick then
                // only updates the session flag.
                if (UiHelper.isSmsLoginNew(activity) && getElapsedSeconds() > 60L) {
                    if (isPhoneValid() && protocolCheckBox.isChecked()) {
                        updateButtonState(2);
                    } else {
                        updateButtonState(1);
                    }
                }
            }
        });
        protocolLayout = (PLL) view.findViewById(R.id.protocol_select_layout_sms);
        phoneClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing unlocks the field that fillSavedPhone may have disabled. It also drops
                // the session token and bind flag so the next fill does not bring the number back.
                phoneInput.setText("");
                phoneInput.setEnabled(true);
                setPhoneFocusEnabled(true);
                PassportSession.getInstance().setServiceToken("");
                PassportSession.getInstance().setBindPhone(false);
            }
        });
        PLL iconCheckBox = (PLL) view.findViewById(R.id.psdk_icon_select_check_box_pll);
        if (iconCheckBox != null) {
            iconCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The surrounding row toggles the box, which in turn runs the change listener
                    // above.
                    protocolCheckBox.setChecked(!protocolCheckBox.isChecked());
                }
            });
        }
        loginButton = (TextView) view.findViewById(R.id.tv_submit);
        tipText = (TextView) view.findViewById(R.id.tv_sms_login);
        areaCodeText = (TextView) view.findViewById(R.id.phone_my_account_region_choice);
        areaCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendClick("psprt_region", getRpage());
                UiHelper.hideSoftkeyboard(activity);
                Intent intent = new Intent(activity, AreaCodeListActivity.class);
                // The landscape host asks the picker for style 2, and portrait for style 1. The
                // picked area returns through onActivityResult with request 0.
                if (activity.isLandscapeMode()) {
                    intent.putExtra("KEY_STYLE", 2);
                } else {
                    intent.putExtra("KEY_STYLE", 1);
                }
                intent.putExtra("KEY_AREA_TYPE", 1);
                startActivityForResult(intent, 0);
            }
        });
        applyAreaEntranceIcon(areaCodeText);
        smsCodeInput = (PE) view.findViewById(R.id.et_areacode);
        if (UiHelper.isSmsLoginNew(activity)) {
            // The new style sets copy type 1 on the code field.
            smsCodeInput.setCopyType(1);
        }
        smsCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the code clear icon. Gaining focus shows it only when the
                // field has text.
                if (!hasFocus) {
                    smsClearIcon.setVisibility(View.INVISIBLE);
                } else if (!StringUtils2.isEmpty(smsCodeInput.getText().toString())) {
                    smsClearIcon.setVisibility(View.VISIBLE);
                }
                if (hasFocus) {
                    PingbackSender.sendBlockEvent("pssdkhf-ph-yzm", "Passport", getRpage());
                }
            }
        });
        smsCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 6 is EditorInfo.IME_ACTION_DONE. Other actions, such as Next, are left to the
                // keyboard.
                if (actionId == 6) {
                    return validateInputs();
                }
                return false;
            }
        });
        smsClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smsCodeInput.setText("");
                // Re-enables the field in case something locked it, so the user can type a new
                // code.
                smsCodeInput.setEnabled(true);
            }
        });
        smsCodeInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable text) {
                boolean isEmpty = StringUtils2.isEmpty(String.valueOf(text));
                smsClearIcon.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                // Submit is allowed only for exactly six characters with a valid phone. For
                // example, deleting one digit from a full code disables it again.
                tipText.setEnabled(text.length() == 6 && isPhoneValid());
                // In the new style, a six-character insertion flagged in onTextChanged submits
                // once here. The flag is cleared first, so the click's own edits cannot loop back
                // into another submit.
                if (autoSubmitPending && UiHelper.isSmsLoginNew(SmsLoginFragment.this.activity)) {
                    autoSubmitPending = false;
                    tipText.callOnClick();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The TextWatcher contract calls onTextChanged before afterTextChanged. start 0
                // with count 6 means all six characters arrived at once, such as from a paste or
                // fillSmsCode, not from typing one digit at a time.
                if (start == 0 && count == 6 && isPhoneValid()) {
                    autoSubmitPending = true;
                }
            }
        });
        phoneInput = (EditText) view.findViewById(R.id.et_phone);
        phoneInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable text) {
                onPhoneChanged(String.valueOf(text));
                // Text containing "*" is not copied into the session, so the stored token and bind
                // flag stay as they were. Any other edit becomes the new token and clears the bind
                // flag.
                if (!String.valueOf(text).contains("*")) {
                    PassportSession.getInstance().setServiceToken(String.valueOf(text));
                    PassportSession.getInstance().setBindPhone(false);
                }
                // In the new style, a valid number with the protocol unchecked shakes the protocol
                // row on each edit to draw attention to it.
                if (UiHelper.isSmsLoginNew(SmsLoginFragment.this.activity) && isPhoneValid() && !protocolCheckBox.isChecked()) {
                    UiHelper.protocolShakeAnimator(protocolLayout);
                }
                if (UiHelper.isSmsLoginNew(SmsLoginFragment.this.activity)) {
                    updateProtocolBackground();
                }
            }
        });
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // With focus handling turned off through setPhoneFocusEnabled, focus changes
                // neither move the clear icon nor send the block pingback.
                if (!isPhoneFocusEnabled()) return;
                if (!hasFocus) {
                    phoneClearIcon.setVisibility(View.INVISIBLE);
                } else if (!StringUtils2.isEmpty(phoneInput.getText().toString()))
                    phoneClearIcon.setVisibility(View.VISIBLE);
                if (hasFocus) {
                    PingbackSender.sendBlockEvent("pssdkhf-ph-sjh", "Passport", getRpage());
                }
            }
        });
        // The send button starts disabled. The later onPhoneChanged call and resumeCountdown
        // decide its real state after the saved phone is filled.
        loginButton.setEnabled(false);
        if (UiHelper.isSmsLoginNew(activity)) {
            if (isPhoneValid() && protocolCheckBox.isChecked()) {
                updateButtonState(2);
            } else {
                updateButtonState(1);
            }
        }
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPhoneValid()) return;
                prepareSubmit();
                // The send path needs the protocol flag. Without it, the dialog (type 2) asks
                // first and then runs the same retry listener.
                if (PassportSession.getInstance().isQqLogin()) {
                    retryClickListener.onClick(v);
                } else {
                    startProtocolFlow(SmsLoginFragment.this, 2);
                }
            }
        });
        tipText.setEnabled(false);
        tipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the send button, submit does not check the phone here. validateAndLogin
                // checks it after the protocol step.
                prepareSubmit();
                PingbackSender.sendBlockClick("pssdkhf-ph-btn", "Passport", "pssdkhf-ph");
                if (PassportSession.getInstance().isQqLogin()) {
                    validateAndLogin(String.valueOf(smsCodeInput.getText()));
                } else {
                    startProtocolFlow(SmsLoginFragment.this, 1);
                }
            }
        });
        // Only the new layouts have the protocol background container. In the old style the field
        // stays null and updateProtocolBackground returns early.
        if (UiHelper.isSmsLoginNew(activity)) {
            protocolBackgroundLayout = (LinearLayout) view.findViewById(R.id.protocol_select_layout_sms_layout);
            updateProtocolBackground();
        }
        // Order matters: arguments put the phone into the session, the area code is set up, the
        // phone field is filled from the session, and onPhoneChanged syncs icons and buttons.
        // resumeCountdown runs last, so a running wait overrides the button state just computed.
        readArguments();
        initAreaCode();
        fillSavedPhone(phoneInput);
        onLayoutReady();
        onPhoneChanged(phoneInput.getText().toString());
        resumeCountdown();
        TextView legalInfo = (TextView) view.findViewById(R.id.psdk_tv_protocol);
        UiHelper.buildDefaultProtocolText(activity, legalInfo);
        LiteOtherLoginView socialLoginView = (LiteOtherLoginView) view.findViewById(R.id.lite_other_login_way_view);
        // Other ways to log in are hidden with INVISIBLE rather than GONE, so the view still takes
        // up its space.
        socialLoginView.setVisibility(!isOtherLoginVisible() ? View.INVISIBLE : View.VISIBLE);
        socialLoginView.setupLoginDefault(this, thirdLoginPresenter, getRpage());
        PingbackSender.sendPageShow(getRpage());
        return adjustView(view);
    }

    private void validateAndLogin(String smsCode) {
        // Validation uses the current area code, so the same digits can pass or fail depending on
        // the region picked.
        phoneNumber = getPhoneInput();
        if (!StringUtils2.isValidPhone(areaCode, phoneNumber)) {
            ToastUtils2.toast(activity, R.string.psdk_enter_correct_phonenum);
            // A rejected phone also drops the entered code, so the user must request and enter a
            // fresh one.
            clearSmsCodeInput();
            return;
        }
        loginByPhoneAndCode(phoneNumber, smsCode);
    }

    /**
     * Both show methods use the tag LiteSmsLoginUI. Only showWithArgs passes a bundle, so show
     * always resets the protocol.
     */
    public static void show(LiteAccountActivity activity) {
        new SmsLoginFragment().showInFrame(activity, "LiteSmsLoginUI");
    }

    public static void showWithArgs(LiteAccountActivity activity, Bundle bundle) {
        newInstance(bundle).showInFrame(activity, "LiteSmsLoginUI");
    }

    /**
     * start and startWithArguments forward to show and showWithArgs unchanged.
     */
    public static void start(LiteAccountActivity activity) {
        show(activity);
    }

    public static void startWithArguments(LiteAccountActivity activity, Bundle bundle) {
        showWithArgs(activity, bundle);
    }

    public void reportLoginSuccess() {
        PingbackSender.sendLoginSuccess("pssdkhf-phscs");
    }

    @Override
    public Fragment asFragment() {
        return this;
    }

    @Override
    public void initAreaCode() {
        super.initAreaCode();
    }

    @Override
    public boolean shouldSkipSmsPage() {
        return true;
    }

    private void showError(String m) {
        ToastUtils2.toastText(activity, m);
    }

    private void verifySmsCode(String phone, final boolean register) {
        // Completes the account login with psms as the login action and the register flag from the
        // SMS step. Every failure path closes the loading bar, messages the countdown handler and
        // shows the error as a toast.
        app2.PassportSession.verifyAccountFull(phone, true, "psms", register, new ActionCallback2() {
            @Override
            public void onFailed(String code, String message) {
                if (!isAdded()) return;
                activity.dismissLoadingBar();
                timerHandler.sendEmptyMessage(2);
                showErrorFor(SmsLoginFragment.this, message);
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) return;
                activity.dismissLoadingBar();
                timerHandler.sendEmptyMessage(2);
                showErrorFor(SmsLoginFragment.this, getString(R.string.psdk_net_err));
            }

            @Override
            public void onSuccess() {
                LoginPreference.markSuccess("LoginBySMSUI");
                // The user id and area code are saved before the isAdded check, so they are stored
                // even when the screen closed during the request.
                String uid = app2.PassportSession.getCurrentUser().getLoginResponse().getUserId();
                AccountSettings.saveLastUserId(uid);
                AccountSettings.saveUserAreaCode(uid, areaCode);
                if (!isAdded()) return;
                timerHandler.sendEmptyMessage(2);
                UiHelper.hideSoftkeyboard(activity);
                activity.dismissLoadingBar();
                ToastUtils2.toast(activity, register ? R.string.psdk_phone_my_account_reg_success : R.string.psdk_login_success);
                reportLoginSuccess();
                // Account verification opens only in portrait, for a new registration, when the
                // host is not degraded, when LoginFlow holds an account session, and when the
                // session is not trusted. Every other case continues the normal post-login path.
                if (!activity.isLandscapeMode() && register && !activity.isDegrade() && LoginFlow.getInstance().hasAccountSession() && !PassportSession.getInstance().isTrusted()) {
                    LoginFlow.getInstance().openAccountVerify(activity);
                } else {
                    continueAfterLoginSuccess();
                }
            }
        });
    }

    @Override
    public void restoreViews() {
        activity.dismissLoadingBar();
    }

    @Override
    public void showLoading() {
        activity.showLoginLoadingBar(null);
    }

    @Override
    public String getRpage() {
        // Every pingback on this screen uses this page id.
        return "pssdkhf-ph";
    }

    private boolean isPhoneFocusEnabled() {
        return phoneFocusEnabled;
    }

    @Override
    public PCheckBox getCheckBox() {
        return protocolCheckBox;
    }

    @Override
    public int getPageType() {
        // This screen identifies itself to the parent login code as page type 4.
        return 4;
    }

    @Override
    public PLL getPllView() {
        return protocolLayout;
    }

    /**
     * Runs inside createContentView2 after the saved phone is filled and before onPhoneChanged. It
     * does nothing here, so a subclass can adjust the layout at that point.
     */
    public void onLayoutReady() {
    }

    @Override
    public void onPageHidden() {
        PingbackSender.sendBlockEvent("pssdkhf_close", "pssdkhf_close", getRpage());
    }

    /**
     * Returning false would hide the current-phone entry whatever the mobile-login helper reports.
     */
    public boolean allowsCurrentPhoneLogin() {
        return true;
    }

    /**
     * Returning false would make the other-login row INVISIBLE while it still takes up space.
     */
    public boolean isOtherLoginVisible() {
        return true;
    }

    public void onCurrentPhoneWayClick() {
        PingbackSender.sendBlockClick("pssdkhf-ph-oc", "Passport", getRpage());
    }

    /**
     * set text to the sms code input box
     *
     * @param text text that will be set to the input box
     */
    public void setSmsCodeText(String text) {
        // Unlike fillSmsCode, this has no null guard, so it must not be called before
        // createContentView2 has bound the field.
        smsCodeInput.setText(text);
    }

    /**
     * enable the clear icon handling when the phone input gains or loses focus
     *
     * @param phoneFocusEnabled whether to enable the handling
     */
    public void setPhoneFocusEnabled(boolean phoneFocusEnabled) {
        this.phoneFocusEnabled = phoneFocusEnabled;
    }

    /**
     * Static helpers take the fragment explicitly. Among them, the listeners above call
     * startProtocolFlow, resetPhoneInput, focusPhone and showErrorFor.
     */
    private static PCheckBox getProtocolCheckBox(SmsLoginFragment fragment) {
        return fragment.protocolCheckBox;
    }

    private static ImageView getPhoneClearIcon(SmsLoginFragment fragment) {
        return fragment.phoneClearIcon;
    }

    private static PE getSmsCodeInput(SmsLoginFragment fragment) {
        return fragment.smsCodeInput;
    }

    private static CountdownHandler getTimerHandler(SmsLoginFragment fragment) {
        return fragment.timerHandler;
    }

    /**
     * type carries over unchanged: 1 for submit and 2 for send, as handled in showProtocolDialog.
     */
    private static void startProtocolFlow(SmsLoginFragment fragment, int type) {
        fragment.showProtocolDialog(type);
    }

    private static void submitPhoneLogin(SmsLoginFragment fragment, String code) {
        fragment.validateAndLogin(code);
    }

    private static void verifySmsCodeFor(SmsLoginFragment fragment, String code, boolean register) {
        fragment.verifySmsCode(code, register);
    }

    private static void resetPhoneInput(SmsLoginFragment fragment) {
        // Clears both the phone field and the stored phoneNumber.
        fragment.clearPhoneInput();
    }

    private static void focusPhone(SmsLoginFragment fragment) {
        fragment.focusPhoneInput();
    }

    private static void showErrorFor(SmsLoginFragment fragment, String message) {
        fragment.showError(message);
    }

    private static ImageView getSmsClearIcon(SmsLoginFragment fragment) {
        return fragment.smsClearIcon;
    }

    private static boolean validateFromEditorAction(SmsLoginFragment fragment) {
        return fragment.validateInputs();
    }

    private static boolean isAutoSubmitPending(SmsLoginFragment fragment) {
        return fragment.autoSubmitPending;
    }

    /**
     * Returns the value it stored, so a caller can set the flag and test it in one expression.
     */
    private static boolean setAutoSubmitPending(SmsLoginFragment fragment, boolean value) {
        fragment.autoSubmitPending = value;
        return value;
    }

    private static void updatePhoneState(SmsLoginFragment fragment, String phone) {
        fragment.onPhoneChanged(phone);
    }

    private static PLL getProtocolLayout(SmsLoginFragment fragment) {
        return fragment.protocolLayout;
    }

    private static void refreshProtocolBackground(SmsLoginFragment fragment) {
        fragment.updateProtocolBackground();
    }

    private static boolean isPhoneFocusAllowed(SmsLoginFragment fragment) {
        return fragment.isPhoneFocusEnabled();
    }

    /**
     * Gives the same truncated seconds since the last code send that the countdown checks use.
     */
    private static long elapsedSecondsOf(SmsLoginFragment fragment) {
        return fragment.getElapsedSeconds();
    }

}
