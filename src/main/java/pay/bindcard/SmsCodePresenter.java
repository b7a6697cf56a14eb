/*
 * Runs the risk SMS step of a bank payment. setRiskRequest stores the request model that both
 * other calls read, so it must come first. sendSmsCode asks for a code and saves the returned
 * smsKey in the model. verifySmsCode sends that key with the entered code and other model fields,
 * then reports payment success, a new code, or an error to the view.
 */
package pay.bindcard;

import android.text.TextUtils;
import android.view.View;

import contract.RiskSmsPresenter;
import contract.RiskSmsView;

import java.util.HashMap;
import java.util.Map;

import log3.LogHelper;

import app.payverify.model.RiskSmsData;

import network.HttpResponseListener;

import payutil.SignUtils;
import util.ActivityUtil;
import util.StringUtils2;

import riskmodel.BankRiskSmsRequest;

public class SmsCodePresenter implements RiskSmsPresenter {
    public RiskSmsView view;
    public BankRiskSmsRequest model;

    public SmsCodePresenter(RiskSmsView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void setRiskRequest(BankRiskSmsRequest data) {
        model = data;
    }

    @Override
    public View.OnClickListener getClickListener() {
        return null;
    }

    @Override
    public void verifySmsCode(String smsCode) {
        // hideLoading is called before the request is built, while the callbacks below use
        // dismissLoading instead.
        view.hideLoading();
        // Each string field of the model passes through StringUtils2.emptyIfNull, and cardType is
        // converted with String.valueOf.
        payapi.BaseCashierFragment.verifyRiskSms(StringUtils2.emptyIfNull(model.partner), StringUtils2.emptyIfNull(model.orderCode), StringUtils2.emptyIfNull(model.cardId), StringUtils2.emptyIfNull(model.smsKey), smsCode, StringUtils2.emptyIfNull(model.platform), String.valueOf(model.cardType))
                .sendRequest(new HttpResponseListener<RiskSmsData>() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        LogHelper.logException(error);
                        view.dismissLoading();
                        view.onError("网络错误，请重试");
                    }

                    @Override
                    public void onResponse(RiskSmsData data) {
                        if (data == null) {
                            view.dismissLoading();
                            view.onError("网络错误，请重试");
                        } else {
                            String code = data.code;
                            if (TextUtils.equals("A00000", code)) {
                                // The success path has no dismissLoading call.
                                view.onRiskPaySuccess(data.resultData);
                            } else if (TextUtils.equals("RISK00001", code)) {
                                // RISK00001 stores the new smsKey, so the next verifySmsCode sends
                                // it, and the view is told a code was sent.
                                model.smsKey = data.smsKey;
                                view.onCodeSent();
                            } else {
                                view.dismissLoading();
                                // ERR00004 opens an error dialog; every other failing code goes to
                                // onError, and in both cases a null msg becomes empty text.
                                if (TextUtils.equals("ERR00004", code)) {
                                    view.showErrorDialog(StringUtils2.emptyIfNull(data.msg));
                                } else {
                                    view.onError(StringUtils2.emptyIfNull(data.msg));
                                }

                            }
                        }
                    }
                });

    }


    @Override
    public void sendSmsCode() {
        Map<String, String> params = new HashMap<>();
        String uid = ActivityUtil.getUserId();
        params.put("uid", uid);
        // The template and the code length come from the birthdayValue and birthdayText2 fields of
        // smsInfo, which must be non-null.
        String template = model.smsInfo.birthdayValue;
        params.put("sms_template", template);
        String mobile = model.smsInfo.mobile;
        params.put("mobile", mobile);
        String length = model.smsInfo.birthdayText2;
        params.put("sms_code_length", length);

        // The same four values are sent both as separate arguments and inside the signed map,
        // which is signed with a fixed key.
        smsapi.SmsApi.sendSms(uid, template, mobile, length, SignUtils.sign(params, "YOUR_SMS_SIGN_KEY"))
                .sendRequest(new HttpResponseListener<smsmodel.SmsResponse>() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        LogHelper.logException(error);
                        view.onWarning("");
                    }

                    @Override
                    public void onResponse(smsmodel.SmsResponse response) {
                        // A null reply and a request failure both give an empty warning; a
                        // non-null reply with any code but SUC00000 leaves the view unchanged.
                        if (response == null) {
                            view.onWarning("");
                        } else {
                            String code = response.code;
                            if (TextUtils.equals(code, "SUC00000")) {
                                model.smsKey = response.smsKey;
                                view.onCodeSent();
                            }

                        }
                    }
                });

    }
}
