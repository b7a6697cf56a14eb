/*
 * Runs the plus-account payment screen. Depending on the order's verify type, it opens either the
 * password keyboard or the SMS code dialog, hands each finished entry to the PlusForPayPresenter,
 * and reacts to the presenter's replies through the PlusForPayView methods. The presenter must be
 * set with setCallback before the view is created, because onViewCreated immediately starts a flow
 * that calls it. verifyToken is shared state: it is written when an SMS is sent or risk control
 * asks for a code, and read when a code is submitted. Each outcome handled here ends in
 * finishWithResult, which reports a result code to PayController.plusForPayCallback and leaves the
 * page.
 */
package app.pay.pwd;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.smallchange.widget.PlusForPayNewPwdDialog;
import com.velreren.financesdk.forpay.smallchange.widget.PlusForPaySmsDialog;

import com.iqiyi.passportsdk.utils.ToastUtils2;
import app.valdavel.KeyboardPopupCompat;
import app.stats.PaymentStats;
import util.MaskUtil;
import util.ResourceUtil;
import util.TextFormatUtil;
import log3.LogHelper;
import app.payverify.model.RiskSmsData;
import paymentui.BaseFragment;
import dialog.LoadingDialog2;
import contract.PlusForPayPresenter;
import contract.PlusForPayView;
import smallchangemodel.OrderInfoModel;
import pay.PayController;

/**
 * Password and SMS code entry for paying with the plus account.
 */
public class PlusForPayFragment extends BaseFragment implements PlusForPayView, View.OnClickListener {

    /**
     * Used as the log tag in finishWithResult.
     */
    public static final String className = PlusForPayFragment.class.getName();
    public PlusForPaySmsDialog smsDialog;
    public PlusForPayNewPwdDialog newPwdDialog;
    public PlusForPayPresenter callback;
    /**
     * Token from the latest SMS send or risk-control request. The code listeners read this field
     * when a code is finished, not when they are registered, so a resend that reaches
     * onSmsCodeSent replaces the token used for the next submission.
     */
    public String verifyToken;
    /**
     * Last password entered in the password flow, stored just before payWithPwd is called.
     */
    public String payPassword;
    /**
     * Starts as a default instance so getVerifyType can be called without arguments. onCreate
     * replaces it with the "OrderInfoModel" serializable argument whenever arguments exist.
     */
    public OrderInfoModel orderInfo = new OrderInfoModel();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            orderInfo = (OrderInfoModel) getArguments().getSerializable("OrderInfoModel");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both dialogs are views inside this layout, so they exist once this method has run.
        View view = inflater.inflate(R.layout.f_plus_for_pay_fragment, null, false);
        newPwdDialog = (PlusForPayNewPwdDialog) view.findViewById(R.id.pwd_dialog);
        smsDialog = (PlusForPaySmsDialog) view.findViewById(R.id.sms_dialog);
        return view;
    }

    @Override
    public void onDetach() {
        // Before the fragment leaves its activity, this closes whatever is still open: the
        // password keyboard, the SMS dialog and the shared alert dialog.
        if (newPwdDialog != null && newPwdDialog.isKeyboardShown()) {
            newPwdDialog.hide();
        }
        if (smsDialog != null && smsDialog.isSmsShown()) {
            smsDialog.dismissWithAnimation();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Back from either dialog reports -199, the same code used by the risk SMS back button and
        // by onPageShown.
        newPwdDialog.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(-199, "");
            }
        });
        smsDialog.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(-199, "");
            }
        });
        // Verify type 1 selects password entry; any other value selects SMS verification.
        if (orderInfo.getVerifyType() == 1) {
            showNewPwdInput();
        } else {
            showSmsVerify();
        }
    }

    public void showNewPwdInput() {
        // The guard keeps a repeated call from reporting the stat again and from reopening a
        // dialog that is already on screen.
        if (!newPwdDialog.isKeyboardShown()) {
            PaymentStats.reportPayResult("input_paycode", "");
            newPwdDialog.show();
            newPwdDialog.setOnVerifyPwdCallback(new PlusForPayNewPwdDialog.VerifyPwdCallback() {
                @Override
                public void onPasswordComplete(String pwdResult) {
                    payPassword = pwdResult;
                    showLoadingDialog();
                    // A plain password payment passes an empty token and code. The risk path in
                    // showRiskSms later calls the same method with both filled in.
                    callback.payWithPwd("input_paycode", orderInfo, payPassword, "", "");
                }
            });
        }
    }

    /**
     * Requests an SMS code and shows the dialog for entering it.
     */
    public void showSmsVerify() {
        // The SMS is requested on every call, even when the dialog is already shown. The
        // presenter's reply arrives in onSmsCodeSent, which stores the token and restarts the
        // countdown.
        showLoadingDialog();
        callback.sendSms(orderInfo);
        if (!smsDialog.isSmsShown()) {
            PaymentStats.reportPayResult("pay_sms", "");
            // The message template is filled with the masked mobile number and then colorized with
            // the dark text color.
            SpannableString content = TextFormatUtil.colorize(String.format(getResources().getString(R.string.f_sms_for_pay_content), MaskUtil.mask(orderInfo.getMobile())), ResourceUtil.getColor(getContext(), R.color.p_color_333333));
            smsDialog.showSmsWithCountdown(getString(R.string.f_sms_for_pay_title), content);
            smsDialog.setOnVerifySmsCallback(new PlusForPaySmsDialog.VerifySmsCallback() {
                @Override
                public void onCodeComplete(String code) {
                    showLoadingDialog();
                    // Submits the code together with whatever token the most recent send stored.
                    callback.verifySms("pay_sms", orderInfo, verifyToken, code);
                }

                @Override
                public void onResendClick() {
                    showLoadingDialog();
                    // A resend goes through the same sendSms call, so its reply also passes
                    // through onSmsCodeSent and updates verifyToken.
                    callback.sendSms(orderInfo);
                }

                @Override
                public void onKeyboardCreated() {

                }

                @Override
                public void onKeyboardDismissed() {

                }
            });
        }
    }

    /**
     * Shows the extra SMS check requested by risk control after the password was entered.
     */
    public void showRiskSms(String password) {
        // Unlike showSmsVerify, no SMS is requested here. onRiskVerify has already stored the
        // token, and the dialog starts with the default countdown.
        if (!smsDialog.isSmsShown()) {
            PaymentStats.reportPayResult("risk_sms", "");
            SpannableString content = TextFormatUtil.colorize(String.format(getResources().getString(R.string.f_sms_for_pay_content), MaskUtil.mask(orderInfo.getMobile())), ResourceUtil.getColor(getContext(), R.color.p_color_333333));
            smsDialog.showSmsWithDefaultCountdown(getString(R.string.f_sms_for_pay_title), content);
            smsDialog.setOnVerifySmsCallback(new PlusForPaySmsDialog.VerifySmsCallback() {
                @Override
                public void onCodeComplete(String code) {
                    showLoadingDialog();
                    // The final payment carries the password captured when risk control was
                    // triggered, together with the risk token and the entered code.
                    callback.payWithPwd("input_paycode", orderInfo, password, verifyToken, code);
                }

                @Override
                public void onResendClick() {
                    showLoadingDialog();
                    callback.sendSms(orderInfo);
                }

                @Override
                public void onKeyboardCreated() {

                }

                @Override
                public void onKeyboardDismissed() {

                }
            });
            // The back listener is set again here so that leaving the risk dialog also reports
            // -199.
            smsDialog.setBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWithResult(-199, "");
                }
            });
        }
    }

    /**
     * Creates the alert dialog once while the fragment is active.
     */
    public final void ensureAlertDialog() {
        // The dialog is built once and then reused by every alert method, each of which rewrites
        // its buttons and message before showing it.
        if (isActive() && dialog == null) {
            dialog = LoadingDialog2.create(getActivity(), null);
            dialog.setTitleVisible(false);
            // With both cancel paths off, the dialog can only be closed through one of its
            // buttons.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitleText("");
            dialog.setTitleTextSize(18);
            dialog.setMessageTextSize(16.0F);
            dialog.setButtonTextSize(18.0F);
        }
    }

    @Override
    public void onSmsCodeSent(String verifyToken) {
        // Kept for the next verifySms call or for the risk payWithPwd call.
        this.verifyToken = verifyToken;
        if (smsDialog != null) {
            smsDialog.startDefaultCountdown();
        }
    }

    @Override
    public void onRiskVerify(String payCode, String password) {
        // Order matters here. The password keyboard is hidden first, and the token is stored
        // before showRiskSms so that a code entered in the new dialog is sent with it.
        hideNewPwdDialog();
        this.verifyToken = payCode;
        showRiskSms(password);
    }

    @Override
    public void showResetDialog(final String msgContent) {
        // When the fragment is not active, nothing is shown and no result is reported.
        if(!isActive()){
            return;
        }
        ensureAlertDialog();
        dialog.setPositiveTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_FF7E00));
        dialog.setPositiveBackground(ResourceUtil.getDrawable(getContext(), R.drawable.p_draw_10dp_white));
        dialog.setNegativeTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_666666));
        dialog.setNegativeBackground(ResourceUtil.getDrawable(getContext(), R.drawable.p_draw_10dp_lb_white));

        dialog.setPositiveButton(getResources().getString(R.string.reset), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Reset hands off to the presenter without finishing the page.
                callback.resetPwd(getContext());
            }
        });
        dialog.setNegativeButton(getResources().getString(R.string.f_w_i_know), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Declining the reset ends the payment with -1.
                finishWithResult(-1, "");
            }
        });

        dialog.setMessageText(msgContent);
        // Dismissing first lets a dialog that is already on screen be shown again with the new
        // message and buttons.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
    }

    @Override
    public void onSmsRetry() {
        if (smsDialog != null) {
            smsDialog.resetSendButton();
        }
    }

    @Override
    public void onPageShown() {
        // When closeKeyboard returns true as the page is shown, the page ends with -199, the same
        // as a back press.
        if (KeyboardPopupCompat.closeKeyboard()) {
            finishWithResult(-199, "");
        }
    }

    @Override
    public void applyTheme(boolean nightMode) {
        super.applyTheme(nightMode);
        // Forwards the theme to each dialog that has been created.
        if (smsDialog != null) {
            smsDialog.applyTheme(nightMode);
        }
        if (newPwdDialog != null) {
            newPwdDialog.applyTheme(nightMode);
        }
    }

    /**
     * Reports the result to the registered callback and leaves the page.
     */
    public final void finishWithResult(int resultCode, String payCode) {
        // The result is delivered only when PayController.plusForPayCallback is set. Without it,
        // the keyboard is still closed and the page still goes back. Codes passed in this class: 1
        // on success, -1 from the alert buttons, -198 from showDialogMessage, and -199 from back
        // actions.
        LogHelper.logInfo(className, "callBackPayResult:" + resultCode);
        if (null != PayController.plusForPayCallback) {
            LogHelper.logInfo(className, "resultCode:" + resultCode);
            PayController.plusForPayCallback.onResult(resultCode, payCode);
        }
        KeyboardPopupCompat.closeKeyboard();
        goBack();
    }

    public void setCallback(PlusForPayPresenter callback) {
        this.callback = callback;
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void onPwdReset() {
        // Clears the entered digits and then shows the keyboard again for a fresh entry; the
        // dialog itself stays open.
        dismissNewPwdDialog();
        if (newPwdDialog != null) {
            newPwdDialog.showKeyboard();
        }
    }

    @Override
    public void onSmsDialogBack() {
        // Same pattern for the SMS dialog: the input is cleared first, then its keyboard is set up
        // again.
        dismissSmsDialog();
        if (smsDialog != null) {
            smsDialog.setupKeyboard();
        }
    }

    @Override
    public void showErrorRes(int errorResId) {
        ToastUtils2.showToastRes(getActivity(), errorResId);
    }

    @Override
    public void showDialogMessage(String mCode) {
        if(!isActive()){
            return;
        }
        ensureAlertDialog();
        // The reused dialog may still hold the reset dialog's negative button, so its text is
        // cleared here.
        dialog.setNegativeText("");
        dialog.setPositiveBackground(ResourceUtil.getDrawable(getContext(), R.drawable.p_draw_10dp_white));
        dialog.setPositiveButton(getResources().getString(R.string.f_w_i_know), null);
        dialog.setPositiveButtonColored(getResources().getString(R.string.f_w_i_know), ResourceUtil.getColor(getContext(), R.color.p_color_FF7E00), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // This is the only place that reports -198.
                finishWithResult(-198, "");
            }
        });

        dialog.setMessageText(mCode);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
    }

    @Override
    public void showAlert(String msgContent) {
        if(!isActive()){
            return;
        }

        ensureAlertDialog();
        dialog.setNegativeText("");
        dialog.setPositiveBackground(ResourceUtil.getDrawable(getContext(), R.drawable.p_draw_10dp_white));
        dialog.setPositiveButton(getResources().getString(R.string.f_w_i_know), null);
        dialog.setPositiveButtonColored(getResources().getString(R.string.f_w_i_know), ResourceUtil.getColor(getContext(), R.color.p_color_FF7E00), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finishWithResult(-1, "");
            }
        });
        dialog.setMessageText(msgContent);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
    }

    @Override
    public void showErrorToast(String msgContent) {
        // Null or empty messages show nothing, and so does an inactive fragment.
        if(!TextUtils.isEmpty(msgContent)) {
            if(!isActive()){
                return;
            }
            ToastUtils2.showToast(getActivity(), msgContent);
        }
    }

    @Override
    public void showResultDialog(RiskSmsData riskSmsData) {
        if(!isActive()){
            return;
        }
        ensureAlertDialog();
        dialog.setNegativeText("");
        dialog.setPositiveBackground(ResourceUtil.getDrawable(getContext(), R.drawable.p_draw_10dp_white));
        dialog.setPositiveButton(getResources().getString(R.string.f_w_i_know), null);
        dialog.setPositiveButtonColored(getResources().getString(R.string.f_w_i_know), ResourceUtil.getColor(getContext(), R.color.p_color_FF7E00), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finishWithResult(-1, "");
            }
        });
        // The message text comes from the risk data's msg field.
        dialog.setMessageText(riskSmsData.msg);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
    }

    @Override
    public void onPaySuccess() {
        // Success is reported as 1.
        finishWithResult(1, "");
    }

    @Override
    public void onClick(View v) {
    }

    public void hideNewPwdDialog() {
        // Hides the password dialog, unlike dismissNewPwdDialog, which only clears it.
        if (newPwdDialog != null) {
            newPwdDialog.hide();
        }
    }

    public void dismissNewPwdDialog() {
        if (newPwdDialog != null) {
            // This only clears the entered password; the dialog stays visible.
            newPwdDialog.clearPwd();
        }
    }

    public void dismissSmsDialog() {
        if (smsDialog != null) {
            // Only clears the SMS input; the dialog stays visible.
            smsDialog.clearInput();
        }
    }
}
