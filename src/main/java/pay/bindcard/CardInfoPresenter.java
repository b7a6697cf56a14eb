/*
 * Submits the full card details entered on the card-info page and reports the outcome to the view.
 * submitCardInfo reads each field from the view, signs the values with the auth cookie and sends
 * them through PaymentApi. onClick starts this from the next button after recording tracking, and
 * routes the back button to onClose.
 */
package pay.bindcard;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.velreren.financesdk.forpay.R;

import util.ActivityUtil;
import util.SignUtil;
import util.StringUtils2;
import app.config2.UserSession;

import app.platform.ChannelCodes;

import contract.NullCamera;

import log3.LogHelper;

import model.HashUtils;
import paymentui.PageTitleInfo;

import pingback.PingbackBuilder;
import tracker.PayEventTracker;

import api.PaymentApi;

import network.HttpRequest;
import network.HttpResponseListener;

import java.util.HashMap;
import java.util.Map;

public class CardInfoPresenter implements PageTitleInfo, View.OnClickListener {

    public Activity activity;
    public NullCamera view;

    /**
     * Registers itself with the view during construction, so the view holds its presenter once the
     * constructor returns.
     */
    public CardInfoPresenter(Activity activity, NullCamera view) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
    }


    /**
     * When offline, the view gets the network error, and neither the request nor the loading
     * indicator starts. The signed map and the request carry the same values; dfp is read once and
     * used for both.
     */
    public final void submitCardInfo() {
        Context context = activity;
        if (!StringUtils2.isNetworkAvailable(context)) {
            view.onError(context.getString(R.string.p_network_error));
            return;
        }
        Map<String, String> params = new HashMap<>();
        String authcookie = UserSession.getAuthCookie();
        params.put("authcookie", authcookie);
        String order_code = view.getOrderCode();
        params.put("order_code", order_code);
        String uid = view.getUid();
        params.put("uid", uid);
        String user_name = view.getUserName();
        params.put("user_name", user_name);
        String card_num = view.getCardNum();
        params.put("card_num", card_num);
        String card_type = view.getCardType();
        params.put("card_type", card_type);
        String card_mobile = view.getTelNum();
        params.put("card_mobile", card_mobile);
        String cert_num = view.getIdCardNum();
        params.put("cert_num", cert_num);
        String card_validity = view.getValidity();
        params.put("card_validity", card_validity);
        String card_cvv2 = view.getCvv();
        params.put("card_cvv2", card_cvv2);
        String platform = ChannelCodes.getChannelCodeFor(activity);
        params.put("platform", platform);
        String dfp = ActivityUtil.getDfp();
        params.put("dfp", dfp);
        String sign = SignUtil.sign(params, authcookie);

        HttpRequest<HashUtils> request = PaymentApi.submitCardInfo(authcookie, order_code, uid, card_num, card_type, card_validity, card_cvv2, card_mobile, cert_num, platform, user_name, dfp, sign);
        // Each outcome ends in exactly one view call: submit with the result on A00000, otherwise
        // onError. onError gets the server message, or an empty message for a null body or a
        // transport failure.
        view.showLoading();
        request.enqueue(new HttpResponseListener<HashUtils>() {
            @Override
            public void onResponse(HashUtils cardSubmitResult) {
                if (cardSubmitResult == null) {
                    view.onError("");
                    return;
                }
                if ("A00000".equals(cardSubmitResult.code)) {
                    view.submit(cardSubmitResult);
                } else {
                    view.onError(cardSubmitResult.message);
                }
            }

            @Override
            public void onError(Exception e) {
                LogHelper.logException(e);
                view.onError("");
            }
        });
    }
    /**
     * Only the back and next buttons are handled. Tracking for next is sent before
     * submitCardInfo's network check, so it is recorded even when offline.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.phoneTopBack) {
            view.onClose();
        } else if (i == R.id.p_w_verify_user_info_next) {
            PingbackBuilder.trackClick("20", "input_cardinfo", view.getAuthParam(), "next");
            PayEventTracker.trackClick( "pay_input_cardinfo", view.getAuthParam(), "next");
            submitCardInfo();
        }
    }

    @Override
    public View.OnClickListener getClickListener() {
        return this;
    }

}
