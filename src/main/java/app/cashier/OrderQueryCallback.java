/*
 * Processes the reply to an order submission made by OrderQueryHandler. It records elapsed time in
 * payment.costTime and hides the loading indicator on every path. A non-null config has request
 * values copied in and is stored as payment.order. After that, code SUC00000 succeeds, the two
 * MINOR_CHECK_IDNO codes show a verification prompt backed by OrderRetryCallback, and any other
 * code fails. A null config or a network error fails with ResponseNull or ErrorResponse.
 */
package app.cashier;

import chain.CashierTask;
import paycallback.PayCallback;
import payresult.PayResult;
import config.CashierConfig;
import network.HttpResponseListener;
import paymodel.PayConfig;
import paymodel.PayRequest;
import pay.report.ErrorType;
import pay.report.PayErrorCode;
import util.DurationUtil;
import util.IntUtils;

public class OrderQueryCallback implements HttpResponseListener<PayConfig> {
    /**
     * OrderRetryCallback reaches retryState and postRetry through this field.
     */
    public final OrderQueryHandler handler;
    public final long startTime;
    /**
     * OrderQueryHandler passes the same context here twice, once cast to CashierPayment and once
     * as actionContext.
     */
    public final CashierPayment payment;
    public final PayCallback pageCallback;
    public final PayRequest request;
    public final CashierTask.PayActionContext actionContext;

    @Override
    public void onError(Exception error) {
        final String timeStr = DurationUtil.elapsed(startTime);
        payment.costTime = timeStr;
        ((CashierPayment)actionContext).updateStatus(timeStr, "");
        ((CashierPayment)actionContext).reportError(ErrorType.NETWORK, PayErrorCode.fromException(error));
        pageCallback.dismissLoading();
        // The failure type comes from the exception, and the elapsed time goes through setOrderNo.
        actionContext.onFailure(PayResult.response()
                .setType(IntUtils.toErrorCode(error))
                .setOrderNo(timeStr)
                .setCode("ErrorResponse")
                .build());
    }

    @Override
    public void onResponse(final PayConfig config) {
        final String timeStr = DurationUtil.elapsed(startTime);
        payment.costTime = timeStr;
        pageCallback.dismissLoading();
        if (config != null) {
            // These fields are not part of the server response, so the request supplies them, and
            // traceId is the device id. Payment handlers and error reports read them from
            // payment.order later.
            config.selectedCardId = request.cardId;
            config.orderId = request.orderId;
            config.merchantNo = request.merchantNo;
            config.traceId = CashierConfig.deviceId();
            config.verifyRequired = request.verifyRequired;
            // Stored before the code is checked, so a failed order is still kept on the payment.
            payment.order = config;
            ((CashierPayment) actionContext).updateStatus(timeStr, config.tradeType);
            if ("SUC00000".equals(config.code)) {
                actionContext.onSuccess();
            } else if ("MINOR_CHECK_IDNO".equals(config.code)
                    || "MINOR_CHECK_IDNO_LAST".equals(config.code)) {
                // A retry from the prompt resubmits through the handler, and a refusal fails with
                // this code.
                pageCallback.showVerify(config.code, config.verifyMessage, new OrderRetryCallback(this, config, timeStr));
            } else {
                ((CashierPayment) actionContext).reportError(ErrorType.BUSINESS, config.code);
                // The server's code becomes both the type and the code, and its message becomes
                // the description.
                actionContext.onFailure(PayResult.response()
                        .setType(config.code)
                        .setOrderNo(timeStr)
                        .setCode(config.code)
                        .setDesc(config.message)
                        .build());
            }
        } else {
            ((CashierPayment) actionContext).updateStatus(timeStr, "");
            ((CashierPayment) actionContext).reportError(ErrorType.BUSINESS, PayErrorCode.RESPONSE_NULL);
            // An empty response body counts as a business error.
            actionContext.onFailure(PayResult.response()
                    .setType("ResponseNull")
                    .setOrderNo(timeStr)
                    .setCode("ResponseNull")
                    .build());

        }
    }

    /**
     * startTime is the System.nanoTime value taken right before the request was enqueued.
     */
    public OrderQueryCallback(OrderQueryHandler handler, long startTime, CashierPayment payment, PayCallback pageCallback, PayRequest req, CashierTask.PayActionContext t) {
        this.handler = handler;
        this.startTime = startTime;
        this.payment = payment;
        this.pageCallback = pageCallback;
        this.request = req;
        this.actionContext =t;
    }
}
