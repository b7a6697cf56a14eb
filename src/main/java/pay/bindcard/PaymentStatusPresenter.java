/*
 * Polls a payment status and reports the outcome to a loading view. startQuery stores a status
 * code and message, then scheduleRetry posts runs on a Handler; each run raises retryCount and
 * either calls queryStatus or, once past five, showResult. Replies are kept in lastResult and
 * network failures set loadFailed, which showResult reads. A conclusive reply ends polling early
 * by cancelling pending requests and removing posted runs. The static helpers let the anonymous
 * listener and runnable reach the presenter's members.
 */
package pay.bindcard;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.velreren.financesdk.forpay.base.net.FinanceGsonUtils;

import contract.LoadingPresenter;
import contract.LoadingView2;

import java.util.ArrayList;
import java.util.List;

import model.PayStatusData;

import network.HttpRequest;
import network.HttpResponseListener;

import paymentui.ApiResponse;

import util.StringUtils2;

public class PaymentStatusPresenter implements LoadingPresenter {

    public LoadingView2 view;
    public Handler handler;
    /**
     * Status passed to startQuery; the value 2 makes the result go to the view as JSON and
     * requires status "1" before polling stops.
     */
    public int errorCode;
    public int retryCount;
    /**
     * Holds in-flight requests so stopQuery and later polls can cancel them; queryStatus empties
     * it first, so after each poll it holds only the newest request.
     */
    public List<HttpRequest> pendingCalls = new ArrayList<>();
    public ApiResponse<PayStatusData> lastResult;
    public boolean loadFailed;
    public String errorMessage;

    public PaymentStatusPresenter(Activity activity, LoadingView2 view) {
        this.view = view;
        // handler is always null at this point, so each presenter gets a Handler on the
        // constructing thread's looper, where the runnables later run.
        if (handler == null) {
            handler = new Handler(Looper.myLooper());
        }
    }

    @Override
    public void stopQuery() {
        removeCallbacks();
        cancelPending();
    }

    @Override
    public void startQuery(int status, String message) {
        errorCode = status;
        errorMessage = message;
        // Polling starts only while retryCount is zero or less; nothing in this class resets it,
        // so once polling has begun a repeat call only updates errorCode and errorMessage.
        if (retryCount <= 0) {
            scheduleRetry();
        }
    }

    public final void cancelPending() {
        if (pendingCalls != null && pendingCalls.size() > 0) {
            for (HttpRequest request : pendingCalls) {
                if (request != null) {
                    request.cancel();
                }
            }

            pendingCalls.clear();
        }
    }

    public final void showResult() {
        removeCallbacks();
        cancelPending();
        // lastResult keeps any earlier reply, so a later network failure still takes the result
        // branches if one reply came in.
        if (lastResult == null && loadFailed) {
            view.onQueryError();
        } else if (lastResult != null && lastResult.data != null && !StringUtils2.isEmpty(lastResult.data.result)) {
            if (errorCode == 2) {
                view.onResultReceived(FinanceGsonUtils.a().toJson(lastResult));
            } else {
                view.onFinished();
            }
        } else if (errorCode == 2) {
            view.onResultEmpty();
        } else {
            view.onFinished();
        }
    }

    public final void queryStatus() {
        cancelPending();
        // errorMessage from startQuery is the only argument of the status query.
        HttpRequest<ApiResponse<PayStatusData>> request = payapi.BaseCashierFragment.queryPayStatus(errorMessage);
        pendingCalls.add(request);
        request.sendRequest(new HttpResponseListener<ApiResponse<PayStatusData>>() {
            @Override
            public void onErrorResponse(Exception error) {
                setLoadFailed(PaymentStatusPresenter.this, true);
            }

            @Override
            public void onResponse(ApiResponse<PayStatusData> response) {
                lastResult = response;
                // A reply with a code other than A00000, null data or an empty result changes only
                // lastResult, so polling continues.
                if ("A00000".equals(response.code) && response.data != null) {
                    if (!StringUtils2.isEmpty(response.data.result)) {
                        if (getErrorCode(PaymentStatusPresenter.this) == 2) {
                            // With status 2, a result whose status is not "1" keeps polling, and
                            // the next run queries again.
                            if (!response.data.status.equals("1")) {
                                return;
                            }

                            cancelPendingOf(PaymentStatusPresenter.this);
                            removeCallbacksOf(PaymentStatusPresenter.this);
                            getView(PaymentStatusPresenter.this).onResultReceived(FinanceGsonUtils.a().toJson(response));
                        } else {
                            cancelPendingOf(PaymentStatusPresenter.this);
                            removeCallbacksOf(PaymentStatusPresenter.this);
                            getView(PaymentStatusPresenter.this).onFinished();
                        }
                    }
                }
            }
        });
    }

    public final void removeCallbacks() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    // Polls the status at most five times, a second apart, then shows the result
    public final void scheduleRetry() {
        // Clearing first keeps a single pending run, so repeated calls do not start parallel
        // loops.
        handler.removeCallbacksAndMessages(null);
        // Trace: runs 1 to 5 raise retryCount to 1 through 5 and each one queries, the first at
        // once and the rest a second apart; run 6 makes it 6 and calls showResult about five
        // seconds after the first query.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                incrementRetryCount(PaymentStatusPresenter.this);
                if (getRetryCount(PaymentStatusPresenter.this) > 5) {
                    showResultOf(PaymentStatusPresenter.this);
                } else {
                    queryStatusOf(PaymentStatusPresenter.this);
                    scheduleRetryOf(PaymentStatusPresenter.this);
                }

            }
        }, (long) (retryCount == 0 ? 0 : 1000));
    }

    static int incrementRetryCount(PaymentStatusPresenter paymentStatusPresenter) {
        return paymentStatusPresenter.retryCount++;
    }

    static int getRetryCount(PaymentStatusPresenter paymentStatusPresenter) {
        return paymentStatusPresenter.retryCount;
    }

    static void showResultOf(PaymentStatusPresenter paymentStatusPresenter) {
        paymentStatusPresenter.showResult();
    }

    static void queryStatusOf(PaymentStatusPresenter paymentStatusPresenter) {
        paymentStatusPresenter.queryStatus();
    }

    static void scheduleRetryOf(PaymentStatusPresenter paymentStatusPresenter) {
        paymentStatusPresenter.scheduleRetry();
    }

    static int getErrorCode(PaymentStatusPresenter presenter) {
        return presenter.errorCode;
    }

    static void cancelPendingOf(PaymentStatusPresenter presenter) {
        presenter.cancelPending();
    }

    static void removeCallbacksOf(PaymentStatusPresenter presenter) {
        presenter.removeCallbacks();
    }

    static LoadingView2 getView(PaymentStatusPresenter presenter) {
        return presenter.view;
    }

    static boolean setLoadFailed(PaymentStatusPresenter presenter, boolean loadFailed) {
        return presenter.loadFailed = loadFailed;
    }
}
