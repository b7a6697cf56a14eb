/*
 * Drives a payment in three stages: PayFlow submits the order, CashierHelper shows the cashier,
 * and PayResultPoller checks the order status. Each stage gets its own listener, and that
 * listener's success starts the next stage. Failures and errors from every stage go straight to
 * the caller's listener. The public static helpers forward to the instance methods. The two string
 * fields receive the duration text of the submit call and of the status query.
 */
package cashier;

import android.app.Activity;

import config.CashierConfig;

import cashier4.CashierHelper;

import paymodel.PayConfig;
import paymodel.PayInfo;
import paymodel.PayRequest;

import payresult.PayResult;
import payresult.PayVerifyCallback;

import util.StringUtils2;

public class CashierFacade {

    public String payType = "";
    public String lastDuration = "";

    public void startPay(final Activity context, final PayRequest request, final PayListener listener) {
        final PayFlow flow = new PayFlow();
        flow.start(context, request, new PayListener() {
            @Override
            public void onSuccess(Object result) {
                // payType is assigned the flow's duration text for the submit call, on success and
                // on failure alike.
                payType = flow.lastDuration;
                // Only a PayConfig result for a request whose payType is MONEY_PLUS_PAY continues
                // to the cashier step.
                if (result instanceof PayConfig) {
                    if ("MONEY_PLUS_PAY".equals(request.payType)) {
                        sendMoneyPlusStatic(CashierFacade.this, context, (PayConfig) result, CashierConfig.getProductName(), request.openType, listener);
                    }
                }
            }

            @Override
            public void onFailed(PayResult error) {
                payType = flow.lastDuration;
                listener.onFailed(error);
            }

            @Override
            public void onError(String code, String message, PayVerifyCallback callback) {
                listener.onError(code, message, callback);
            }
        });
    }

    /**
     * Takes the order code from the first of orderCode, orderId and tradeCode that the helper does
     * not report as empty, else an empty string; for example, an empty orderCode with orderId A1
     * gives A1.
     */
    public final PayInfo buildOrder(PayConfig config, String productName) {
        PayInfo order = new PayInfo();
        if (!StringUtils2.isEmpty(config.orderCode)) {
            order.orderCode = config.orderCode;
        } else if (!StringUtils2.isEmpty(config.orderId)) {
            order.orderCode = config.orderId;
        } else if (!StringUtils2.isEmpty(config.tradeCode)) {
            order.orderCode = config.tradeCode;
        } else {
            order.orderCode = "";
        }
        order.tradeCode = config.tradeCode;
        order.partner = config.partner;
        order.payType = config.payMethod;
        order.platform = config.platform;
        order.productName = productName;
        return order;
    }

    /**
     * Opens the cashier for this config; once it reports success, the order is built from the same
     * config and product name and its status query begins.
     */
    public final void sendMoneyPlus(Activity context, final PayConfig config, final String productName, String open, final PayListener listener) {
        CashierHelper cashierHelper = new CashierHelper();
        cashierHelper.startCashier(context, config, open, new PayListener() {
            @Override
            public void onSuccess(Object result) {
                doPayStatic(CashierFacade.this, buildOrderStatic(CashierFacade.this, config, productName), listener);
            }

            @Override
            public void onError(String code, String message, PayVerifyCallback callback) {
                listener.onError(code, message, callback);
            }

            @Override
            public void onFailed(PayResult error) {
                listener.onFailed(error);
            }
        });
    }

    /**
     * A new poller for each order makes its retry count start at zero. Its duration is copied into
     * lastDuration before a success or failure is forwarded, while errors pass on without it.
     */
    public final void doPay(PayInfo order, final PayListener listener) {
        final PayResultPoller poller = new PayResultPoller();
        poller.queryResult(order, new PayListener() {
            @Override
            public void onFailed(PayResult error) {
                lastDuration = poller.lastDuration;
                listener.onFailed(error);
            }

            @Override
            public void onSuccess(Object o) {
                lastDuration = poller.lastDuration;
                listener.onSuccess(o);
            }

            @Override
            public void onError(String code, String message, PayVerifyCallback callback) {
                listener.onError(code, message, callback);
            }
        });
    }

    public static void sendMoneyPlusStatic(CashierFacade facade, Activity context, PayConfig config, String productName, String open, PayListener listener){
        facade.sendMoneyPlus(context, config, productName, open, listener);
    }

    public static void doPayStatic(CashierFacade facade, PayInfo order, PayListener listener) {
        facade.doPay(order, listener);
    }

    public static PayInfo buildOrderStatic(CashierFacade facade, PayConfig config, String productName){
        return facade.buildOrder(config, productName);
    }
}
