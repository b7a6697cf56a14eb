/*
 * Lets the caller act on a submit answer that asked for verification. onRetry resubmits through
 * the same PayFlow while its retry budget lasts, and onFailure reports a failure flagged not to be
 * shown.
 */
package cashier;

import paymodel.PayConfig;

import payresult.PayResult;
import payresult.PayVerifyCallback;

public class PayRetryCallback extends PayVerifyCallback {
    public final PayCallback callback;
    public final PayConfig config;
    public final String durationText;

    public PayRetryCallback(PayCallback callback, PayConfig config, String durationText) {
        this.callback = callback;
        this.config = config;
        this.durationText = durationText;
    }

    @Override
    public void onRetry() {
        if (PayFlow.getRetryCount(callback.flow) < PayFlow.getMaxRetry()) {
            PayFlow.retryFetch(callback.flow, callback.activity, callback.payRequest, callback.listener);
        }
    }

    @Override
    public void onFailure() {
        // The error code is the original code plus _err, so MINOR_CHECK_IDNO becomes
        // MINOR_CHECK_IDNO_err, and the original code is kept alongside it.
        callback.listener.onFailed(PayResult.newSubmitBuilder()
                .setErrorCode(config.code + "_err")
                .setDuration(durationText)
                .setOriginalCode(config.code)
                .setShowError(false).build());
    }
}
