package app.cashier;

import chain.PayResult;
import chain.PayVerifyCallback;
import payorder.PayConfig;
import pay.report.ErrorType;

public class CommonOrderRetryCallback extends PayVerifyCallback {
    public final CommonOrderQueryCallback parent;
    public final PayConfig config;
    public final String elapsed;

    public CommonOrderRetryCallback(CommonOrderQueryCallback commonOrderQueryCallback, PayConfig config, String timeStr) {
        this.parent = commonOrderQueryCallback;
        this.config = config;
        this.elapsed = timeStr;
    }

    @Override
    public void onVerifySuccess() {
        if (parent.handler.retryState < CommonOrderQueryHandler.maxRetries) {
            parent.handler.postRetry(parent.actionContext);
        }
    }

    @Override
    public void onVerifyFailed() {
        ((CashierPayment) parent.actionContext).reportError(ErrorType.BUSINESS, config.resultCode);
        parent.actionContext.onFailure(PayResult.response()
                .setType(config.resultCode + "_err")
                .setOrderNo(elapsed)
                .setCode(config.resultCode)
                .setRetryable(false)
                .build());
    }
}
