/*
 * Verifies a code sent by email. The page restores its routing fields, builds the code-entry view
 * holder and shows the masked address. When the holder reports all cells filled, onCodeComplete
 * joins their text into verifyCode and submitVerifyCode sends it. On success, pageAction and
 * inspectFlag decide which page or bind flow comes next. Resends go through requestVerifyCode and
 * requestCallback. Both flows message the shared CountdownHandler, whose tick and finish callbacks
 * set the resend button's text and enabled state.
 */
package app.verify;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;

import account.ui.helper.UiHelper;
import app.account.phonebind.PhoneBindHelper;
import app.account.phonebind.RequestCallback;
import app.api.PassportApi;
import app.login.sms.CountdownHandler;
import app.login.sms.SmsCodeViewHolder;
import app.login.sms.SmsViewListener;
import app.pagestack.BaseAccountPage;
import app.api.ActionCallback2;
import app.api.PassportApi;
import app.toast2.DialogHelper;
import com.iqiyi.passportsdk.utils.MaskUtils;
import com.iqiyi.passportsdk.utils.ErrorPingback;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import login.LoginManager;
import app.util7.PingbackSender;
import app.util7.StringUtils2;

/**
 * 邮件验证码验证页面
 */
public class PhoneVerifyEmailCodePage extends BaseAccountPage
        implements CountdownHandler.CountdownCallback, SmsViewListener {

    /**
     * Created in createViewHolder and used by every handler here for the code cells, underline
     * views, resend button and focus index, so it must exist before initViews or any callback
     * runs.
     */
    public SmsCodeViewHolder viewHolder;

    public String phoneNumber;

    public String email;

    public String areaCode;

    /**
     * Actions 6, 2 and 7 only continue after a successful verification when this is true.
     */
    public boolean inspectFlag;

    /**
     * Read from the key page_action_vcode. It selects the pingback page name in getRpage and the
     * step taken after a successful verification.
     */
    public int pageAction;

    /**
     * Set only in onCodeComplete, just before submitVerifyCode sends it.
     */
    public String verifyCode;

    /**
     * For actions 2 and 7, true continues the inspect through the bind helper, and false opens the
     * bind or change-phone page instead.
     */
    public boolean fromSecondInspect;

    public String hiddenPhoneNumber;

    /**
     * Built with this page as its callback, so its events arrive in onCountdownTick and
     * onCountdownFinished. Message 1 is sent when a code is requested or the views are set up, and
     * message 2 after a verify or send result.
     */
    public CountdownHandler handler = new CountdownHandler(this);

    @Override
    public int getLayoutId() {
        return R.layout.psdk_verify_email_code;
    }

    @Override
    public String getPageName() {
        return "PhoneVerifyEmailCodeUI";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.c = view;

        // A recreated page takes every field from the saved state; the first creation
        // reads every field from the transfer data.
        if (savedInstanceState != null) {
            pageAction = savedInstanceState.getInt("page_action_vcode");
            email = savedInstanceState.getString("email");
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
            inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
            fromSecondInspect = savedInstanceState.getBoolean("from_second_inspect");
            hiddenPhoneNumber = savedInstanceState.getString("psdk_hidden_phoneNum");
        } else {
            readArguments();
        }

        // The holder must be created before initViews and showKeyboardDelayed, since both
        // dereference viewHolder at once.
        createViewHolder();
        initViews(savedInstanceState);
        showKeyboardDelayed();

        initViewsAfter();
    }

    // ==================== ViewHolder 创建 ====================

    public final void createViewHolder() {
        viewHolder = new SmsCodeViewHolder(c, this);
    }

    // ==================== SmsViewListener 实现 ====================

    @Override
    public void onCodeComplete() {
        viewHolder.pendingDigits = null;
        b.showLoginLoadingBar(b.getString(R.string.psdk_loading_wait));

        // The cells are concatenated in codeInputs order; for example, cells holding 4, 7, 1 and 9
        // give "4719". An empty cell adds nothing.
        StringBuilder codeBuilder = new StringBuilder();
        for (EditText input : viewHolder.codeInputs) {
            codeBuilder.append(input.getText().toString());
        }
        verifyCode = codeBuilder.toString();

        submitVerifyCode();
    }

    @Override
    public void onResendClicked() {
        // The click pingback is sent before the request, under the rpage that getRpage gives for
        // the current action.
        PingbackSender.sendClick("iv_resent", getRpage());
        requestVerifyCode();
    }

    @Override
    public void onFocusRequested(View inputCell) {
        UiHelper.showSoftKeyboard(inputCell, b);
    }

    @Override
    public void onInputChanged() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public String getRpage() {
        // Action 9 also depends on login state. A logged-in user gets "ol_verification_sms", a
        // user with only a region set gets "al_verification_sms", and anyone else gets
        // "input_verification_phone". Any unlisted action, including 0 when the key was missing,
        // falls through to "bn_input_verification".
        if (pageAction == 5) {
            return "resl_input_verification";
        }
        if (pageAction == 4) {
            return "sl_input_verification";
        }
        if (pageAction == 1) {
            return "input_verification";
        }
        if (pageAction == 3) {
            return "xsb_sryzm";
        }
        if (pageAction == 9) {
            if (LoginManager.getInstance().isLoggedIn()) {
                return "ol_verification_sms";
            }
            if (LoginManager.getInstance().isRegionSet()) {
                return "al_verification_sms";
            }
            return "input_verification_phone";
        }
        if (pageAction == 8) {
            return "al_findpwd_input_verification";
        }
        return "bn_input_verification";
    }

    public final String buildEmailSentText() {
        // The masked address is inserted into the format string, and initViews then parses the
        // result as HTML.
        String maskedEmail = MaskUtils.maskEmail(email);
        String format = getString(R.string.psdk_modify_pwd_emailsent_text2);
        return String.format(format, maskedEmail);
    }

    public final void readArguments() {
        Object data = b.getTransformData();
        // If the transfer data is null or not a Bundle, every field keeps its default: pageAction
        // 0, flags false, strings null.
        if (!(data instanceof Bundle)) return;

        Bundle args = (Bundle) data;
        pageAction = args.getInt("page_action_vcode");
        email = args.getString("email");
        phoneNumber = args.getString("phoneNumber");
        areaCode = args.getString("areaCode");
        inspectFlag = args.getBoolean("KEY_INSPECT_FLAG");
        fromSecondInspect = args.getBoolean("from_second_inspect");
        hiddenPhoneNumber = args.getString("psdk_hidden_phoneNum");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onViewCreated and readArguments, so a new field
        // needs all three places changed.
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("areaCode", areaCode);
        outState.putString("email", email);
        outState.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
        outState.putInt("page_action_vcode", pageAction);
        outState.putBoolean("from_second_inspect", fromSecondInspect);
        outState.putString("psdk_hidden_phoneNum", hiddenPhoneNumber);
    }

    public final void requestVerifyCode() {
        b.showLoginLoadingBar(b.getString(R.string.psdk_loading_wait));
        // The handler message goes out before the network call, so the button state changes even
        // if the request fails. The result arrives in requestCallback.
        handler.sendEmptyMessage(1);
        PassportApi.verifyCenterSendEmailCode2(
                PassportApi.getInstance().getAuthToken(),
                PassportApi.getInstance().getVerifyToken(),
                requestCallback);
    }

    public final void submitVerifyCode() {
        ActionCallback2 callback = new ActionCallback2() {
            @Override
            public void onSuccess() {
                // The guard drops results that arrive after the fragment is detached, since the
                // views and the host could no longer be used.
                if (!isAdded()) return;
                UiHelper.hideSoftkeyboard(b);
                handler.sendEmptyMessage(2);
                ToastUtils2.showToast(b, R.string.psdk_phone_my_account_vcode_success);

                // Actions 8 and 11 open the modify-password page whatever inspectFlag is. Only the
                // branches that open a page dismiss the loading bar here. Action 9 goes on to
                // verifyAndBind with the stored area code and number.
                if (pageAction == 8 || pageAction == 11) {
                    b.dismissLoadingBar();
                    openModifyPwdPage();
                } else if (pageAction == 6 && inspectFlag) {
                    app.bind.PhoneBindHelper.continueInspectWithEmail(b, hiddenPhoneNumber, pageAction,
                            phoneNumber, areaCode,
                            email, false, PhoneVerifyEmailCodePage.this.getRpage());
                } else if (pageAction == 2 && inspectFlag) {
                    if (fromSecondInspect) {
                        app.bind.PhoneBindHelper.continueInspect(b,
                                hiddenPhoneNumber, phoneNumber, areaCode,
                                pageAction, false, PhoneVerifyEmailCodePage.this.getRpage());
                    } else {
                        b.dismissLoadingBar();
                        openBindPhonePage();
                    }
                } else if (pageAction == 7 && inspectFlag) {
                    if (fromSecondInspect) {
                        app.bind.PhoneBindHelper.continueInspect(b,
                                hiddenPhoneNumber, phoneNumber, areaCode,
                                pageAction, false, PhoneVerifyEmailCodePage.this.getRpage());
                    } else {
                        b.dismissLoadingBar();
                        openChangePhonePage();
                    }
                } else if (pageAction == 9) {
                    verifyAndBind(areaCode, phoneNumber);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                if (!isAdded()) return;
                b.dismissLoadingBar();
                // The error code is both sent as a pingback and handed to showVerifyFailed, where
                // it is sent again with the extra "1/1" once the dialog is confirmed.
                ErrorPingback.sendError(PhoneVerifyEmailCodePage.this.getRpage(), errorCode);
                handler.sendEmptyMessage(2);
                showVerifyFailed(errorMsg, errorCode);
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) return;
                b.dismissLoadingBar();
                PingbackSender.sendClick("psprt_timeout", PhoneVerifyEmailCodePage.this.getRpage());
                handler.sendEmptyMessage(2);
                // A null pingback makes showVerifyError skip its error pingback, so a timeout is
                // only logged through the click event above.
                showVerifyError(getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        };
        // Sends whatever verifyCode holds, so this must follow onCodeComplete.
        PassportApi.verifyCenterVerify2(verifyCode, callback);
    }

    public final void initViews(Bundle savedInstanceState) {
        viewHolder.phoneText.setText(Html.fromHtml(buildEmailSentText()));
        handler.sendEmptyMessage(1);
        // Message 1 is sent here on every creation, including recreation from saved state.
        viewHolder.pendingDigits = null;
    }

    public final void showKeyboardDelayed() {
        EditText firstInput = viewHolder.getCurrentInput();
        // The 100 ms delay lets the layout settle. The runnable asks for getCurrentInput again
        // when it runs, so it follows any focus change made in between.
        firstInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                UiHelper.showSoftKeyboard(viewHolder.getCurrentInput(), b);
            }
        }, 100);
    }

    @Override
    public void onCountdownFinished() {
        // Handler messages can arrive after the page is detached, so this returns early before
        // touching the views.
        if (!isAdded()) return;
        viewHolder.verifyCodeButton.setText(R.string.psdk_bind_phone_number_get_verify_code);
        viewHolder.verifyCodeButton.setEnabled(true);
    }

    @Override
    public void onCountdownTick(int remainingSeconds) {
        if (!isAdded()) return;
        // The remaining seconds fill the format string; for example, 42 shows the retry tip with
        // 42. The button stays disabled until onCountdownFinished.
        String tick = b.getString(R.string.psdk_modify_pwd_emailsent_retip, remainingSeconds);
        viewHolder.verifyCodeButton.setText(tick);
        viewHolder.verifyCodeButton.setEnabled(false);
    }

    /**
     * Callback for sending a new email code. On success it resets the focus index to 0 and clears
     * every cell, so the new code is typed from the first cell.
     */
    public ActionCallback2 requestCallback = new ActionCallback2() {
        @Override
        public void onSuccess() {
            if (!isAdded()) return;
            b.dismissLoadingBar();
            ToastUtils2.showToast(b, R.string.psdk_phone_email_code_send_success);
            viewHolder.currentIndex = 0;
            for (EditText input : viewHolder.codeInputs) {
                input.setText(null);
            }
            UiHelper.showSoftKeyboard(viewHolder.getCurrentInput(), b);
        }

        @Override
        public void onFailed(String errorCode, String errorMsg) {
            if (!isAdded()) return;
            b.dismissLoadingBar();
            ErrorPingback.sendError(getRpage(), errorCode);
            handler.sendEmptyMessage(2);
            // The failure shows a dialog with the server message and code, while a network error
            // only shows a toast.
            DialogHelper.showErrorDialog(b, errorMsg, errorCode, getRpage());
        }

        @Override
        public void onNetworkError() {
            if (!isAdded()) return;
            b.dismissLoadingBar();
            handler.sendEmptyMessage(2);
            PingbackSender.sendClick("psprt_timeout", getRpage());
            ToastUtils2.showToast(b, R.string.psdk_tips_network_fail_and_try);
        }
    };

    public final void openBindPhonePage() {
        Bundle args = new Bundle();
        // Only the fixed action 2 and the inspect flag are passed on. Phone number, area code and
        // email are not carried to the bind page.
        args.putInt("page_action_vcode", 2);
        args.putBoolean("KEY_INSPECT_FLAG", true);
        b.openUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), args);
    }

    public final void openChangePhonePage() {
        Bundle args = new Bundle();
        args.putBoolean("KEY_INSPECT_FLAG", true);
        args.putInt("page_action_vcode", 7);
        // Replaces this page rather than opening a new one on top, unlike openBindPhonePage.
        b.replaceUIPage(UiId.CHANGE_PHONE.ordinal(), args);
    }

    public final void openModifyPwdPage() {
        Bundle args = new Bundle();
        args.putBoolean("KEY_INSPECT_FLAG", true);
        // Forwards the current action, which is 8 or 11 when called from the success branch,
        // together with the phone and area code.
        args.putInt("page_action_vcode", pageAction);
        args.putString("phoneNumber", phoneNumber);
        args.putString("areaCode", areaCode);
        b.replaceUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), true, args);
    }

    public final void verifyAndBind(String areaCode, final String number) {
        // Submits the bind first and calls bindPhoneWithTwo with the same area code and number
        // only after success. On failure, a non-empty error code shows the server message in an
        // alert, and an empty code is treated as a network failure.
        final PhoneBindHelper helper = new PhoneBindHelper();
        helper.submitBindAsync(areaCode, number, new RequestCallback() {
            @Override
            public void onFailed(String errorCode, String errorMsg) {
                b.dismissLoadingBar();
                if (!TextUtils.isEmpty(errorCode)) {
                    app.dialog2.DialogHelper.showAlertDialog(b, errorMsg, null);
                } else {
                    ToastUtils2.showToast(b, R.string.psdk_tips_network_fail_and_try);
                }
            }

            @Override
            public void onSuccess(final String pd) {
                helper.bindPhoneWithTwo(b, areaCode, number);
            }
        });
    }

    /**
     * Marks every underline enabled and selected, then waits for the dialog. Only its OK button
     * resets focus to the first cell, clears the cells, sets isClearing and posts clearRunnable
     * after 650 ms.
     */
    public void showVerifyFailed(String errorMsg, final String pingback) {
        viewHolder.pendingDigits = null;
        for (View line : viewHolder.codeLines) {
            line.setEnabled(true);
            line.setSelected(true);
        }
        DialogHelper.showSingleButtonDialog(b, errorMsg, b.getString(R.string.psdk_btn_OK),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (pingback != null)
                            ErrorPingback.sendErrorWithExtra(getRpage(), pingback, "1/1");
                        viewHolder.currentIndex = 0;
                        viewHolder.getCurrentInput().requestFocus();
                        for (EditText input : viewHolder.codeInputs) {
                            input.setText(null);
                        }
                        viewHolder.isClearing = true;
                        viewHolder.clearHandler.postDelayed(viewHolder.clearRunnable, 650);
                    }
                });
    }

    /**
     * Does the same reset as showVerifyFailed but at once and without a dialog. The toast and the
     * error pingback are each skipped when their text is empty.
     */
    public void showVerifyError(String errorMsg, final String pingback) {
        viewHolder.pendingDigits = null;
        for (View line : viewHolder.codeLines) {
            line.setEnabled(true);
            line.setSelected(true);
        }
        if (!StringUtils2.isEmpty(errorMsg))
            ToastUtils2.showToastMessage(b, errorMsg);
        if (!StringUtils2.isEmpty(pingback))
            ErrorPingback.sendErrorWithExtra(getRpage(), pingback, "1/1");
        viewHolder.currentIndex = 0;
        viewHolder.getCurrentInput().requestFocus();
        for (EditText input : viewHolder.codeInputs) {
            input.setText(null);
        }
        viewHolder.isClearing = true;
        viewHolder.clearHandler.postDelayed(viewHolder.clearRunnable, 650);
    }
}
