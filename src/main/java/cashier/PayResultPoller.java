/*
 * Queries the payment status of an order and, after a fixed delay, retries on the main thread when
 * the server code is not A00000 or the request fails. Each query clears lastDuration and measures
 * time from its own start, so the reported duration covers only the last query. The retry count
 * lives on the instance and is only ever incremented.
 */
package cashier;

import android.os.Handler;
import android.os.Looper;

import app.payment2.CashierApi;

import com.iqiyi.payment.model.CashierPayResultInternal;

import paymodel.PayInfo;

import payresult.PayResult;

import util.IntUtils;

import pay.result2.MessageConstants;

import network.HttpRequest;
import network.HttpResponseListener;

public class PayResultPoller {
    /**
     * With 3, a failing order is queried up to four times, 2000 ms apart: counts 0, 1 and 2 pass
     * the check, and 3 does not.
     */
    public static int MAX_RETRY = 3;
    public int retryCount = 0;
    public long retryDelayMs = 2000;
    public Handler handler = new Handler(Looper.getMainLooper());
    public String lastDuration = "";

    public void queryResult(final PayInfo order, final PayListener listener) {
        final HttpRequest<CashierPayResultInternal> request = CashierApi.createCheckOrderRequest(order);
        lastDuration = "";
        final long t = System.nanoTime();
        request.sendRequest(new HttpResponseListener<CashierPayResultInternal>() {
            @Override
            public void onResponse(CashierPayResultInternal response) {
                long d = (System.nanoTime() - t) / (1000 * 1000);
                String durationText = d > 0 ? String.valueOf(d) : "-1";
                lastDuration = durationText;
                if (response != null) {
                    // Success needs both code A00000 and pay status 1. An A00000 answer with any
                    // other status fails at once, because the retry branch requires a different
                    // code.
                    if ("A00000".equals(response.getCode()) && "1".equals(response.getPayStatus())) {
                        listener.onSuccess(response);
                    } else if (!"A00000".equals(response.getCode()) && getRetryCount(PayResultPoller.this) < getMaxRetry()) {
                        retryQuery(PayResultPoller.this, order, listener);
                    } else {
                        listener.onFailed(PayResult.newQueryBuilder().setErrorCode(response.getCode()).setDuration(durationText).setErrorMessage(MessageConstants.message).build());
                    }
                } else {
                    listener.onFailed(PayResult.newQueryBuilder().setDuration(durationText).setErrorMessage(MessageConstants.message).setErrorCode("ResponseNull").build());
                }
            }

            @Override
            public void onError(Exception error) {
                // Errors are retried without touching lastDuration; only the last error, the one
                // that is reported, records it.
                if (getRetryCount(PayResultPoller.this) < getMaxRetry()) {
                    retryQuery(PayResultPoller.this, order, listener);
                } else {
                    long d = (System.nanoTime() - t) / (1000 * 1000);
                    String durationText = d > 0 ? String.valueOf(d) : "-1";
                    lastDuration = durationText;
                    listener.onFailed(PayResult.newQueryBuilder().setErrorCode(IntUtils.getErrorCode(error)).setErrorMessage(MessageConstants.message + "(0000)").setDuration(durationText).build());
                }
            }
        });
    }

    public final void scheduleRetry(final PayInfo order, final PayListener listener) {
        retryCount++;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                queryResult(order, listener);
            }
        }, retryDelayMs);
    }

    public static void retryQuery(PayResultPoller poller, PayInfo order, PayListener listener) {
        poller.scheduleRetry(order, listener);
    }

    public static int getRetryCount(PayResultPoller poller) {
        return poller.retryCount;
    }

    public static int getMaxRetry() {
        return MAX_RETRY;
    }
}
