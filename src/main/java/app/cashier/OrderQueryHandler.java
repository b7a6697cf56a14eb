/*
 * Sends the order submission built by CashierApi for the page's activity and routes the reply to
 * OrderQueryCallback. retryState counts accepted verification retries. pay sets it back to 0, and
 * postRetry repeats queryOrder on the main looper.
 */
package app.cashier;

import android.os.Handler;
import android.os.Looper;

import chain.CashierTask;
import paycallback.PayCallback;
import chain.PayPage;
import network.HttpRequest;
import paymodel.PayConfig;
import paymodel.PayRequest;
import app.payment2.CashierApi;

public class OrderQueryHandler implements CashierTask {
    /**
     * The main-looper handler that postRetry uses to run queryOrder again on the main thread.
     */
    public Handler handler=new Handler(Looper.getMainLooper());
    /**
     * Reset to 0 by pay and raised by OrderRetryCallback, which stops retrying once it reaches
     * maxRetries.
     */
    public int retryState = 0;
    /**
     * Static and shared by all instances; allows 2 retries.
     */
    public static int maxRetries = 2;

    @Override
    public void pay(final PayActionContext t) {
        retryState = 0;
        queryOrder(t);
    }

    public final void queryOrder(final PayActionContext t) {
        final CashierPayment chain = (CashierPayment) t;
        final PayPage page = chain.getPage();
        final PayCallback callback = page.getCallback();
        PayRequest req = chain.getRequest();
        // The request's attempt field becomes "2" only while retryState is exactly 1.
        if (retryState == 1) {
            //第一次验证成功，再次尝试
            req.attempt = "2";
        }
        // Unlike the common handler, the request is built from the page's activity together with
        // the payment request.
        HttpRequest<PayConfig> request = CashierApi.createSubmitOrderRequest(page.getActivity(), req);
        callback.showLoading(2);
        // Cleared here and set again by the callback when the reply arrives.
        chain.costTime = "";
        final long startTime = System.nanoTime();
        request.enqueue(new OrderQueryCallback(this, startTime, chain, callback, req, t));
    }

    public final void postRetry(final PayActionContext t) {
        //重试一次下单请求
        handler.post(new Runnable() {
            @Override
            public void run() {
                queryOrder(t);
            }
        });
    }

    @Override
    public void onResult(Object result) {

    }
}
