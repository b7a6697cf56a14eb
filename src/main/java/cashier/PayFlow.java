/*
 * Submits an order and allows it to be resubmitted. start resets the retry count and sends the
 * first attempt, and scheduleRetry raises the count and resends on the main thread. Each send gets
 * a PayCallback that reports back to this flow. lastDuration is cleared for each send and filled
 * in by that callback.
 */
package cashier;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.payment2.CashierApi;

import paymodel.PayConfig;
import paymodel.PayRequest;

import network.HttpRequest;

public class PayFlow {
    /**
     * Shared by all flows. With 2, PayRetryCallback allows two resubmits, so a single start leads
     * to at most three submits: counts 0 and 1 pass the check, and 2 does not.
     */
    public static int maxRetry = 2;
    public Handler handler = new Handler(Looper.getMainLooper());
    public int retryCount = 0;
    public String lastDuration = "";

    public void start(final Activity context, final PayRequest request, final PayListener listener) {
        retryCount = 0;
        request.attempt = "1";
        fetchResult(context, request, listener);
    }

    public final void scheduleRetry(final Activity context, final PayRequest request, final PayListener listener) {
        // Every retry counts up, so PayRetryCallback stops at maxRetry; attempt becomes "2".
        retryCount++;
        request.attempt = "2";
        handler.post(new Runnable() {
            @Override
            public void run() {
                fetchResult(context, request, listener);
            }
        });
    }

    public void fetchResult(final Activity context, final PayRequest request, final PayListener listener) {
        final HttpRequest<PayConfig> httpRequest = CashierApi.createSubmitOrderRequest(context, request);
        lastDuration = "";
        final long t = System.nanoTime();
        httpRequest.sendRequest(new PayCallback(this, t, httpRequest, listener, context, request));
    }

    public static int getRetryCount(PayFlow flow) {
        return flow.retryCount;
    }

    public static int getMaxRetry() {
        return maxRetry;
    }

    public static void retryFetch(PayFlow flow, Activity context, PayRequest request, PayListener listener) {
        flow.scheduleRetry(context, request, listener);
    }
}
