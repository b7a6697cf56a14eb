/*
 * Checks an order and confirms its payment after SMS verification, with one delayed follow-up
 * query. checkOrder reports the order status. submitOrder submits the payment and, on a
 * non-success code, schedules pollPayResult on the main-thread handler. That handler is the only
 * state shared between calls, and onDestroy clears it so a pending follow-up query is dropped.
 * Payment failures end in onPollFinished plus a toast, while checkOrder hides loading instead.
 */
package pay.bindcard;

import android.os.Handler;
import android.os.Looper;

import util.ActivityUtil;
import payutil.SignUtils;
import app.config2.UserSession;

import contract.SmsCodePresenter;
import contract.SmsCodeView;

import log3.LogHelper;

import app.payverify.model.PaySuccessInfo;
import app.payverify.model.SmsCodeRequest;
import app.payverify.model.SmsStatusInfo;

import api.PaymentApi;

import network.HttpRequest;
import network.HttpResponseListener;

import java.util.HashMap;
import java.util.Map;

public class OrderPresenter implements SmsCodePresenter {
    /**
     * Bound to the main looper so the delayed follow-up query starts on the UI thread; onDestroy
     * clears it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public SmsCodeView view;

    public OrderPresenter(SmsCodeView view) {
        this.view = view;
    }

    /**
     * Loading is hidden on every outcome, before the result is examined.
     */
    @Override
    public void checkOrder(String orderCode, String userId, String platform) {
        HttpRequest<SmsStatusInfo> request = PaymentApi.checkOrder(orderCode, userId, platform);
        request.enqueue(new HttpResponseListener<SmsStatusInfo>() {
            @Override
            public void onResponse(SmsStatusInfo info) {
                view.hideLoading();
                if (info != null) {
                    if ("A00000".equals(info.code)) {
                        view.onCheckSuccess(info);
                    } else {
                        view.showToast(info.message);
                    }
                } else {
                    // A null body uses the same fixed message as a transport failure.
                    view.showToast("\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u91cd\u8bd5");
                }
            }

            @Override
            public void onError(Exception e) {
                LogHelper.logException(e);
                view.hideLoading();
                view.showToast("\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u91cd\u8bd5");
            }
        });
    }

    /**
     * Most request fields come from view.getRequest(); the orderCode and user_id arguments are
     * appended as extra values. On success the view gets onPaySuccess. A null body or transport
     * error finishes polling and shows a toast. Any other code leads to a single delayed
     * pollPayResult.
     */
    @Override
    public void submitOrder(final String cversion, String orderCode, String user_id) {
        SmsCodeRequest splittedRequest = view.getRequest();
        HttpRequest<PaySuccessInfo> request = PaymentApi.submitOrder(splittedRequest.orderCode,splittedRequest.userId,cversion,splittedRequest.channel,splittedRequest.version,orderCode,user_id);
        request.enqueue(new HttpResponseListener<PaySuccessInfo>() {
            @Override
            public void onResponse(PaySuccessInfo info) {
                if (info == null) {
                    view.onPollFinished();
                    view.showToast("\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u91cd\u8bd5");
                } else if ("A00000".equals(info.code)) {
                    view.onPaySuccess(info);
                } else {
                    // Query the payment result again after 3 seconds
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pollPayResult(cversion);
                        }
                    }, 3000L);
                }
            }

            @Override
            public void onError(Exception e) {
                LogHelper.logException(e);
                view.onPollFinished();
                view.showToast("\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u91cd\u8bd5");
            }
        });
    }

    /**
     * Asks for the payment result once and does not reschedule itself, so a non-success answer
     * ends polling with the server message. The sign is computed before it is added to the map, so
     * it covers only the five other entries. The platform entry carries the cversion value.
     */
    public final void pollPayResult(String cversion) {
        SmsCodeRequest request = view.getRequest();
        Map<String,String> params = new HashMap<>();
        params.put("user_id",ActivityUtil.getUserId());
        params.put("client_version",ActivityUtil.getClientVersion());
        params.put("order_code",request.orderCode);
        params.put("platform",cversion);
        String authcookie = UserSession.getAuthCookie();
        params.put("authcookie",authcookie);
        params.put("sign",SignUtils.sign(params,authcookie));
        HttpRequest<PaySuccessInfo> payRequest = PaymentApi.pollPayResult(params);
        payRequest.enqueue(new HttpResponseListener<PaySuccessInfo>() {
            @Override
            public void onResponse(PaySuccessInfo info) {
                if (info == null) {
                    view.onPollFinished();
                    view.showToast("\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u91cd\u8bd5");
                } else if ("A00000".equals(info.code)) {
                    view.onPaySuccess(info);
                } else {
                    view.onPollFinished();
                    view.showToast(info.message);
                }
            }

            @Override
            public void onError(Exception e) {
                LogHelper.logException(e);
                view.onPollFinished();
                view.showToast("\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u91cd\u8bd5");
            }
        });
    }

    @Override
    public void onDestroy() {
        // Removes every pending callback and message, including a follow-up query still waiting
        // out its 3000 ms, so that query cannot start after the view is destroyed. Requests
        // already queued are not cancelled here.
        handler.removeCallbacksAndMessages(null);
    }
}
