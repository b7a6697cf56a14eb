/*
 * Acts on the user's answer to the identity-verification prompt opened by OrderQueryCallback.
 * onRetry resubmits through the parent's OrderQueryHandler until its retryState reaches
 * maxRetries. onFailure fails the payment without allowing a retry.
 */
package app.cashier;

import payresult.PayResult;
import payresult.PayVerifyCallback;
import paymodel.PayConfig;
import pay.report.ErrorType;

public class OrderRetryCallback extends PayVerifyCallback {
    public final OrderQueryCallback parent;
    public final PayConfig config;
    public final String elapsed;

    public OrderRetryCallback(OrderQueryCallback commonOrderQueryCallback, PayConfig config, String timeStr) {
        this.parent = commonOrderQueryCallback;
        this.config = config;
        this.elapsed = timeStr;
    }

    @Override
    public void onRetry() {
        // For example, retryState 1 becomes 2 and resubmits once more. Once it is 2, further
        // retries are ignored and the payment does not fail from here.
        if (parent.handler.retryState < OrderQueryHandler.maxRetries) {
            parent.handler.retryState++;
            parent.handler.postRetry(parent.actionContext);
        }
    }

    @Override
    public void onFailure() {
        ((CashierPayment) parent.actionContext).reportError(ErrorType.BUSINESS, config.code);
        // The type is the verification code with "_err" appended; the code itself is kept, and the
        // elapsed time from the query goes through setOrderNo.
        parent.actionContext.onFailure(PayResult.response()
                .setType(config.code + "_err")
                .setOrderNo(elapsed)
                .setCode(config.code)
                .setRetryable(false)
                .build());
    }
}
