/*
 * Sends the pay request for a PayContext and moves the context to its next state. It sets the page
 * callback to step 2, builds the request through PayApi from the context's request and record, and
 * clears costTime before sending. On a response it stores the response and the elapsed time on the
 * context. A response with code "A00000" posts an event tagged with the order code and finishes;
 * anything else goes to handleOrderResponse. A transport error fails the context with the network
 * error message and a code taken from the exception.
 */
package pay.handler;

import android.text.TextUtils;

import com.iqiyi.payment.R;

import chain.CashierTask;
import chain.CashierTask.PayActionContext;
import paycallback.PayCallback;
import chain.PayEvent;
import chain.PayPage;
import payresult.PayResult;
import chain.PayStrings;

import network.HttpRequest;
import network.HttpResponseListener;
import net.api.HttpException;

import pay.model.PayResponse;

import util.DurationUtil;
import util.IntUtils;
import util.StringUtils2;

import pay.report.ErrorType;
import pay.report.PayErrorCode;
import pay.report.PayReport;

import app.payment2.PayApi;

import pay.base.BaseCashierFragment;

public class OrderQueryHandler implements CashierTask {

    @Override
    public void pay(final PayActionContext action) {
        // Later steps need the PayContext fields, so any other context fails with
        // "DoPayUnexpected".
        if (!(action instanceof PayContext)) {
            action.fail(PayResult.unexpected().reason("DoPayUnexpected").build());
            return;
        }

        PayContext context = (PayContext) action;
        final PayPage page = context.getPage();
        final PayCallback callback = page.getCallback();
        callback.setStep(2);

        final HttpRequest<PayResponse> req = PayApi.createPayRequest(page.getActivity(), context.getRequest(), context.record);

        // Cleared so that no earlier cost time remains while the request is pending; both
        // callbacks set it again.
        context.costTime = "";
        final long requestStartTimeNs = System.nanoTime();
        req.execute(new HttpResponseListener<PayResponse>() {
            @Override
            public void onResponse(PayResponse response) {
                String time = DurationUtil.elapsedSince(requestStartTimeNs);
                context.costTime = time;
                callback.hide();
                // Stored before the code check, so later steps can read the response even when
                // this step fails.
                context.response = response;
                // Response code "A00000" takes the success path; a null response or any other code
                // is a failure.
                if (response == null || !"A00000".equals(response.code)) {
                    PayReport.setFailInfo(time, PayReport.failure, 0L);
                    // PayReport records the failure bucket and resets its timers before the
                    // failure is handled.
                    PayReport.resetTimers();
                    handleOrderResponse(response, context, time);
                    return;
                }
                PayReport.setFailInfo(time, PayReport.cache, 0L);
                PayReport.setWaitTime(0L);
                PayEvent event = new PayEvent();
                event.tag = response.order.orderCode;
                // The status is updated with the response's pay type before the event is posted
                // and the chain is finished.
                context.updateStatus(time, response.payType.payType);
                context.postEvent(event);
                action.finish();
            }

            @Override
            public void onError(Exception error) {
                String time = DurationUtil.elapsedSince(requestStartTimeNs);
                PayReport.setFailInfo(time, PayReport.exception, 0L);
                PayReport.resetTimers();
                context.costTime = time;
                callback.hide();
                ((PayContext)action).updateStatus(time, "");
                ((PayContext)action).reportError(ErrorType.NETWORK, PayErrorCode.fromException(error));

                // Defaults to "ErrorResponse". An HttpException replaces it with its numeric code
                // as text, so a code of 503 gives "503".
                String code = "ErrorResponse";
                if (error != null && error instanceof HttpException) {
                    String errorString = "" + ((HttpException) error).code;
                    if (!TextUtils.isEmpty(errorString)) {
                        code = errorString;
                    }
                }
                // The failure carries the IntUtils error code as its reason, plus the elapsed
                // time, the code above and the localized network error message.
                action.fail(PayResult.cashier()
                        .reason(IntUtils.toErrorCode(error))
                        .elapsed(time)
                        .code(code)
                        .message(PayStrings.get(page, R.string.p_network_error))
                        .build());
            }
        });
    }

    /**
     * Fails the context for a missing or failed response. A null response reports NO_RESPONSE,
     * with reason and code "ResponseNull". Otherwise the raw response code is reported and used as
     * the result code, while the reason falls back to "DoPayCodeNull" when that code is empty. The
     * response's message is used when present, and the localized order error string otherwise.
     */
    public final void handleOrderResponse(PayResponse response, BaseCashierFragment payContext, String time) {
        // The status pay type is cleared before failing.
        payContext.updateStatus(time, "");

        if (response == null) {
            payContext.reportError(ErrorType.LOCAL, PayErrorCode.NO_RESPONSE);
            payContext.fail(PayResult.cashier().reason("ResponseNull")
                    .elapsed(time).code("ResponseNull").build());
            return;
        }

        String code = response.code;
        if (StringUtils2.isEmpty(code)) {
            code = "DoPayCodeNull";
        }
        payContext.reportError(ErrorType.LOCAL, response.code);
        PayResult.Builder result = PayResult.cashier().reason(code).elapsed(time).code(response.code);
        if (!StringUtils2.isEmpty(response.message)) {
            result.message(response.message);
        } else {
            result.message(PayStrings.get(payContext.getPage(), R.string.p_pay_getorder_error));
        }
        payContext.fail(result.build());
    }

    @Override
    public void onResult(Object data) {
    }
}
