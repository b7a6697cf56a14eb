/*
 * Drives the fingerprint payment screen as the passive view of a presenter. onCreate reads the
 * support type and the order from the arguments. onViewCreated wires up the SMS dialog and starts
 * the presenter, and the presenter then calls back into the view methods. A risk check may ask for
 * an SMS code: the presenter's value is stored in smsCode and later sent back together with the
 * code the user typed. Each outcome either ends in finishWithResult, which reports a numeric code
 * to the shared payCallback and leaves the page, or switches to the host activity's password page.
 */
package app.pay.pwd;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.smallchange.activity.SmallChangePlusPayActivity;
import com.velreren.financesdk.forpay.smallchange.widget.PlusForPaySmsDialog;

import app.valdavel.KeyboardPopupCompat;
import app.stats.PaymentStats;
import callback.PayCallbacks;
import contract.FingerprintPayPresenter;
import contract.FingerprintPayView;
import dialog.LoadingDialog2;
import log3.LogHelper;
import app.payverify.model.RiskSmsData;
import smallchangemodel.OrderInfoModel;
import paymentui.BaseFragment;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import util.MaskUtil;
import util.ResourceUtil;
import util.TextFormatUtil;

public class FingerprintPayFragment extends BaseFragment implements FingerprintPayView {
    public static final String TAG = FingerprintPayFragment.class.getName();
    /**
     * Must be set through setPresenter before the view is created, because onViewCreated calls
     * start on it with no null check.
     */
    public FingerprintPayPresenter presenter;
    public PlusForPaySmsDialog smsDialog;
    public OrderInfoModel orderInfo;
    public int supportType;
    /**
     * Holds the value handed over in onSmsSent or onSmsVerifyRequired; it is passed back alongside
     * the user's typed code when verifying.
     */
    public String smsCode;


    public void setPresenter(FingerprintPayPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_plus_fingerprint_for_pay_fragment, null, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, supportType stays 0 and orderInfo stays null. Later calls such as
        // showSmsDialog read the phone number from orderInfo, so they depend on the caller
        // supplying both keys.
        if (this.getArguments() != null) {
            this.supportType = this.getArguments().getInt("supportType");
            this.orderInfo = (OrderInfoModel) this.getArguments().getSerializable("OrderInfoModel");
        }

    }


    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        this.smsDialog = ((PlusForPaySmsDialog) this.findViewById(R.id.sms_dialog));
        this.smsDialog.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing back in the SMS dialog ends the page with code -199, the same code
                // onPageShown uses.
                finishWithResult(-199, "");
            }
        });
        // Starting last makes sure smsDialog is already assigned before the presenter can reach
        // showSmsDialog or the other SMS callbacks.
        this.presenter.start(this.orderInfo, this.supportType);
    }

    /**
     * Reports resultCode and data to the global payCallback when one is registered, then closes
     * the keyboard and pops this page. The codes used in this class are 1 on success, -1 after a
     * pay error, -198 after fingerprint or general errors, and -199 from the SMS back button and
     * onPageShown.
     */
    public final void finishWithResult(int resultCode, String data) {
        LogHelper.logInfo(TAG, "callBackPayResult:" + resultCode);
        if (PayCallbacks.payCallback != null) {
            LogHelper.logInfo(TAG, "resultCode:" + resultCode);
            PayCallbacks.payCallback.onResult(resultCode, data);
        }

        KeyboardPopupCompat.closeKeyboard();
        this.goBack();
    }

    @Override
    public void returnToPayPage() {
        // Only an active fragment hosted by SmallChangePlusPayActivity switches to the password
        // page; in any other host the call does nothing.
        if (this.isActive() && this.getActivity() instanceof SmallChangePlusPayActivity) {
            ((SmallChangePlusPayActivity) this.getActivity()).showPayPasswordFragment();
        }

    }

    @Override
    public void backToPayActivity() {
        // Behaves exactly like returnToPayPage.
        if (this.isActive() && this.getActivity() instanceof SmallChangePlusPayActivity) {
            ((SmallChangePlusPayActivity) this.getActivity()).showPayPasswordFragment();
        }

    }

    /**
     * Builds the dialog only once per fragment, and later calls keep the existing instance. Each
     * error method therefore restyles and reuses one dialog rather than stacking several.
     */
    public final void createLoadingDialog() {
        if (this.isActive() && this.dialog == null) {
            this.dialog = LoadingDialog2.create(this.getActivity(), null);
            this.dialog.setShowIcon(false);
            this.dialog.setCancelable(false);
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.setHint("");
            this.dialog.setTitleTextSize(18);
            this.dialog.setMessageTextSize(16.0F);
            this.dialog.setButtonTextSize(18.0F);
        }

    }


    /**
     * The isSmsShown guard stops repeated requests from reopening the dialog or logging the
     * risk_sms stat a second time.
     */
    public void showSmsDialog() {
        if (!this.smsDialog.isSmsShown()) {
            PaymentStats.reportPayResult("risk_sms", "");
            // Formats the content string with the masked phone number from orderInfo and passes it
            // to TextFormatUtil.highlight with a color; orderInfo must be non-null here.
            SpannableString content = TextFormatUtil.highlight(String.format(this.getResources().getString(R.string.f_sms_for_pay_content), new Object[]{MaskUtil.mask(this.orderInfo.getPhoneNumber())}), ResourceUtil.getColor(this.getContext(), R.color.p_color_333333));
            this.smsDialog.showSmsWithDefaultCountdown(this.getString(R.string.f_sms_for_pay_title), content);
            this.smsDialog.setOnVerifySmsCallback(new PlusForPaySmsDialog.VerifySmsCallback() {
                @Override
                public void onKeyboardCreated() {

                }

                @Override
                public void onResendClick() {
                    // Resend shows the loading dialog before asking the presenter for a new code
                    // for the same order.
                    FingerprintPayFragment.this.showLoadingDialog();
                    FingerprintPayFragment.this.presenter.sendSms(FingerprintPayFragment.this.orderInfo);
                }

                @Override
                public void onCodeComplete(String smsCode) {
                    // The parameter smsCode shadows the field, so the field is reached through the
                    // class prefix. The presenter receives the stored value first, then the code
                    // the user typed.
                    FingerprintPayFragment.this.presenter.verifySms(orderInfo, FingerprintPayFragment.this.smsCode, smsCode);
                }

                @Override
                public void onKeyboardDismissed() {

                }
            });
        }

    }

    @Override
    public void showPayError(RiskSmsData smsData) {
        // An inactive fragment skips the dialog entirely, so a presenter result that arrives late
        // produces no UI.
        if (this.isActive()) {
            this.createLoadingDialog();
            this.dialog.setTitle("");
            this.dialog.setBackground(ResourceUtil.getDrawable(this.getContext(), R.drawable.p_draw_10dp_white));
            // Both buttons carry the same label. Only the positive one has a listener, which
            // dismisses the dialog, closes the keyboard and ends the page with -1.
            this.dialog.setNegativeButton(this.getResources().getString(R.string.f_w_i_know), null);
            this.dialog.setPositiveButton(this.getResources().getString(R.string.f_w_i_know), ResourceUtil.getColor(this.getContext(), R.color.p_color_FF7E00), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    KeyboardPopupCompat.closeKeyboard();
                    finishWithResult(-1, "");
                }
            });
            this.dialog.setMessage(smsData.msg);
            // A dialog already on screen is dismissed and shown again, so it redisplays with the
            // settings just applied.
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }

            this.dialog.show();
        }

    }

    @Override
    public void showFingerprintError(String msg) {
        // Uses the same dialog setup as showPayError, except that the message comes from msg, the
        // keyboard is not closed, and confirming ends the page with -198.
        if (this.isActive()) {
            this.createLoadingDialog();
            this.dialog.setTitle("");
            this.dialog.setBackground(ResourceUtil.getDrawable(this.getContext(), R.drawable.p_draw_10dp_white));
            this.dialog.setNegativeButton(this.getResources().getString(R.string.f_w_i_know), null);
            this.dialog.setPositiveButton(this.getResources().getString(R.string.f_w_i_know), ResourceUtil.getColor(this.getContext(), R.color.p_color_FF7E00), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finishWithResult(-198, "");
                }
            });
            this.dialog.setMessage(msg);
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }

            this.dialog.show();
        }

    }

    @Override
    public void showErrorDialog(String msg) {
        // Behaves the same as showFingerprintError, ending the page with -198 after the user
        // confirms.
        if (this.isActive()) {
            this.createLoadingDialog();
            this.dialog.setTitle("");
            this.dialog.setBackground(ResourceUtil.getDrawable(this.getContext(), R.drawable.p_draw_10dp_white));
            this.dialog.setNegativeButton(this.getResources().getString(R.string.f_w_i_know), null);
            this.dialog.setPositiveButton(this.getResources().getString(R.string.f_w_i_know), ResourceUtil.getColor(this.getContext(), R.color.p_color_FF7E00), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finishWithResult(-198, "");
                }
            });
            this.dialog.setMessage(msg);
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }

            this.dialog.show();
        }

    }

    /**
     * Only clears the typed input of the SMS dialog; it does not hide the dialog.
     */
    public void dismissSmsDialog() {
        if (this.smsDialog != null) {
            this.smsDialog.clearInput();
        }

    }

    @Override
    public void showToast(String message) {
        ToastUtils2.show(this.getContext(), message);
    }

    @Override
    public void showToastRes(int resId) {
        ToastUtils2.showRes(this.getActivity(), resId);
    }

    @Override
    public void onPaySuccess() {
        this.finishWithResult(1, "");
    }

    @Override
    public void onCancelPay() {
        // A cancelled pay only shows the loading dialog, and the page stays open.
        this.showLoadingDialog();
    }


    @Override
    public void onSmsSent(String smsCode) {
        // Stores the new value for the next verifySms call and, when the dialog exists, starts its
        // default countdown.
        this.smsCode = smsCode;
        if (this.smsDialog != null) {
            this.smsDialog.startDefaultCountdown();
        }

    }

    @Override
    public void onSmsVerifyRequired(String verifySmS, String bankCode) {
        // bankCode is not used. The stored value is what onCodeComplete later passes to verifySms.
        this.smsCode = verifySmS;
        this.showSmsDialog();
    }


    @Override
    public void resetSmsDialog() {
        if (this.smsDialog != null) {
            this.smsDialog.resetSendButton();
        }

    }


    @Override
    public void onSmsDialogDismissed() {
        this.dismissSmsDialog();
        // Clears the input first, then sets up the dialog's keyboard again.
        if (this.smsDialog != null) {
            this.smsDialog.setupKeyboard();
        }
    }

    @Override
    public void onFingerprintFailed() {
        // Records a failed fingerprint submit stat before falling back to the password page.
        PaymentStats.reportPaySubmit("input_fingerprint", "fail", "");
        this.returnToPayPage();
    }

    @Override
    public void onPageShown() {
        // Ends the page with -199 only when closeKeyboard returns true; otherwise the page stays.
        if (KeyboardPopupCompat.closeKeyboard()) {
            this.finishWithResult(-199, "");
        }
    }
}
