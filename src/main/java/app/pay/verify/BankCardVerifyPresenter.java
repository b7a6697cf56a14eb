/*
 * Runs a bank-card verification screen. It reads card and holder fields from the page view,
 * requests an SMS code, and later submits the typed code together with the token that the SMS call
 * returned. A successful SMS reply stores smsToken and starts a countdown through PayFlowUtil. Its
 * tick messages reach countdownHandler on the main thread, which relabels sendButton and
 * re-enables it when the count hits zero. getData separately loads the bound-card details with an
 * encoded request. onClick routes taps from the page's views either to these flows or back to the
 * page.
 */
package app.pay.verify;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.financesdk.forpay.R;

import util.ActivityUtil;
import util.MapUtil;
import util.PayFlowUtil;
import util.StringUtils2;
import util.UserUtil;

import com.iqiyi.passportsdk.utils.ToastUtils2;

import log3.LogHelper;

import java.util.HashMap;
import java.util.Map;

import tracker.PayEventTracker;

import contract.BankCardPresenter;
import contract.BankCardVerifyView;

import network.HttpResponseListener;
import network.HttpRequest;

import model.BankCardInfo;
import model.BindCardResult;
import model.SmsResponse;

import api.PayApi;

public class BankCardVerifyPresenter implements BankCardPresenter, View.OnClickListener {

    public Activity activity;

    public BankCardVerifyView page;

    /**
     * Token from the last successful SMS response. submitVerification sends it with the typed
     * code, and it keeps its default of null until sendSmsCode has succeeded.
     */
    public String smsToken;

    /**
     * Button that shows the resend countdown. It is fetched from the page on the first successful
     * SMS send, and updateCountdown relies on it being set by then.
     */
    public TextView sendButton;

    /**
     * Hands itself to the view through setPresenter, so the view holds this presenter from
     * construction on.
     */
    public BankCardVerifyPresenter(Activity activity, BankCardVerifyView page) {
        this.activity = activity;
        this.page = page;
        this.page.setPresenter(this);
    }

    /**
     * When offline it shows a toast and sends no request. Otherwise it posts every card field the
     * page holds, with verifyType 0 and version 1.0.0. Only a reply with code "SUC00000" stores
     * the token and starts the resend lockout; any other code toasts the server's message.
     */
    public final void sendSmsCode() {
        if (!StringUtils2.isNetworkAvailable(activity)) {
            ToastUtils2.show(activity, activity.getString(R.string.p_network_error));
            return;
        }

        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("verifyType", "0");
        reqParams.put("user_card_id", page.getUserCardId());
        reqParams.put("card_num", page.getCardNum());
        reqParams.put("card_id", page.getCardId());
        reqParams.put("real_name", page.getRealName());
        reqParams.put("user_mobile", page.getUserMobile());
        reqParams.put("card_validity", page.getCardValidity());
        reqParams.put("card_cvv2", page.getCardCvv2());
        reqParams.put("version", "1.0.0");

        PayApi.sendBankCardSms(reqParams).sendRequest(new HttpResponseListener<SmsResponse>() {
            @Override
            public void onFailure(Exception e) {
                LogHelper.logException(e);
                ToastUtils2.show(activity, activity.getString(R.string.p_getdata_error));
            }

            @Override
            public void onResponse(SmsResponse smsResponse) {
                // A null reply gets the same generic data-error toast as a transport failure.
                if (smsResponse != null) {
                    if ("SUC00000".equals(smsResponse.code)) {
                        smsToken = smsResponse.token;

                        if (sendButton == null) {
                            sendButton = page.getSmsCodeView();
                        }

                        // The button is disabled after the countdown starts, and updateCountdown
                        // turns it back on when the count reaches zero.
                        PayFlowUtil.startCountdown(1000, 1000, 60, countdownHandler);
                        sendButton.setEnabled(false);
                    } else {
                        ToastUtils2.show(activity, smsResponse.msg);
                    }
                } else {
                    ToastUtils2.show(activity, activity.getString(R.string.p_getdata_error));
                }
            }
        });
    }

    /**
     * Bound to the main looper, so countdown ticks can change sendButton's text and state.
     * Messages are dropped once the activity is null or finishing, so a countdown that outlives
     * the screen does not touch its views.
     */
    public Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activity == null || activity.isFinishing() || msg == null) {
                return;
            }

            switch (msg.what) {
                // countdown tick, obj holds the remaining seconds
                case 4096:
                    // The payload is read through its string form and then parsed. For example, an
                    // Integer 42 becomes "42" and then 42. An empty string is skipped before
                    // parseInt.
                    String count = String.valueOf(msg.obj);
                    if (TextUtils.isEmpty(count)) {
                        return;
                    }
                    updateCountdown(Integer.parseInt(count));
                    break;
            }
        }
    };

    /**
     * A nonzero count is shown as the number followed by the re-get text; for example, 42 gives
     * "42" plus p_w_re_get. Zero cancels the countdown, re-enables the button and shows the retry
     * text, so the user can ask for another code.
     */
    public final void updateCountdown(int cnt) {
        String waitTipText;

        if (cnt != 0) {
            waitTipText = cnt + activity.getString(R.string.p_w_re_get);
            sendButton.setText(waitTipText);
        } else {
            PayFlowUtil.cancelCountdown();

            sendButton.setEnabled(true);
            waitTipText = activity.getString(R.string.p_w_re_try);
            sendButton.setText(waitTipText);
        }
    }

    /**
     * Sends smsToken with the code typed on the page. The loading indicator is shown just before
     * the request and dismissed in both callbacks, including the null and error-code paths. The
     * offline check returns before showLoading, so nothing needs dismissing there.
     */
    public final void submitVerification() {
        if (!StringUtils2.isNetworkAvailable(activity)) {
            ToastUtils2.show(activity, activity.getString(R.string.p_network_error));
            return;
        }

        HttpRequest<BindCardResult> request = PayApi.verifySmsCode(smsToken, page.getSmsCode());

        page.showLoading();
        request.sendRequest(new HttpResponseListener<BindCardResult>() {
            @Override
            public void onFailure(Exception e) {
                LogHelper.logException(e);
                ToastUtils2.show(activity, activity.getString(R.string.p_getdata_error));
                page.dismissLoading();
            }

            @Override
            public void onResponse(BindCardResult response) {
                if (response != null) {
                    if ("SUC00000".equals(response.code)) {
                        page.onVerifySuccess(response);
                    } else {
                        ToastUtils2.show(activity, response.msg);
                    }
                } else {
                    ToastUtils2.show(activity, activity.getString(R.string.p_getdata_error));
                }
                page.dismissLoading();
            }
        });
    }

    /**
     * Loads the bound-card details. Unlike the SMS calls, errors here go to page.showTip instead
     * of a toast. The auth cookie, user id, qyid and version are serialized to JSON and passed
     * through CryptoToolbox.a, and that result is the request's only argument.
     */
    @Override
    public void getData() {
        if (!StringUtils2.isNetworkAvailable(activity)) {
            this.page.showTip(activity.getString(R.string.p_network_error));
            return;
        }

        Map<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("authcookie", UserUtil.getAuthCookie());
        reqParams.put("user_id", UserUtil.getUserId());
        reqParams.put("qyid", ActivityUtil.getQyid());
        reqParams.put("version", "1.0.0");

        String json = MapUtil.toJson(reqParams);
        String params = CryptoToolbox.a(json);

        PayApi.getBindCardInfo(params).sendRequest(new HttpResponseListener<BankCardInfo>() {
            @Override
            public void onFailure(Exception e) {
                LogHelper.logException(e);
                page.showTip(activity.getString(R.string.p_getdata_error));
            }

            @Override
            public void onResponse(BankCardInfo cardInfo) {
                if (cardInfo != null) {
                    if ("SUC00000".equals(cardInfo.code)) {
                        page.showCardInfo(cardInfo);
                    } else {
                        page.showTip(cardInfo.msg);
                    }
                } else {
                    page.showTip(activity.getString(R.string.p_getdata_error));
                }
            }
        });
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return this;
    }

    @Override
    public boolean isActive() {
        // Returns true unconditionally; it does not look at the activity's state.
        return true;
    }

    /**
     * Dispatches by view id. The navigation and card-row taps go straight to the page, while the
     * send and next buttons log a click event before starting their request. Ids not listed here
     * are ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.phoneRightTxt) {
            this.page.onRightTextClicked();
        } else if (id == R.id.p_w_bank_card_layout) {
            this.page.onBankCardClicked();
        } else if (id == R.id.p_w_get_msg_code_tv) {
            PayEventTracker.trackClick("pay_verify_bindcard", "verify_bindcard", "send_sms");
            sendSmsCode();
        } else if (id == R.id.p_w_next_btn) {
            PayEventTracker.trackClick("pay_verify_bindcard", "verify_bindcard", "next");
            submitVerification();
        } else if (id == R.id.phoneTopBack) {
            this.page.onBackClicked();
        }
    }
}
