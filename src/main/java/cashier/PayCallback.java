/*
 * Turns the submit-order response into one of the PayListener outcomes and records how long the
 * call took on the owning PayFlow. It keeps the activity, request and listener so that a
 * verification retry can resubmit through the same flow.
 */
package cashier;

import android.app.Activity;

import paymodel.PayConfig;
import paymodel.PayRequest;

import payresult.PayResult;

import util.IntUtils;

import network.HttpRequest;
import network.HttpResponseListener;

public class PayCallback implements HttpResponseListener<PayConfig> {
    public final PayFlow flow;
    public final long startTime;
    public final HttpRequest<PayConfig> request;
    public final PayListener listener;
    public final Activity activity;
    public final PayRequest payRequest;

    public PayCallback(PayFlow flow, long startTime, HttpRequest<PayConfig> request, PayListener listener, Activity activity, PayRequest payRequest) {
        this.flow = flow;
        this.startTime = startTime;
        this.request = request;
        this.listener = listener;
        this.activity = activity;
        this.payRequest = payRequest;
    }

    @Override
    public void onResponse(PayConfig response) {
        // Elapsed milliseconds since the nanoTime taken before sending; for example, 1,500,000 ns
        // gives 1, and anything under 1 ms gives 0, which is written as -1.
        long d = (System.nanoTime() - startTime) / (1000 * 1000);
        String durationText = d > 0 ? String.valueOf(d) : "-1";
        flow.lastDuration = durationText;

        if (response != null) {
            if ("SUC00000".equals(response.code)) {
                flow.lastDuration = durationText;
                listener.onSuccess(response);
            } else if ("MINOR_CHECK_IDNO".equals(response.code) || "MINOR_CHECK_IDNO_LAST".equals(response.code)) {
                // These two codes go to onError with the response's verifyMessage and a
                // PayRetryCallback, so the caller can choose between resubmitting and failing.
                listener.onError(response.code, response.verifyMessage, new PayRetryCallback(this, response, durationText));
            } else {
                listener.onFailed(PayResult.newSubmitBuilder().setErrorCode(response.code).setDuration(durationText).setErrorMessage(response.message).build());
            }
        } else {
            listener.onFailed(PayResult.newSubmitBuilder().setErrorCode("ResponseNull").setDuration(durationText).build());
        }
    }

    @Override
    public void onError(Exception error) {
        long d = (System.nanoTime() - startTime) / (1000 * 1000);
        String durationText = d > 0 ? String.valueOf(d) : "-1";
        flow.lastDuration = durationText;
        // Transport errors are reported as failures, using the code that the utility derives from
        // the exception.
        listener.onFailed(PayResult.newSubmitBuilder().setErrorCode(IntUtils.getErrorCode(error)).setDuration(durationText).build());
    }
}
