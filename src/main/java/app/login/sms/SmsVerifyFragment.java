/*
 * Shows code inputs for the number passed in the fragment arguments, resends the SMS code and
 * verifies the typed code. createContentView2 runs readArguments, bindListeners and restoreState
 * in that order. bindListeners creates codeViews, which restoreState and onResume need. codeViews
 * reports back through SmsViewListener. onCodeComplete joins the digits into verifyCode and passes
 * it either to LoginFlow.dispatchLiteAction or, for page actions 4 and 5, to checkSmsCode. A token
 * from checkSmsCode flows on to loginWithSmsCode. CountdownHandler gets message 1 with each send
 * and message 2 after results, and calls back through onCountdownTick and onCountdownFinished.
 */
package app.login.sms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import activity.LoginManager;
import activity.PassportSession;
import account.verify.DeviceVerifyHelper;
import account.ui.helper.DisplayUtils;
import account.ui.helper.UiHelper;
import app.api.ActionCallback2;
import app.api.SimpleCallback;
import app.api.VerifyCallback;
import app.login4.AuthInfo2;
import app.toast2.DialogHelper;
import app.toast2.LoadingDialog2;
import app.login3.LoginFlow;
import app.util7.LoginPreference;
import app.util7.PingbackSender;
import app.util.PsdkUtils;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * 短信验证码输入Fragment
 * 负责验证码输入界面的显示、交互、验证及倒计时处理
 */
@Deprecated
public class SmsVerifyFragment extends BaseAccountFragment
        implements SmsViewListener, CountdownHandler.CountdownCallback {

    public View rootView = null;
    /**
     * Created with this fragment as its CountdownCallback. onDestroyView drops its pending message
     * 1.
     */
    public CountdownHandler handler = new CountdownHandler(this);

    /**
     * Starts as "" so formatting has a value even when no arguments were set.
     */
    public String areaCode = "";
    public String phoneNumber;
    public String verifyCode;
    public int pageAction;
    public LoadingDialog2 loadingDialog;
    /**
     * Token from the slide inspection for request 1505; only resendCode(true) sends it.
     */
    public String slideToken;

    public SmsCodeViewHolder codeViews;

    /**
     * Read from "KEY_INSPECT_FLAG". When true, verifyPhoneCode registers its callback with
     * LoginFlow instead of calling verifySmsCode2.
     */
    public boolean inspectFlag;

    /**
     * Expects the bundle keys phoneNumber, areaCode and page_action_vcode, as PhoneLoginFragment
     * builds them.
     */
    public static void showPage(LiteAccountActivity activity, String subTag, Bundle args) {
        SmsVerifyFragment fragment = new SmsVerifyFragment();
        fragment.setArguments(args);
        fragment.showInFrame(activity, subTag);
    }

    /**
     * Bind click listeners for back/close buttons.
     */
    public final void bindListeners() {
        // codeViews exists only from here on, so bindListeners must run before restoreState and
        // onResume.
        codeViews = new SmsCodeViewHolder(rootView, this);
        // Back finishes the host when already logged in, and otherwise returns to
        // SmsLoginFragment.
        rootView.findViewById(R.id_2.iv_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PingbackSender.sendClick("psprt_back", getRpage());
                if (app2.PassportSession.isLoggedIn()) {
                    finishHostActivity();
                } else {
                    SmsLoginFragment.start(activity);
                }
            }
        });
        rootView.findViewById(R.id_2.iv_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PingbackSender.sendClick("psprt_close", getRpage());
                UiHelper.hideSoftkeyboard(activity);
                activity.finish();
            }
        });
    }

    /**
     * Read arguments passed to this fragment.
     */
    public final void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing keys give "" for the strings, 0 for pageAction and false for inspectFlag.
            phoneNumber = arguments.getString("phoneNumber", "");
            areaCode = arguments.getString("areaCode", "");
            pageAction = arguments.getInt("page_action_vcode");
            inspectFlag = arguments.getBoolean("KEY_INSPECT_FLAG");
        }
    }

    /**
     * 获取格式化的手机号字符串
     * @return 格式化后的手机号
     */
    public final String getFormattedPhone() {
        return UiHelper.getFormatNumber(areaCode, phoneNumber);
    }

    /**
     * Reads the saved-instance bundle only when the arguments gave no phone number. It then shows
     * the formatted number, sends handler message 1 and drops any pending digits.
     */
    public final void restoreState(Bundle args) {
        if (TextUtils.isEmpty(phoneNumber) && args != null) {
            phoneNumber = args.getString("phoneNumber");
            areaCode = args.getString("areaCode");
        }
        codeViews.phoneText.setText(getFormattedPhone());
        handler.sendEmptyMessage(1);
        codeViews.pendingDigits = null;
    }

    /**
     * Handler for resendCode. Callbacks that touch views return early once the fragment is
     * detached.
     */
    public SimpleCallback sendCallback = new SimpleCallback() {
        public void onValue(Object t) {
            if (!isAdded()) {
                return;
            }
            PingbackSender.sendClick("psprt_timeout", getRpage());
            dismissLoading();
            // Message 2 follows the timeout, matching the other failure paths.
            handler.sendEmptyMessage(2);
            ToastUtils2.showToast(activity, R.string.psdk_net_err);
        }

        public void onError(String code, String message) {
            if (!isAdded()) {
                return;
            }
            dismissLoading();
            // A null or empty message falls back to the over-limit tip.
            String msg = PsdkUtils.isEmpty(message) ?
                    activity.getString(R.string.psdk_sms_over_limit_tips) : message;
            ToastUtils2.showToast(activity, msg);
        }

        public void onFailed(String code, String message) {
            PingbackSender.sendError(getRpage(), code);
            if (!isAdded()) {
                return;
            }
            dismissLoading();
            handler.sendEmptyMessage(2);
            AuthInfo2 authInfo = PassportSession.getInstance().getAuthInfo();
            // With "P00223" and an inspect level other than 3, a slide inspection starts with
            // request code 1505. onActivityResult then resends with the returned token. Any other
            // code only shows a toast.
            if ("P00223".equals(code) && authInfo.getInspectLevel() != 3) {
                UiHelper.toSlideInspection(activity, SmsVerifyFragment.this,
                        1505, authInfo.getInspectToken(),
                        DisplayUtils.getInspectScene(getPageType()));
            } else {
                ToastUtils2.showToast(activity, message);
            }
        }

        public void onSuccess() {
            if (!isAdded()) {
                return;
            }
            dismissLoading();
            // Sending success notification
            ToastUtils2.showToast(activity, R.string.psdk_phone_email_register_vcodesuccess);
            // set focus to input
            codeViews.currentIndex = 0;
            UiHelper.showSoftKeyboard(codeViews.getCurrentInput(), activity);
            // clear input
            for(TextView input : codeViews.codeInputs) {
                // Clears each box so the new code starts in an empty first input.
                input.setText(null);
            }
        }
    };

    /**
     * Shows the loading dialog and sends message 1 before the request. slideCaptcha chooses the
     * overload that carries slideToken.
     */
    public final void resendCode(boolean slideCaptcha) {
        showLoading();
        PingbackSender.sendClick("iv_resent", getRpage());
        handler.sendEmptyMessage(1);
        if (slideCaptcha) {
            LoginManager.getInstance().sendSmsCodeDefault(getPageDisplayName(), phoneNumber, areaCode, slideToken, sendCallback);
        } else {
            LoginManager.getInstance().sendSmsCodeDefault(getPageDisplayName(), phoneNumber, areaCode, sendCallback);
        }
    }

    /**
     * Show the tip if needed and reset the code inputs.
     * @param tip message to show
     * @param errorCode error code of the failed request
     * @param showToast whether to show the tip as a toast
     */
    public void resetInputAndMessage(String tip, String errorCode, boolean showToast) {
        // Drops pending digits and marks every underline enabled and selected. It then toasts only
        // when asked, focuses the first box and clears all boxes. Last, it sets isClearing and
        // posts clearRunnable on the holder's handler after 850 ms.
        codeViews.pendingDigits = null;
        for (View line : codeViews.codeLines) {
            line.setEnabled(true);
            line.setSelected(true);
        }
        if (showToast) {
            ToastUtils2.showToast(activity, tip);
        }
        codeViews.currentIndex = 0;
        codeViews.getCurrentInput().requestFocus();
        for (TextView input : codeViews.codeInputs) {
            input.setText(null);
        }
        codeViews.isClearing = true;
        codeViews.clearHandler.postDelayed(codeViews.clearRunnable, 850);
    }

    /**
     * verify sms code
     */
    public void verifyPhoneCode() {
        // Shared by both verify paths. Success hides the keyboard and passes pageAction, area and
        // phone to LoginFlow.handleCodeResult. Failures dismiss the dialog, send message 2 and
        // reset the inputs through showError.
        ActionCallback2 callback = new ActionCallback2() {
            public void onSuccess() {
                if (!isAdded()) {
                    return;
                }
                handler.sendEmptyMessage(2);
                ToastUtils2.showToast(activity, R.string.psdk_phone_my_account_vcode_success);
                // hide keyboard
                PsdkUtils.hideKeyboard(rootView);
                LoginFlow.getInstance().handleCodeResult(activity, pageAction, areaCode, phoneNumber);
            }
            public void onFailed(String code, String tip) {
                PingbackSender.sendError(getRpage(), code);
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                handler.sendEmptyMessage(2);
                SmsVerifyFragment.this.showError(tip, code);
            }
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                PingbackSender.sendClick("psprt_timeout", getRpage());
                dismissLoading();
                handler.sendEmptyMessage(2);
                showError(getString(R.string.psdk_net_err), null);
            }
        };

        if (inspectFlag) {
            // LoginFlow keeps the callback with the code instead of the request being made here.
            LoginFlow.getInstance().registerCallback(verifyCode, callback);
        } else {
            LoginManager.getInstance().verifySmsCode2(areaCode, verifyCode, phoneNumber, getPageDisplayName(), callback);
        }
    }

    /**
     * pageAction 9 gives "ol_verification_sms", and any other value gives "sl_input_verification".
     * Each pingback here uses this name.
     */
    public final String getRpage() {
        if (pageAction == 9) {
            return "ol_verification_sms";
        } else {
            return "sl_input_verification";
        }
    }

    /***************** SmsViewListener implementation start******************
     *
     */
    @Override
    public void onInputChanged() {

    }

    @Override
    public void onFocusRequested(View target) {
        UiHelper.showSoftKeyboard(target, activity);
    }

    @Override
    public void onResendClicked() {
        resendCode(false);
    }

    @Override
    public void onCountdownTick(int remaining) {
        if (!isAdded()) {
            return;
        }
        // Shows the remaining count through a format string and keeps the button disabled until
        // onCountdownFinished.
        codeViews.verifyCodeButton.setText(activity.getString(R.string.psdk_bind_phone_number_remain_counter, remaining));
        codeViews.verifyCodeButton.setEnabled(false);
    }

    @Override
    public void onCountdownFinished() {
        if (!isAdded()) {
            return;
        }
        codeViews.verifyCodeButton.setText(R.string.psdk_bind_phone_number_get_verify_code);
        codeViews.verifyCodeButton.setEnabled(true);
    }

    /**
     * Concatenates each input's text in order. For example, boxes holding "1", "2", "3", "4" give
     * "1234".
     */
    @Override
    public void onCodeComplete() {
        PingbackSender.sendClick("iv_sent", getRpage());
        codeViews.pendingDigits = null;
        showLoading();

        verifyCode = "";
        for (EditText input : codeViews.codeInputs) {
            verifyCode += input.getText().toString();
        }
        // Page actions 4 and 5 are checked here; any other action is handed to LoginFlow along
        // with this fragment.
        if (pageAction != 4 && pageAction != 5) {
            LoginFlow.getInstance().dispatchLiteAction(activity, pageAction, this);
        } else {
            checkSmsCode();
        }
    }

    public void checkSmsCode() {
        // A token from the server goes through forwardVerify to loginWithSmsCode. "P00180" and
        // "P00182" show an alert and keep the inputs. Codes that DeviceVerifyHelper handles reset
        // the inputs without a toast. Any other failure toasts and resets.
        LoginManager.getInstance().smsLoginOrRegisterSimple(getPageDisplayName(),
                areaCode, phoneNumber, verifyCode, new VerifyCallback() {
            public void onVerifyResult(String token, boolean manual) {
                forwardVerify(SmsVerifyFragment.this, token, manual);
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                PingbackSender.sendClick("psprt_timeout", getRpage());
                handler.sendEmptyMessage(2);
                showError(getString(R.string.psdk_net_err), null);
            }

            @Override
            public void onFailed(String code, String message) {
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                handler.sendEmptyMessage(2);
                if ("P00180".equals(code) || "P00182".equals(code)) {
                    DialogHelper.showErrorAlert(activity, message, null);
                } else if (new DeviceVerifyHelper(activity).handleCodeDefault(code, message)){
                    resetInputAndMessage(message, code, false);
                } else {
                    showError(message, null);
                }
            }
        });
    }

    /**
     * Delegates filling to the holder, which spreads the text across the boxes.
     */
    public void setCodeText(String text) {
        codeViews.fillDigits(text);
    }

    /**
     * Always toasts, unlike the silent reset used for device-verify codes.
     */
    public void showError(String tip, String errorCode) {
        resetInputAndMessage(tip, errorCode, true);
    }

    /**
     * Static bridge from the anonymous VerifyCallback to the fragment's login.
     */
    private static void forwardVerify(SmsVerifyFragment fragment, String token, boolean showHint) {
        fragment.loginWithSmsCode(token, showHint);
    }

    /**
     * Login with the token returned by sms verification.
     * @param sToken token returned by sms verification
     * @param autoLogin flag passed to the account check and to LoginFlow
     */
    public final void loginWithSmsCode(String sToken, final boolean autoLogin) {
        // The pingback and the last login type are recorded before the isAdded check, so they run
        // even after the fragment detaches. If handleSmsAction returns true, LoginFlow owns the
        // next step; otherwise the host finishes.
        app2.PassportSession.verifyAccountWithFlag(sToken, autoLogin, new ActionCallback2() {
            public void onSuccess() {
                PingbackSender.sendPageShow("mbasmslgnok");//短信登录信息发送
                LoginPreference.setLastLoginType("LoginBySMSUI");

                if (!isAdded()) {
                    return;
                }
                UiHelper.hideSoftkeyboard(activity);

                dismissLoading();
                // 如果LoginFlow处理了登录后动作，直接返回
                if (LoginFlow.getInstance().handleSmsAction(autoLogin, activity,
                        SmsVerifyFragment.this)) {
                    return;
                }
                finishHostActivity();
            }

            public void onFailed(String code, String error) {
                PingbackSender.sendError(getRpage(), code);
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                handler.sendEmptyMessage(2);
                showError(error, code);
            }

            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                PingbackSender.sendClick("psprt_timeout", getRpage());
                dismissLoading();
                handler.sendEmptyMessage(2);
                showError(getString(R.string.psdk_net_err), null);
            }
        });
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Creates the dialog once and reuses it afterwards. Back can cancel it, but an outside touch
     * cannot. The message is refreshed on each call.
     */
    public void showLoading() {
        String msg = activity.getString(R.string.psdk_loading_wait);
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(activity);
            if (loadingDialog.getWindow() != null) {
                loadingDialog.getWindow().setGravity(Gravity.CENTER);
            }
            loadingDialog.setMessage(msg);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!PsdkUtils.isEmpty(msg)) {
            loadingDialog.updateMessage(msg);
        }
        loadingDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the slide inspection started in sendCallback.onFailed.
        if (requestCode == 1505 && resultCode == Activity.RESULT_OK) {
            // 滑块验证通过后，再次发送验证码
            slideToken = data != null ? data.getStringExtra("token") : null;
            resendCode(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only message 1 is removed here; the countdown callbacks also return early once the
        // fragment is detached.
        handler.removeMessages(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Needs codeViews from createContentView2 for the current input.
        UiHelper.showSoftKeyboard(codeViews.getCurrentInput(), activity);
    }

    @Override
    public void initData() {
        // Acts like the back button. It hides a showing keyboard first, and only otherwise
        // finishes or returns to SmsLoginFragment.
        PingbackSender.sendClick("psprt_back", getRpage());
        if (activity.isKeyboardShowing()) {
            UiHelper.hideSoftkeyboard(activity);
        } else {
            if (app2.PassportSession.isLoggedIn()) {
                finishHostActivity();
            } else {
                SmsLoginFragment.start(activity);
            }
        }
    }

    @Override
    public View createContentView2(Bundle savedInstanceState) {
        // Arguments are read before listeners and state so that restoreState sees phoneNumber from
        // them.
        rootView = View.inflate(activity, R.layout.psdk_lite_verify_sms, null);
        readArguments();
        bindListeners();
        restoreState(savedInstanceState);
        PingbackSender.sendPageShow(getRpage());
        return adjustView(rootView);
    }

    @Override
    public int getPageType() {
        // pageAction from the arguments, 0 when absent. It drives the inspect scene, getRpage and
        // the action routing.
        return pageAction;
    }
}
