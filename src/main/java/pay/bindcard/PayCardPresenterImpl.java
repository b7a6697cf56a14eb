package pay.bindcard;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velreren.financesdk.forpay.R;

import api.PaymentApi;
import app.payverify.model.RiskSmsData;
import app.valdavel.KeyboardCallback;
import app.valdavel.KeyboardPopup;
import contract.PayCardPresenter;
import contract.PayCardView;
import log3.LogHelper;
import model.OfferAndGiftModel;
import network.HttpResponseListener;
import pay.pwd.PwdActivityLauncher;
import paymentui.ApiResponse;
import riskmodel.BankRiskSmsRequest;
import util.StringUtils2;

/**
 * Presenter of the bank card pay page: six digits on the pay keyboard pay the order with the card
 * and the pay password; a second card check pays with the SMS code (and the CVV2 and validity the
 * card asks for). The answer is the pay result, a risk check's SMS ("RISK00001", on the SMS page),
 * or an error the page shows (a locked password, "ERR00011", offers to reset it).
 */
public class PayCardPresenterImpl implements PayCardPresenter, View.OnClickListener {
    public Activity activity;
    public PayCardView view;
    public boolean fromPlus;
    public StringBuilder pwd;
    public EditText pwdEdit;
    public CountDownTimer smsTimer;

    public PayCardPresenterImpl(Activity activity, PayCardView view) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public View.OnClickListener getClickListener() {
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.phoneTopBack) {
            view.handleBackPressed();
        } else if (id == R.id.p_w_pay_by_bank_card_forget) {
            onPwdLocked();
        } else if (id == R.id.set_pwd_btn) {
            // 1000 sets a pay password; the page asks again once the user comes back.
            PwdActivityLauncher.startAction(activity, 1000);
        } else if (id == R.id.p_w_pay_by_bank_card_p2) {
            view.openBankCardPicker();
        }
    }

    @Override
    public void initKeyboard(final LinearLayout keyboardLayout, EditText pwdEdit) {
        this.pwdEdit = pwdEdit;
        KeyboardPopup.bindEditText(activity, pwdEdit, false, 6, new KeyboardCallback() {
            @Override
            public void notifyListener(int keyId, Object key) {
                KeyboardPopup.onKeyInput(keyboardLayout, pwd, keyId, key);
            }

            @Override
            public void onShow() {
                pwd = new StringBuilder();
                KeyboardPopup.updateKeyViews(keyboardLayout, pwd);
            }

            @Override
            public void onDismiss() {
                if (pwd != null && pwd.length() == 6) {
                    payWith(pwd.toString(), "", "", "");
                }
            }
        });
    }

    @Override
    public void showKeyboard(LinearLayout keyboardLayout) {
        if (pwdEdit != null) {
            initKeyboard(keyboardLayout, pwdEdit);
        }
    }

    @Override
    public void setFromPlus(boolean fromPlus) {
        this.fromPlus = fromPlus;
    }

    /** A locked or forgotten pay password is reset on the password pages (1001). */
    @Override
    public void onPwdLocked() {
        PwdActivityLauncher.startAction(activity, 1001);
    }

    @Override
    public void onViewResume() {
        if (StringUtils2.isEmpty(view.getOrderCode())) {
            return;
        }
        PaymentApi.queryOfferAndGift(view.getOrderCode(), view.getCardId()).enqueue(new HttpResponseListener<ApiResponse<OfferAndGiftModel>>() {
            @Override
            public void onResponse(ApiResponse<OfferAndGiftModel> response) {
                if (response != null && "A00000".equals(response.code) && response.data != null) {
                    view.showOfferAndGift(response.data);
                }
            }

            @Override
            public void onError(Exception e) {
                LogHelper.logException(e);
            }
        });
    }

    /** The second card check's pay button. */
    @Override
    public void pay() {
        payWith("", view.getVerifyCode(), view.getSecurityCode(), view.getValidityPeriod());
    }

    public final void payWith(String password, String smsCode, String cvv2, String validity) {
        if (!StringUtils2.isNetworkAvailable(activity)) {
            view.showToast(activity.getString(R.string.p_network_error));
            return;
        }
        view.showLoadingRetry();
        PaymentApi.payByCard(view.getOrderCode(), view.getCardId(), password, "", "0", smsCode, cvv2, validity)
                .enqueue(new HttpResponseListener<ApiResponse<JsonObject>>() {
                    @Override
                    public void onResponse(ApiResponse<JsonObject> response) {
                        if (response == null) {
                            view.showPayFailure(activity.getString(R.string.p_getdata_error));
                        } else if ("A00000".equals(response.code)) {
                            view.onPayResult(response.data == null ? "" : response.data.toString());
                        } else if ("RISK00001".equals(response.code)) {
                            view.hideLoading();
                            view.startRiskSmsVerify(riskRequest(response.data));
                        } else {
                            view.onPayError(response.msg, response.code, text(response.data, "count"));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        LogHelper.logException(e);
                        view.showPayFailure(activity.getString(R.string.p_network_error));
                    }
                });
    }

    /** The held payment as the SMS page takes it: the order, the card and the key of the code sent. */
    public final BankRiskSmsRequest riskRequest(JsonObject data) {
        BankRiskSmsRequest request = new BankRiskSmsRequest();
        request.orderCode = view.getOrderCode();
        request.cardId = view.getCardId();
        request.smsKey = text(data, "sms_key");
        request.partner = text(data, "partner");
        request.riskData = new RiskSmsData();
        request.riskData.smsKey = request.smsKey;
        request.smsInfo = new BankRiskSmsRequest.SmsSendInfo();
        request.smsInfo.mobile = text(data, "mobile");
        return request;
    }

    private static String text(JsonObject data, String name) {
        return data != null && data.has(name) && !data.get(name).isJsonNull() ? data.get(name).getAsString() : "";
    }

    /** Sends the second card check's SMS code; the button counts 60 seconds down before another. */
    @Override
    public void sendSmsCode(final TextView codeSendView) {
        PaymentApi.sendCardPaySms(view.getOrderCode(), view.getCardId(), view.getSecurityCode(), view.getValidityPeriod())
                .enqueue(new HttpResponseListener<ApiResponse<JsonObject>>() {
                    @Override
                    public void onResponse(ApiResponse<JsonObject> response) {
                        if (response != null && "A00000".equals(response.code)) {
                            startCountDown(codeSendView);
                        } else {
                            view.showToast(response == null ? activity.getString(R.string.p_getdata_error) : response.msg);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        view.showToast(activity.getString(R.string.p_network_error));
                    }
                });
    }

    public final void startCountDown(final TextView codeSendView) {
        if (smsTimer != null) {
            smsTimer.cancel();
        }
        codeSendView.setEnabled(false);
        smsTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                codeSendView.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                codeSendView.setEnabled(true);
                codeSendView.setText(R.string.p_w_get_msg_code);
            }
        }.start();
    }
}
