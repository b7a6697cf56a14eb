package app.verify;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;

import app.api.PassportApi;
import app.api.SimpleCallback;
import app.login4.AuthInfo2;
import auth.AuthAppHelper;
import app.login2.BaseLoginFragment;
import passport.callback.PassportResultCallback;
import com.iqiyi.passportsdk.utils.ErrorPingback;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.pui.login.finger.FingerLoginHelper;
import app.toast2.DialogHelper;
import app.dialog2.ProblemsDialog;
import font.size.FontSizeHelper;
import login.LoginManager;
import app.pagestack.BaseAccountPage;
import app.param.ResultCodeMapper;
import app2.PassportSession;
import sms.PhoneActionPresenter;
import sms.SmsPageView;
import app.login.sms.CountdownHandler;
import app.login.sms.SmsCodeViewHolder;
import app.login.sms.SmsViewListener;
import tips.TipDialogHelper;
import account.ui.helper.NicknameSaver;
import account.ui.helper.UiHelper;
import app.util7.PingbackSender;
import app.util7.StringUtils2;

/**
 * Verification-code page: shows the number the code went to, collects the typed digits, resends
 * codes and hands a completed code to PhoneActionPresenter.
 */
public class PhoneVerifyCodeUI extends BaseLoginFragment
        implements CountdownHandler.CountdownCallback, SmsViewListener, SmsPageView {
    public String areaCode = "";
    public String areaName = "";
    public String hiddenPhoneNum;
    public int verifyPageAction;
    public boolean isInspectFlag;
    public boolean fromSecondInspect;
    public boolean isBaseLine = false;
    public boolean isMdeviceChangePhone;
    public ProblemsDialog problemsDialog;
    public boolean backEnabled = true;
    public View elderToastInfo;
    public String verifyCode;
    public String phoneNumber;

    public SmsCodeViewHolder verifyCodeView;

    public final CountdownHandler uiHandler = new CountdownHandler(this);
    public TextView problemsText;
    public ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    public PhoneActionPresenter flowHelper;

    // Passport API callbacks
    public final PassportResultCallback verifyCallback = new PassportResultCallback() {
        @Override public void onResult(String code, String message) {
            if (!isPageAdded()) return;
            activity.dismissLoadingBar();
            PingbackSender.sendPingback("psprt_P00174", getRpage());
            // onResult is treated as a send-limit outcome, the same way smsCallback.onError is.
            handleSmsFailure(message);
        }

        @Override public void onFailed(String code, String message) {
            if (!isPageAdded()) return;
            activity.dismissLoadingBar();
            ErrorPingback.sendErrorCode(getRpage(), code);
            uiHandler.sendEmptyMessage(2);
            DialogHelper.showErrorDialog(activity, message, code, getRpage());
        }

        @Override public void onNetworkError() {
            if (!isPageAdded()) return;
            activity.dismissLoadingBar();
            uiHandler.sendEmptyMessage(2);
            PingbackSender.sendPingback("psprt_timeout", getRpage());
            ToastUtils2.showResToast(activity, R.string.psdk_tips_network_fail_and_try);
        }

        @Override public void onSuccess() {
            if (!isPageAdded()) return;
            activity.dismissLoadingBar();
            ToastUtils2.showResToast(activity, R.string.psdk_phone_email_register_vcodesuccess);
            // Set the index back to 0 before clearing, so the next typed digit lands in the first
            // box.
            verifyCodeView.currentIndex = 0;
            for (TextView input : verifyCodeView.codeInputs) {
                input.setText(null);
            }
            // Message 1 is the same one initInputFields posts when the page opens. The failure
            // branches post message 2 instead.
            uiHandler.sendEmptyMessage(1);
            UiHelper.showSoftKeyboard(verifyCodeView.getCurrentInput(), activity);
        }
    };

    /**
     * Callback for resends when not in inspect mode, and for the token resend in onActivityResult.
     */
    public final SimpleCallback smsCallback = new SimpleCallback() {
        // onValue is handled as a network failure, with the same toast and pingback as
        // verifyCallback.onNetworkError.
        @Override public void onValue(Object value) {
            if (!isPageAdded()) return;
            activity.dismissLoadingBar();
            uiHandler.sendEmptyMessage(2);
            PingbackSender.sendPingback("psprt_timeout", getRpage());
            ToastUtils2.showResToast(activity, R.string.psdk_tips_network_fail_and_try);
        }

        @Override public void onError(String code, String message) {
            if (!isPageAdded()) return;
            activity.dismissLoadingBar();
            PingbackSender.sendPingback("psprt_P00174", getRpage());
            handleSmsFailure(message);
        }

        @Override public void onFailed(String code, String message) {
            if (!isPageAdded()) return;
            activity.dismissLoadingBar();
            ErrorPingback.sendErrorCode(getRpage(), code);
            uiHandler.sendEmptyMessage(2);
            AuthInfo2 auth = LoginManager.getInstance().getAuthInfo();
            // P00223 opens slide inspection only when the auth level is not 3. At level 3 it falls
            // through to the generic error dialog.
            if ("P00223".equals(code) && auth.getLevel() != 3) {
                UiHelper.toSlideInspection(activity, activity.getCurrentUIPage(), 2, auth.getToken(), getVerifyType2());
            } else if ("P00421".equals(code)) {
                DialogHelper.showSingleButtonDialog(activity, message, getString(R.string.psdk_btn_OK),
                        new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                PingbackSender.sendPingback("psprt_P00421_1/1", getRpage());
                            }
                        });
                PingbackSender.sendShowPingback("ver_versmstop");
            } else if ("P00422".equals(code)) {
                DialogHelper.showSingleButtonDialog(activity, message, getString(R.string.psdk_btn_OK),
                        new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                PingbackSender.sendPingback("psprt_P00422_1/1", getRpage());
                            }
                        });
                PingbackSender.sendShowPingback("ver_vercounttop");
            } else {
                DialogHelper.showErrorDialog(activity, message, code, getRpage());
            }
        }

        @Override public void onSuccess() {
            if (!isPageAdded()) return;
            activity.dismissLoadingBar();
            ToastUtils2.showResToast(activity, R.string.psdk_phone_email_register_vcodesuccess);
            verifyCodeView.currentIndex = 0;
            for (TextView input : verifyCodeView.codeInputs) {
                input.setText(null);
            }
            uiHandler.sendEmptyMessage(1);
            UiHelper.showSoftKeyboard(verifyCodeView.getCurrentInput(), activity);
        }
    };

    /**
     * Empties every box and moves focus to the first one. isClearing stays true until
     * clearRunnable runs 650 ms later.
     */
    public void resetCodeInput() {
        verifyCodeView.pendingDigits = null;
        for (View box : verifyCodeView.codeLines) {
            box.setEnabled(true);
            box.setSelected(true);
        }
        verifyCodeView.currentIndex = 0;
        verifyCodeView.getCurrentInput().requestFocus();
        for (TextView input : verifyCodeView.codeInputs) {
            input.setText(null);
        }
        verifyCodeView.isClearing = true;
        verifyCodeView.clearHandler.postDelayed(verifyCodeView.clearRunnable, 650L);
    }

    /**
     * Leaves every field at its default when the transform data is missing or is not a Bundle.
     * phoneNumber then stays null.
     */
    public final void loadArguments() {
        // These keys must match the ones written in onSaveInstanceState and read in onViewCreated.
        Object transData = activity.getTransformData();
        if (transData == null || !(transData instanceof Bundle)) return;
        Bundle args = (Bundle) transData;
        phoneNumber = args.getString("phoneNumber", "");
        areaCode = args.getString("areaCode", "");
        areaName = args.getString("areaName");
        hiddenPhoneNum = args.getString("psdk_hidden_phoneNum");
        isInspectFlag = args.getBoolean("KEY_INSPECT_FLAG", false);
        isBaseLine = args.getBoolean("isBaseLine", false);
        isMdeviceChangePhone = args.getBoolean("isMdeviceChangePhone", false);
        verifyPageAction = args.getInt("page_action_vcode");
        fromSecondInspect = args.getBoolean("from_second_inspect");
    }

    public final String getFormattedNumber() {
        return UiHelper.getFormatNumber(areaCode, phoneNumber);
    }

    public final int getVerifyType2() {
        return ResultCodeMapper.mapResultCode(verifyPageAction);
    }

    /**
     * Inspect mode resends through the verify center with the stored inspect token and serial. All
     * other modes use the regular SMS request for this page's verify type.
     */
    public final void resendVerifyCode() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        if (isInspectFlag) {
            app.passport2.PassportApi.verifyCenterSendSmsV22(
                    phoneNumber, PassportApi.getInstance().getInspectToken(), PassportApi.getInstance().getInspectSerial(),
                    areaCode, verifyCallback);
        } else {
            PassportApi.getInstance().requestSmsCode(getVerifyType2(), phoneNumber, areaCode, smsCallback);
        }
    }

    public final void initInputFields(Bundle savedState) {
        // Falls back to saved state only when no number arrived with the arguments. The area code
        // is replaced along with it.
        if (TextUtils.isEmpty(phoneNumber) && savedState != null) {
            phoneNumber = savedState.getString("phoneNumber");
            areaCode = savedState.getString("areaCode");
        }
        String formatted = getFormattedNumber();
        verifyCodeView.phoneText.setText(formatted);
        uiHandler.sendEmptyMessage(1);
        verifyCodeView.pendingDigits = null;
    }

    public final boolean isPhoneLoginType() {
        return 4 == PassportApi.getInstance().getLastLoginInfo().loginType;
    }

    /**
     * Pages that can use the up-SMS route get the limit-reached flow, in its elder or normal
     * variant. All others get a toast, and an empty message is replaced by the default over-limit
     * text.
     */
    public final void handleSmsFailure(String message) {
        if (canUseUpSms(verifyPageAction)) {
            if (FontSizeHelper.isElderMode()) {
                onSmsLimitReachedElder(isInspectFlag, fromSecondInspect, isMdeviceChangePhone,
                        getHiddenPhoneNum(), phoneNumber, areaCode, verifyPageAction, message);
            } else {
                onSmsLimitReached(isInspectFlag, fromSecondInspect, isMdeviceChangePhone,
                        getHiddenPhoneNum(), phoneNumber, areaCode, verifyPageAction, message);
            }
        } else {
            if (StringUtils2.isEmpty(message)) {
                message = activity.getString(R.string.psdk_sms_over_limit_tips);
            }
            ToastUtils2.showTextToast(activity, message);
        }
    }

    public final void openHelp() {
        PingbackSender.sendPingback("psprt_help", getRpage());
        PassportSession.getAccountService().showHelpPage(activity);
    }

    public final void openAppeal() {
        PingbackSender.sendPingback("psprt_appeal", getRpage());
        if (PassportHelper.isOpenAppealSys()) {
            PassportHelper.jump2Appeal();
        } else {
            PassportSession.getAccountService().showHelpPage(activity);
        }
    }

    /**
     * Toast and error pingback are each skipped when their text is empty, but the input is always
     * reset.
     */
    public void showErrorAndReset(String toastMsg, String errorCode) {
        if (!StringUtils2.isEmpty(toastMsg)) {
            ToastUtils2.showTextToast(getActivity(), toastMsg);
        }
        if (!StringUtils2.isEmpty(errorCode)) {
            ErrorPingback.sendErrorCodeWithSuffix(getRpage(), errorCode, "1/1");
        }
        resetCodeInput();
    }

    public final void clearFingerprintState() {
        // Only page action 130 reports a fingerprint login failure.
        if (verifyPageAction == 130) {
            FingerLoginHelper.notifyLoginFailed("", "");
        }
    }

    public final void sendUiMessage(int msgWhat) {
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(msgWhat);
        }
    }

    public void setBackEnabled(boolean enabled) {
        this.backEnabled = enabled;
    }

    public void handleAccountError(String code) {
        // Outside elder mode this does nothing, whatever the code.
        if (!FontSizeHelper.isElderMode()) return;
        if ("P00950".equals(code) && activity instanceof PhoneAccountActivity) {
            String msg = activity.getString(R.string.psdk_login_more_device_count);
            DialogHelper.showErrorDialogWithDismiss(activity, msg, "P00950", getRpage(),
                    new DialogInterface.OnDismissListener() {
                        @Override public void onDismiss(DialogInterface d) {
                            if (activity != null) {
                                // Disable back before sending the key, so onKeyDown passes it to
                                // super instead of reopening the leave-confirmation dialog.
                                setBackEnabled(false);
                                activity.sendBackKey();
                            }
                        }
                    });
        } else if (elderToastInfo != null) {
            elderToastInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog is built once. Its problem list is chosen from verifyPageAction at first
     * creation, but the click handler reads verifyPageAction on every click.
     */
    public final void showProblemsDialog() {
        if (problemsDialog == null) {
            problemsDialog = new ProblemsDialog(activity);
            if (verifyPageAction == 2 || verifyPageAction == 1) {
                problemsDialog.setProblems(
                        activity.getResources().getStringArray(R.array.psdk_account_problems_verify3));
            } else {
                problemsDialog.setProblems(
                        activity.getResources().getStringArray(R.array.psdk_account_problems_verify2));
            }
            problemsDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    problemsDialog.dismissDialog();
                    // Positions follow the string array in use. Actions 1 and 2 load the verify3
                    // list, and every other action loads verify2.
                    switch (position) {
                        case 0:
                            if (verifyPageAction == 2) {
                                showSmsOverRegTip();
                            } else if (verifyPageAction == 1) {
                                showSmsChooseDialog();
                            } else {
                                openAppeal();
                            }
                            break;
                        case 1:
                            if (verifyPageAction == 2) {
                                openHelp();
                            } else if (canUseUpSms(verifyPageAction)) {
                                showSmsChooseDialog();
                            } else {
                                showSmsOverRegTip();
                            }
                            break;
                        case 2:
                            openHelp();
                            break;
                    }
                }
            });
        }
        problemsDialog.showDialog();
        PingbackSender.sendPingback("psprt_help", getRpage());
    }

    public final void showSmsChooseDialog() {
        if (!StringUtils2.isActivityAvailable(activity)) return;
        PingbackSender.sendShowPingback("sxdx_ydwt");
        DialogHelper.showTwoButtonDialog(activity, getString(R.string.psdk_sms_choose_tips),
                getString(R.string.psdk_btn_cancel),
                new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        PingbackSender.sendPingback("sxdx_ydwt_qx", "sxdx_ydwt");
                    }
                },
                getString(R.string.psdk_sms_btn_use_up),
                new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        PingbackSender.sendPingback("sxdx_ydwt_sxyz", "sxdx_ydwt");
                        jumpToUpSmsPage();
                    }
                });
    }

    public final void showSmsOverRegTip() {
        // The pingback is sent even when the fragment is detached. Only the toast is skipped.
        PingbackSender.sendPingback("psprt_smsdelay", getRpage());
        if (!isAdded()) return;
        ToastUtils2.showResToast(activity, R.string.psdk_sms_over_reg_tips);
    }

    /**
     * Joins the boxes in order into verifyCode, then submits it with the current page action.
     */
    @Override public void onCodeComplete() {
        verifyCodeView.pendingDigits = null;
        PingbackSender.sendPingback("iv_sent", getRpage());
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        StringBuilder sb = new StringBuilder();
        for (EditText et : verifyCodeView.codeInputs) {
            sb.append(et.getText().toString());
        }
        verifyCode = sb.toString();
        submitVerifyCode(verifyPageAction);
    }

    @Override public String getRpage() {
        // Action 9 picks its page name from the login state: logged in first, then region set,
        // then a default. Unlisted actions fall to the last name.
        if (verifyPageAction == 5) return "resl_input_verification";
        if (verifyPageAction == 4) return "sl_input_verification";
        if (verifyPageAction == 1) return "input_verification";
        if (verifyPageAction == 3) return "xsb_sryzm";
        if (verifyPageAction == 9) {
            if (LoginManager.getInstance().isLoggedIn()) {
                return "ol_verification_sms";
            } else if (LoginManager.getInstance().isRegionSet()) {
                return "al_verification_sms";
            }
            return "input_verification_phone";
        }
        if (verifyPageAction == 8) return "al_findpwd_input_verification";
        return "bn_input_verification";
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Every back press is logged, including ones that end up passed to super.
            PingbackSender.sendPingback("psprt_back", getRpage());
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && isBackEnabled()) {
            // Returning true here still consumes the key when the fragment is detached.
            if (!isAdded()) return true;
            DialogHelper.showTwoButtonDialog(activity, activity.getString(R.string.psdk_get_verify_code_back_tip),
                    getString(R.string.psdk_no_wait),
                    new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            PingbackSender.sendPingback("psprt_cncl", getRpage());
                            setBackEnabled(false);
                            clearFingerprintState();
                            // The cancel button disables back first, so the back key it may send
                            // is not intercepted again.
                            if (isPhoneLoginType()) {
                                activity.jumpToUnderLoginPage(true, true, null);
                            } else {
                                activity.sendBackKey();
                            }
                        }
                    },
                    getString(R.string.psdk_wait_again),
                    new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            setBackEnabled(true);
                            PingbackSender.sendPingback("psprt_ok", getRpage());
                        }
                    });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2 is the same value passed to toSlideInspection above. On success the SMS is requested
        // again with the returned token, which is null when no Intent came back.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            showLoadingBar(getString(R.string.psdk_loading_wait));
            sendUiMessage(1);
            String token = (data != null) ? data.getStringExtra("token") : null;
            PassportApi.getInstance().requestSmsCodeWithToken(getVerifyType2(), phoneNumber, areaCode, token, smsCallback);
        } else {
            // Every other result goes to the presenter, which onViewCreated creates last.
            flowHelper.onActivityResultHandled(requestCode, resultCode, data);
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // flowHelper is null if the view was never created.
        if (flowHelper != null) {
            flowHelper.clearView();
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        NicknameSaver.removeKeyboardListener(activity, keyboardListener);
        // Only message 1 is removed. Message 2 and other messages stay queued.
        uiHandler.removeMessages(1);
    }

    /**
     * Must write every key that onViewCreated reads back. A missing key restores as null, false or
     * 0.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("areaCode", areaCode);
        outState.putString("areaName", areaName);
        outState.putBoolean("isBaseLine", isBaseLine);
        outState.putBoolean("isMdeviceChangePhone", isMdeviceChangePhone);
        outState.putInt("page_action_vcode", verifyPageAction);
        outState.putBoolean("KEY_INSPECT_FLAG", isInspectFlag);
        outState.putBoolean("from_second_inspect", fromSecondInspect);
        outState.putString("psdk_hidden_phoneNum", hiddenPhoneNum);
    }

    @Override public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);
        rootView = view;
        // A fresh start reads the launch arguments. A restore reads the keys saved in
        // onSaveInstanceState.
        if (savedState == null) {
            loadArguments();
        } else {
            phoneNumber = savedState.getString("phoneNumber");
            areaCode = savedState.getString("areaCode");
            areaName = savedState.getString("areaName");
            isBaseLine = savedState.getBoolean("isBaseLine");
            isMdeviceChangePhone = savedState.getBoolean("isMdeviceChangePhone");
            verifyPageAction = savedState.getInt("page_action_vcode");
            isInspectFlag = savedState.getBoolean("KEY_INSPECT_FLAG");
            fromSecondInspect = savedState.getBoolean("from_second_inspect");
            hiddenPhoneNum = savedState.getString("psdk_hidden_phoneNum");
        }
        // Order matters here. Fields must be filled before initViews, and verifyCodeView must
        // exist before initInputFields and showKeyboardDelayed use it.
        initViews();
        initInputFields(savedState);
        showKeyboardDelayed();
        afterViewCreated();
        // Created last, so submitVerifyCode and onActivityResult depend on onViewCreated having
        // run.
        flowHelper = new PhoneActionPresenter(this);
    }

    public final void initViews() {
        verifyCodeView = new SmsCodeViewHolder(rootView, this);
        problemsText = (TextView) rootView.findViewById(R.id.tv_problems);
        problemsText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // With neither an auth app nor up-SMS sending available, only a tip is shown
                // instead of the problems dialog.
                if (!AuthAppHelper.isSupported(activity) && !StringUtils2.canSendUpSms(activity)) {
                    TipDialogHelper.showTipDialog(activity,
                            getString(R.string.psdk_phone_my_account_no_sms_tip),
                            new DialogInterface.OnDismissListener() {
                                @Override public void onDismiss(DialogInterface d) {}
                            });
                } else {
                    showProblemsDialog();
                }
            }
        });
        keyboardListener = NicknameSaver.addKeyboardListener(activity, new NicknameSaver.KeyboardListener() {
            @Override public void onGlobalLayout(boolean shown, Rect r, View d) {}
            @Override public void onKeyboardShowing(boolean shown) {
                // -2 is WRAP_CONTENT. Rules 12 and 14 are ALIGN_PARENT_BOTTOM and
                // CENTER_HORIZONTAL.
                RelativeLayout.LayoutParams lp =
                        new RelativeLayout.LayoutParams(-2, -2);
                lp.addRule(12);
                lp.addRule(14);
                // While the keyboard shows, the link sits 20 px lower than the keyboard height.
                // For example, an 800 px keyboard gives a 780 px margin. When the keyboard hides,
                // the new params reset the margin to 0.
                if (shown) {
                    lp.bottomMargin = NicknameSaver.getKeyboardHeight(activity) - 20;
                }
                problemsText.setLayoutParams(lp);
            }
            @Override public void onKeyboardHeightChanged(int height) {}
        });
        elderToastInfo = rootView.findViewById(R.id.psdk_elder_toast_info_iv);
    }

    @Override public void onResendClicked() {
        PingbackSender.sendPingback("iv_resent", getRpage());
        resendVerifyCode();
    }

    @Override public void onInputChanged() {
        if (elderToastInfo != null) {
            elderToastInfo.setVisibility(View.INVISIBLE);
        }
    }

    @Override public void onFocusRequested(View target) {
        UiHelper.showSoftKeyboard(target, activity);
    }

    @Override public void onCountdownTick(int remaining) {
        // Countdown callbacks can arrive after detach, and verifyCodeView and activity are then
        // not usable.
        if (!isAdded()) return;
        verifyCodeView.verifyCodeButton.setText(
                activity.getString(R.string.psdk_bind_phone_number_remain_counter, remaining));
        verifyCodeView.verifyCodeButton.setEnabled(false);
    }

    @Override public void onCountdownFinished() {
        if (!isAdded()) return;
        verifyCodeView.verifyCodeButton.setText(R.string.psdk_bind_phone_number_get_verify_code);
        verifyCodeView.verifyCodeButton.setEnabled(true);
    }

    @Override public void showLoadingBar(String msg) { activity.showLoginLoadingBar(msg); }
    @Override public void dismissLoadingBar() { activity.dismissLoadingBar(); }
    @Override public String getPhoneNumber() { return phoneNumber; }
    /**
     * This page has no email, so the value is always empty.
     */
    @Override public String getEmail() { return ""; }
    @Override public String getHiddenPhoneNum() { return hiddenPhoneNum; }
    @Override public String getAreaCode() { return areaCode; }
    @Override public int getPageAction() { return verifyPageAction; }
    @Override public String getPingbackPage() { return getRpage(); }
    @Override public boolean isFromSecondInspect() { return fromSecondInspect; }
    @Override public boolean isInspect() { return isInspectFlag; }
    @Override public boolean isDeviceChangePhone() { return isMdeviceChangePhone; }
    @Override public PUIPageActivity getPageActivity() { return activity; }
    @Override public BaseAccountPage getPage() { return this; }
    @Override public String getPageName() { return "PhoneVerifyCodeUI"; }
    @Override public boolean isPageAdded() { return isAdded(); }
    @Override public String getVerifyCode() { return verifyCode; }
    @Override public CountdownHandler getCountdownHandler() { return uiHandler; }
    @Override public void goNextLoginStep() { FingerLoginHelper.guideFingerRegisterDefault(activity); }
    @Override public void onLoginSuccess() { activity.doLogicAfterLoginSuccess(); }
    @Override public int getLayoutId() {
        // Elder mode uses its own layout, and only that layout may contain the elder toast view.
        // That is why elderToastInfo is null-checked.
        return FontSizeHelper.isElderMode() ?
                R.layout.psdk_verify_code_elder : R.layout.psdk_verify_code;
    }

    public void fillVerifyCode(String digits) {
        verifyCodeView.fillDigits(digits);
    }

    public final void submitVerifyCode(int action) {
        flowHelper.handleAction(action, getVerifyCode(), "");
    }

    public final void showKeyboardDelayed() {
        // The delay lets the view attach before the keyboard is requested. The current input is
        // read again when the delay ends.
        verifyCodeView.getCurrentInput().postDelayed(new Runnable() {
            @Override public void run() {
                UiHelper.showSoftKeyboard(verifyCodeView.getCurrentInput(), activity);
            }
        }, 100L);
    }

    public final boolean isBackEnabled() { return backEnabled; }

    public final void jumpToUpSmsPage() {
        activity.jumpToUpSmsPageReal(false, phoneNumber, areaCode, verifyPageAction);
    }
}
