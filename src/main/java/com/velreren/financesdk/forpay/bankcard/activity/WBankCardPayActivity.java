/*
 * Bank card payment screen that first tries fingerprint payment and falls back to a card form.
 * onCreate reads the action, the fingerprint-open flag and the order JSON. Action 1015 shows a
 * fixed "plus" card form. Otherwise, unless the extra card data asks for a second identity check,
 * it asks FingerprintPayController to check and run a fingerprint payment, with the container
 * hidden meanwhile. Each fallback path goes through applyFingerprintStatus, which makes the
 * container visible and either creates the card form once or resets its fingerprint state. The
 * class is also the PayCardCallback of the card form, so it handles switching pay modes, risk SMS,
 * loading, failures and back navigation.
 */
package com.velreren.financesdk.forpay.bankcard.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velreren.financesdk.forpay.R;

import payutil.DialogUtil;
import com.iqiyi.passportsdk.utils.JsonParamUtils;
import app.util.StringUtil;

import app.payverify.BankCardPayFragment;
import app.payverify.CardPayFragment;

import contract.PayCardCallback;

import paycallback.PayCallback;

import paycore.FingerprintPayController;
import paycallback.PayCallbackHolder;

import fingerprint.FingerprintCheckCallback;
import fingerprint.FingerprintPayCallback;

import log3.LogHelper;

import model.BankCardItem;

import pingback.PingbackBuilder;

import riskmodel.BankRiskSmsRequest;

import tracker.PayEventTracker;

import pay.bindcard.PayCardPresenterImpl;

import pay.pwd.PwdActivityLauncher;

import app.valdavel.KeyboardPopup;

import dialog.LoadingDialog2;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WBankCardPayActivity extends FBankCardPwdSmsActivity implements PayCardCallback {
    public int actionId;
    /**
     * Filled from the "data" JSON and the "extraData" extra in onCreate; they stay null when
     * parsing fails or the action is 1015.
     */
    public String orderCode, isSetPwd, partner, extraData;
    public JSONObject orderJson = null;
    public BankCardPayFragment paymentFragment;
    public FingerprintPayController fingerprintController;
    /**
     * 0 or 1 in the shown code: the initial value comes from the "fpOpenStatus" extra, and later
     * values come from fingerprint check results.
     */
    public int fingerprintStatus;

    /**
     * The first call builds the card form with the new status. Later calls keep the existing
     * fragment and call resetFpOpen on it, so a second fallback does not stack another fragment.
     */
    public final void applyFingerprintStatus(int status) {
        fingerprintStatus = status;
        mainContainer.setVisibility(View.VISIBLE);
        if (paymentFragment == null) {
            showCardPayFragment();
        } else {
            paymentFragment.resetFpOpen();
        }
    }

    public void showFingerprintCancelDialog() {
        LoadingDialog2 loadingDialog = LoadingDialog2.create(this, null);
        // Not cancelable, so the user must choose a button: the left one falls back to the card
        // form with fingerprint off, and the right one closes the payment only when extra card
        // data was supplied, otherwise it just dismisses.
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(getString(R.string.f_fingerprint_pay_cancel_cotent))
                .setNegativeButton(getString(R.string.f_fingerprint_pay_cancel_left), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        applyFingerprintStatus(0);
                    }
                }).setPositiveButton(getString(R.string.f_fingerprint_pay_cancel_right), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (!TextUtils.isEmpty(extraData)) {
                    closePay();
                }
            }
        })
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent onCreate has already set the layout, assigned mainContainer and started the
        // slide-in, which the code below relies on.
        super.onCreate(savedInstanceState);
        KeyboardPopup.closeKeyboard();
        actionId = getIntent().getIntExtra("actionId", -1);
        String fpOpenStatusStr = getIntent().getStringExtra("fpOpenStatus");
        if (!StringUtil.isEmpty(fpOpenStatusStr)) {
            // A non-numeric "fpOpenStatus" makes parseInt throw a NumberFormatException, which is
            // not caught here.
            fingerprintStatus = Integer.parseInt(fpOpenStatusStr);
        } else {
            fingerprintStatus = 0;
        }

        if (actionId == 1015) {
            showPlusPayFragment();
        } else {
            try {
                // A parse failure is only logged; the fields keep their null values and the flow
                // continues into the fingerprint check.
                orderJson = new JSONObject(getIntent().getStringExtra("data"));
                orderCode = JsonParamUtils.getString(orderJson, "order_code");
                isSetPwd = JsonParamUtils.getString(orderJson, "is_wallet_pwd_set");
                partner = JsonParamUtils.getString(orderJson, "partner");
                extraData = getIntent().getStringExtra("extraData");
            } catch (JSONException e) {
                LogHelper.logException(e);
            }

            fingerprintController = new FingerprintPayController(this);
            BankCardItem bankCardItem = new BankCardItem();
            if (!TextUtils.isEmpty(extraData)) {
                bankCardItem.parseExtra(extraData);
                // When a second identity check is required, fingerprint payment is skipped and the
                // card form is shown at once with fingerprint marked off.
                if (bankCardItem.secondCheckIdentity) {
                    applyFingerprintStatus(0);
                    return;
                }
            }
            // The card id from the extra card data is passed as the value startFingerprintPay
            // hands on to startPay; with no extra data it is whatever a fresh BankCardItem holds.
            startFingerprintPay(bankCardItem.cardId);
        }

    }

    /**
     * Hides the container while the fingerprint check runs. Check status 0 shows the card form
     * with fingerprint off. Status 1 with a non-empty errpwd starts a fingerprint payment; status
     * 1 with an empty one shows the card form with fingerprint on. Any other status finishes the
     * activity through the animated exit.
     */
    public void startFingerprintPay(String errpwd) {
        final String pwd = errpwd;
        mainContainer.setVisibility(View.INVISIBLE);

        fingerprintController.checkFingerprint(fingerprintStatus, new FingerprintCheckCallback() {
            @Override
            public void onResult(int status, int pwdStatus) {
                switch (status) {
                    case 0:
                        applyFingerprintStatus(0);
                        break;
                    case 1:
                        LogHelper.logInfo("WBankCardPayActivity", "startFingerprintPay:");
                        if (!TextUtils.isEmpty(pwd)) {
                            fingerprintController.startPay(
                                    pwdStatus, pwd,
                                    orderCode,
                                    new FingerprintPayCallback() {
                                        @Override
                                        public void onPayResult(int status, int pwdStatus) {
                                            // Only pay status 0 falls back to the card form; other
                                            // statuses change nothing here.
                                            switch (status) {
                                                case 0:
                                                    applyFingerprintStatus(0);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }

                                        @Override
                                        public void onCancel() {
                                            showFingerprintCancelDialog();
                                        }

                                        @Override
                                        public void onFallback() {
                                            applyFingerprintStatus(0);
                                        }
                                    });
                        } else {
                            applyFingerprintStatus(1);
                        }
                        break;
                    default:
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * Used only for action 1015: the form gets fixed arguments (no card switching, password not
     * set, no identity check, validity and CVV2 fields hidden) and no order or card data.
     */
    public final void showPlusPayFragment() {
        try {
            paymentFragment = new BankCardPayFragment();
            new PayCardPresenterImpl(this, paymentFragment);
            Bundle bundle = new Bundle();
            bundle.putBoolean("canCardSwitch", false);
            bundle.putString("isSetPwd", "0");
            bundle.putBoolean("secondCheckIdentity", false);
            bundle.putBoolean("cardValidityDisplay", false);
            bundle.putBoolean("cardCvv2Display", false);
            bundle.putBoolean("fromplus", true);
            paymentFragment.setArguments(bundle);
            showFragmentInMain(paymentFragment, true, false);
        } catch (Exception e) {
            LogHelper.logException(e);
        }
    }

    public final void showCardPayFragment() {
        try {
            BankCardItem bankCardItem = new BankCardItem();
            boolean canCardSwitch;
            // Card data comes from the extra when present, and then switching cards is disabled;
            // otherwise it is the first entry of the order's "cards" array, and switching is
            // allowed.
            if (!TextUtils.isEmpty(extraData)) {
                bankCardItem.parseExtra(extraData);
                canCardSwitch = false;
            } else {
                // A null orderJson or an empty or missing "cards" array throws here; the catch
                // below logs it and no form is shown.
                JSONObject cardJson = JsonParamUtils.getJsonArray(orderJson, "cards").getJSONObject(0);
                bankCardItem.parseJson(cardJson);
                canCardSwitch = true;
            }
            String from = getIntent().getStringExtra("from");
            if (TextUtils.isEmpty(from)) {
                from = "noneCashier";
            }
            paymentFragment = new BankCardPayFragment();
            paymentFragment.setCallback(this);
            new PayCardPresenterImpl(this, paymentFragment);
            Bundle bundle = new Bundle();
            bundle.putBoolean("canCardSwitch", canCardSwitch);
            bundle.putString("order_code", orderCode);
            bundle.putString("isSetPwd", isSetPwd);
            bundle.putString("partner", partner);
            bundle.putString("card_id", bankCardItem.cardId);
            bundle.putString("bank_name", bankCardItem.bankName);
            bundle.putString("bank_code", bankCardItem.bankCode);
            bundle.putString("card_num_last", bankCardItem.cardNumLast);
            bundle.putString("card_type", bankCardItem.cardType);
            bundle.putBoolean("secondCheckIdentity", bankCardItem.secondCheckIdentity);
            bundle.putBoolean("cardValidityDisplay", bankCardItem.cardValidityDisplay);
            bundle.putBoolean("cardCvv2Display", bankCardItem.cardCvv2Display);
            bundle.putString("from", from);
            // Passes the current fingerprint status so the form knows whether fingerprint payment
            // is open.
            bundle.putInt("is_fp_open", fingerprintStatus);
            paymentFragment.setArguments(bundle);
            showFragmentInMain(paymentFragment, true, false);
        } catch (Exception e) {
            LogHelper.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        // The keyboard is closed before the parent teardown. The static result listener and pay
        // callback are cleared afterwards so they do not outlive this screen.
        KeyboardPopup.closeKeyboard();
        super.onDestroy();
        PwdActivityLauncher.clearResultListener();
        PayCallbackHolder.clear();
    }

    @Override
    public void switchToFingerprintPay(int type, final String cvv2) {
        // Pay type 1 is set before the flow restarts, and cvv2 becomes the value passed on to
        // startPay.
        this.fingerprintController.setPayType(1);
        startFingerprintPay(cvv2);
    }

    @Override
    public void switchToPasswordPay() {
        applyFingerprintStatus(0);
    }

    @Override
    public void onRiskSmsRequired(BankRiskSmsRequest bankRiskSmsInfo) {
        // The container may have been hidden by the fingerprint flow, so it is shown again before
        // the event carrying the risk SMS request under "bank_pay_risk_sms_request" is sent with
        // code 1.
        mainContainer.setVisibility(View.VISIBLE);
        Bundle data = new Bundle();
        data.putSerializable("bank_pay_risk_sms_request", bankRiskSmsInfo);
        sendEvent(1, data);
    }

    @Override
    public void closePay() {
        // Calls the parent popBackStack directly, bypassing the keyboard and back-stack handling
        // in the override below.
        super.popBackStack();
    }

    @Override
    public void popBackStack() {
        try {
            // A back press that only closes the keyboard goes no further.
            if (KeyboardPopup.closeKeyboard()) {
                return;
            }
            // With one entry, event 10 is sent instead of popping. With more, a CardPayFragment on
            // top handles its own cancel. With none, the activity finishes with the slide-out
            // animation.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                sendEvent(10, null);
            } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                if (getTopFragment() instanceof CardPayFragment) {
                    ((CardPayFragment) getTopFragment()).finishWithCancel();
                } else {
                    getSupportFragmentManager().popBackStackImmediate();
                }
            } else {
                this.finish();
            }
        } catch (Exception e) {
            // Any failure during back handling ends the screen rather than leaving it stuck.
            LogHelper.logException(e);
            this.finish();
        }
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        dismissDialogs();
    }

    @Override
    public void onPayFailed(boolean paySuccess, String errMsg) {
        hideLoading();
        // When paySuccess is true, confirming the dialog reports -1 to the shared pay callback, if
        // one is set, and closes the payment. Otherwise a plain message dialog is shown and the
        // screen stays.
        if (paySuccess) {
            DialogUtil.showDialog(this, "", errMsg, "", "", 0, null, new DialogUtil.OnConfirmListener() {
                @Override
                public void onConfirm(LoadingDialog2 dialog) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    PayCallback callback = PayCallbackHolder.payCallback;
                    if (callback != null) {
                        callback.onResult(-1, "");
                    }
                    closePay();
                }
            });
        } else {
            DialogUtil.showMessageDialog(this, errMsg, "");
        }
        // The failure is reported in both branches.
        reportPayFailed();
    }

    /**
     * Sends the same failure ("to pay failed", block "input_code", seat "error_msg") to two
     * trackers: a pingback with t = 20 and rpage "input_paycode_card2nd", and PayEventTracker with
     * page "pay_input_paycode_card2nd".
     */
    public final void reportPayFailed() {
        PingbackBuilder.of("t", "20")
                .add("rpage", "input_paycode_card2nd")
                .add("rseat", "error_msg")
                .add("block", "input_code")
                .add("mcnt", "to pay failed")
                .send();

        Map<String, String> extra = PayEventTracker.createParams();
        extra.put("error_msg", "to pay failed");

        PayEventTracker.track("20", "pay_input_paycode_card2nd", "input_code",
                "error_msg", extra);
    }
}
