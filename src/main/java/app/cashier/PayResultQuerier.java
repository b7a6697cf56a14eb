/*
 * Asks the server for an order's payment status as one step of a cashier task chain, and moves the
 * chain on with proceed or fail. pay builds a PayInfo from the CashierPayment's order, shows
 * loading and resets the retry counter. It then either sends the query or, with no network, offers
 * a reconnect dialog. requestPayResult sends the check-order request: a paid status proceeds,
 * while non-matching codes and request errors retry through scheduleRetry on the main thread until
 * retryCount reaches maxRetries. The action context must be both a CashierPayment and a
 * PayTaskListener, since it is cast to each.
 */
package app.cashier;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.iqiyi.payment.R;
import com.iqiyi.payment.model.CashierPayResultInternal;

import paymodel.PayConfig;
import paymodel.PayInfo;
import chain.CashierTask;
import chain.CashierTask.PayActionContext;
import paycallback.PayCallback;
import chain.PayPage;
import payresult.PayResult;
import chain.PayTaskListener;
import dialog.PayDialog;
import pay.report.ErrorType;
import pay.report.PayErrorCode;
import util.DurationUtil;
import util.IntUtils;
import util.StringUtils2;
import network.HttpRequest;
import network.HttpResponseListener;
import app.payment2.CashierApi;
import pay.result2.MessageConstants;

/**
 * A task that handles querying payment result from the server.
 */
public class PayResultQuerier implements CashierTask {

    /**
     * Bound to the main looper, so delayed retries run on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Counts the retries of the current pay call: pay resets it, scheduleRetry increments it, and
     * both response paths compare it with maxRetries.
     */
    public int retryCount = 0;
    /**
     * Static, so one value caps retries for every instance. With 3, a query runs at most four
     * times: counts 0, 1 and 2 pass the check and 3 fails it.
     */
    public static int maxRetries = 3;
    /**
     * Delay before each retry, in milliseconds: two seconds each, so using up all three retries
     * adds about six seconds.
     */
    public long retryDelay = 2 * 1000;

    @Override
    public void onResult(Object context) {
    }

    @Override
    public void pay(PayActionContext context) {
        CashierPayment cashierPayment = (CashierPayment) context;
        PayPage payPage = cashierPayment.getPayPage();
        PayInfo payInfo = buildPayInfo(cashierPayment);
        PayCallback payCallback = payPage.getPayCallback();
        // Without an order there is nothing to query, so the chain fails with QueryNull before any
        // loading is shown.
        if (payInfo == null) {
            context.fail(PayResult.newBuilder().setErrorCode("QueryNull").setReportInfo("QueryNull").build());
            return;
        }
        payCallback.showLoading(4);
        this.retryCount = 0;
        // Only the first attempt checks connectivity; retries and the reconnect button send the
        // request directly.
        if (StringUtils2.isNetworkAvailable(payPage.getActivity())) {
            requestPayResult(context, payInfo);
        } else {
            showNetworkErrorDialog(payPage.getActivity(), context, payInfo);
        }
    }

    public final void requestPayResult(final PayActionContext actionContext, final PayInfo info) {
        final CashierPayment payment = (CashierPayment) actionContext;
        final PayCallback payCallback = payment.getPayPage().getPayCallback();
        HttpRequest<CashierPayResultInternal> request = CashierApi.createCheckOrderRequest(info);
        // Reset before each request and set again only when a response arrives or retries are used
        // up, so an error that leads to a retry leaves it reset.
        payment.queryDuration = "";
        final long requestStartTime = System.nanoTime();

        request.send(new HttpResponseListener<CashierPayResultInternal>() {
            @Override
            public void onResponse(CashierPayResultInternal internal) {
                String elapsedTime = DurationUtil.elapsedSince(requestStartTime);
                payment.queryDuration = elapsedTime;
                // The raw result is stored on the payment before any branch runs, even when it is
                // null.
                payment.setQueryResult(internal);

                if (internal != null) {
                    // A code equal to the literal checked here plus pay status "1" proceeds. A
                    // non-matching code retries while retries remain. A matching code with any
                    // other status fails at once without retrying.
                    if ("".equals(internal.getCode()) && "1".equals(internal.getPayStatus())) {
                        ((PayTaskListener) actionContext).report(elapsedTime, "", "");
                        payCallback.dismissLoading();
                        actionContext.proceed();
                    } else if (!"".equals(internal.getCode()) && PayResultQuerier.getRetryCount(PayResultQuerier.this) < PayResultQuerier.getMaxRetries()) {
                        PayResultQuerier.retrySchedule(PayResultQuerier.this, actionContext, info);
                    } else {
                        payCallback.dismissLoading();
                        ((PayTaskListener) actionContext).report(elapsedTime, ErrorType.responseError, internal.getCode());
                        String code = internal.getCode();
                        actionContext.fail(PayResult.newBuilder()
                                .setErrorCode(code)
                                .setReportInfo(code)
                                .setDuration(elapsedTime)
                                .setDisplayMessage(MessageConstants.message)
                                .build());
                    }
                } else {
                    // A null response fails without retrying, unlike a request error.
                    payCallback.dismissLoading();
                    ((PayTaskListener) actionContext).report(elapsedTime, ErrorType.responseError, PayErrorCode.responseNull);
                    actionContext.fail(PayResult.newBuilder()
                            .setErrorCode("ResponseNull")
                            .setDisplayMessage(MessageConstants.message)
                            .setDuration(elapsedTime)
                            .setReportInfo("ResponseNull")
                            .build());
                }
            }

            @Override
            public void onErrorResponse(Exception exception) {
                // Request errors retry under the same limit; elapsed time is recorded only once
                // retries are used up.
                if (PayResultQuerier.getRetryCount(PayResultQuerier.this) < PayResultQuerier.getMaxRetries()) {
                    PayResultQuerier.retrySchedule(PayResultQuerier.this, actionContext, info);
                    return;
                }
                String elapsedTime = DurationUtil.elapsedSince(requestStartTime);
                payment.queryDuration = elapsedTime;
                payCallback.dismissLoading();
                ((PayTaskListener) actionContext).report(elapsedTime, ErrorType.requestError, PayErrorCode.fromException(exception));
                actionContext.fail(PayResult.newBuilder()
                        .setErrorCode("ErrorResponse")
                        .setDisplayMessage(MessageConstants.message + "(0000)")
                        .setDuration(elapsedTime)
                        .setReportInfo(IntUtils.describe(exception))
                        .build());
            }
        });
    }

    public PayInfo buildPayInfo(CashierPayment cashierPayment) {
        // Returns null when there is no order; otherwise it copies the order code, the display
        // text, and the order's partner order number, partner, platform and cashier type.
        if (cashierPayment.order == null) {
            return null;
        }
        PayInfo payInfo = new PayInfo();
        payInfo.orderCode = cashierPayment.getOrderCode();
        payInfo.displayText = cashierPayment.getDisplayText(cashierPayment.order);
        PayConfig config = cashierPayment.order;
        payInfo.partnerOrderNo = config.partnerOrderNo;
        payInfo.partner = config.partner;
        payInfo.platform = config.platform;
        payInfo.cashierType = config.cashierType;
        return payInfo;
    }

    public final void scheduleRetry(PayActionContext context, PayInfo payInfo) {
        // The retry is counted when it is scheduled, not when it runs, so the limit check in the
        // next response already sees it.
        this.retryCount++;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PayResultQuerier.retryQuery(PayResultQuerier.this, context, payInfo);
            }
        }, retryDelay);
    }

    public final void showNetworkErrorDialog(Activity activity, final PayActionContext context, final PayInfo payInfo) {
        // Nothing is shown for a null or finishing activity.
        if (activity != null && !activity.isFinishing()) {
            PayDialog payDialog = PayDialog.createWithView(activity, null);
            payDialog.setSubMessage(activity.getString(R.string.p_net_gardanex));
            payDialog.setPositiveButton(activity.getString(R.string.p_reconnet_network), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Reconnect sends the query again without rechecking connectivity or changing
                    // retryCount.
                    PayResultQuerier.retryQuery(PayResultQuerier.this, context, payInfo);
                }
            });
            payDialog.setPositiveBackground(activity.getResources().getDrawable(R.drawable.p_draw_8dp_rb_white));
            payDialog.setPositiveTextColor(IntUtils.parseColor(""));
            payDialog.setNegativeButton(activity.getString(R.string.p_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ((PayTaskListener) context).report("", ErrorType.noNetwork, PayErrorCode.noNetwork);
                    context.fail(PayResult.newBuilder().setErrorCode("NoNetwork").setReportInfo("NoNetwork").build());
                }
            });
            payDialog.setNegativeTextColor(activity.getResources().getColor(R.color.p_color_666666));
            payDialog.show();
        }
    }

    /**
     * These static forwarders let the anonymous listeners reach the instance's request method,
     * retry counter and scheduler.
     */
    public static void retryQuery(PayResultQuerier querier, PayActionContext context, PayInfo payInfo) {
        querier.requestPayResult(context, payInfo);
    }

    public static int getRetryCount(PayResultQuerier querier) {
        return querier.retryCount;
    }

    public static int getMaxRetries() {
        return maxRetries;
    }

    public static void retrySchedule(PayResultQuerier querier, PayActionContext context, PayInfo payInfo) {
        querier.scheduleRetry(context, payInfo);
    }
}
