package dispatch;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayResp;

import app.cashier.AliPayHandler;
import app.cashier.CashierPayment;
import app.cashier.WeChatPayHandler;
import chain.PayPage;
import cashier.CashierFacade;
import cashier.PayFlow;
import cashier.PayListener;
import cashier.PayResultPoller;
import config.CashierConfig;
import pay.report.PayParams;
import paycallback.PayCallback;
import paychannel.PayListenerRegistry;
import paychannel.PayTypeMapper;
import paycore.PayInvoker;
import payflow.PayFlowUtils;
import paymodel.PayConfig;
import paymodel.PayInfo;
import paymodel.PayRequest;
import payresult.PayResult;
import payresult.PayVerifyCallback;

/**
 * Runs one payment for a cashier page: submits the order (cashier.PayFlow), hands it to its pay type's
 * step (WeChat's and Alipay's app.cashier handlers in a CashierPayment, the wallet's
 * paychannel.PayListenerRegistry), then checks the order's result (cashier.PayResultPoller) and tells
 * the page. A verification the server asks for goes to the page (a PayCallback). The
 * dispatcher that was last prepared hears the answers that pay apps and H5 pages send back
 * (dispatchResult, dispatchWxResult).
 */
public class PayDispatcher implements PayPage, PayCallback {
    public static PayDispatcher current;

    public final int type;
    public Activity activity;
    public Object page;
    public PayRequest request;
    public PayParams record;
    public PayInvoker.DispatchCallback callback;
    public boolean checkResult;
    /**
     * The submitted order whose payment has not ended yet.
     */
    public PayInfo pendingOrder;
    /**
     * The payment whose pay app step (WeChat, Alipay) runs for the pending order.
     */
    public CashierPayment payment;

    public PayDispatcher(int type, Activity activity, Object page) {
        this.type = type;
        this.activity = activity;
        this.page = page;
    }

    public static PayDispatcher create(int type, Activity activity, Object page) {
        return new PayDispatcher(type, activity, page);
    }

    /**
     * Makes dispatcher the one that hears the pay apps' answers.
     */
    public static void prepare(PayDispatcher dispatcher) {
        current = dispatcher;
    }

    public static void attach(PayDispatcher dispatcher) {
        prepare(dispatcher);
    }

    /**
     * Pays request with payType. checkResult: whether the order's result is checked with the
     * server once the pay channel says it is paid.
     */
    public void dispatchPay(String payType, PayRequest request, PayParams record, boolean checkResult, PayInvoker.DispatchCallback callback) {
        this.request = request;
        this.record = record;
        this.checkResult = checkResult;
        this.callback = callback;
        request.payType = payType;
        current = this;
        new PayFlow().start(activity, request, new PayListener() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof PayConfig) {
                    startChannel((PayConfig) result);
                }
            }

            @Override
            public void onFailed(PayResult error) {
                fail(error);
            }

            @Override
            public void onError(String code, String message, PayVerifyCallback verifyCallback) {
                if (page instanceof PayCallback) {
                    ((PayCallback) page).onNeedVerify(code, message, verifyCallback);
                } else {
                    verifyCallback.onCancel();
                }
            }
        });
    }

    public void pay(String payType, PayRequest request, PayParams record, boolean checkResult, PayInvoker.DispatchCallback callback) {
        dispatchPay(payType, request, record, checkResult, callback);
    }

    public void startChannel(PayConfig config) {
        pendingOrder = CashierFacade.buildOrderStatic(new CashierFacade(), config, CashierConfig.getProductName());
        pendingOrder.partnerOrderNo = request.partnerOrderNo;
        String channel = PayTypeMapper.getChannelName(request.payType);
        if ("WX".equals(channel) || "ALI".equals(channel) || "HuaBei".equals(channel)) {
            payment = new CashierPayment(this);
            payment.order = config;
            payment.addTask("WX".equals(channel) ? new WeChatPayHandler(false) : new AliPayHandler());
            payment.start(request);
            return;
        }
        PayListenerRegistry.register(activity, config.payParams, pendingOrder.orderCode, "cashier", new PayCallback() {
            @Override
            public void onPayResult(int resultCode, String result) {
                PayListenerRegistry.unregister();
                if (resultCode == 1) {
                    onPaid();
                } else {
                    fail(PayResult.newBuilder().setErrorCode(String.valueOf(resultCode)).setErrorMessage(result).build());
                }
            }
        });
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public PayCallback getCallback() {
        return this;
    }

    /**
     * The pay app's step went on (paid, or left for the result check to tell).
     */
    @Override
    public void onSuccess(String code, String message) {
        payment = null;
        onPaid();
    }

    @Override
    public void onFail(String code, String message) {
        payment = null;
        fail(PayResult.newBuilder().setErrorCode(code).setErrorMessage(message).build());
    }

    /**
     * The pay channel says the pending order is paid: its result is checked, or taken as it is.
     */
    public void onPaid() {
        final PayInfo order = pendingOrder;
        pendingOrder = null;
        if (order == null) {
            return;
        }
        if (!checkResult) {
            succeed(order, null);
            return;
        }
        new PayResultPoller().queryResult(order, new PayListener() {
            @Override
            public void onSuccess(Object result) {
                succeed(order, result);
            }

            @Override
            public void onFailed(PayResult error) {
                fail(error);
            }

            @Override
            public void onError(String code, String message, PayVerifyCallback verifyCallback) {
                verifyCallback.onCancel();
            }
        });
    }

    public void succeed(PayInfo order, Object result) {
        if (callback != null) {
            callback.onSuccess(request, result, order.orderCode, request.payType, record);
        }
    }

    public void fail(PayResult error) {
        pendingOrder = null;
        if (callback != null) {
            callback.onFailed(request, error);
        }
    }

    /**
     * The page is in front again: an order that the pay channel let go of without an answer is
     * checked now.
     */
    public void resume() {
        if (pendingOrder != null && payment == null && PayListenerRegistry.current == null) {
            onPaid();
        }
    }

    public void release() {
        page = null;
        callback = null;
        pendingOrder = null;
        if (current == this) {
            current = null;
        }
    }

    /**
     * A pay task (app.cashier.WeChatPayHandler) that opens a WeChat sign page hands its order on:
     * the current dispatcher waits on it, so WeChat's answer reaches the page.
     */
    public static void dispatch(PayConfig order) {
        PayDispatcher dispatcher = current;
        if (dispatcher != null && order != null) {
            dispatcher.pendingOrder = CashierFacade.buildOrderStatic(new CashierFacade(), order, CashierConfig.getProductName());
        }
    }

    /**
     * An H5 pay page or pay app's answer: the paid order's id, or "" when it was not paid.
     */
    public static void dispatchResult(String orderId) {
        PayDispatcher dispatcher = current;
        if (dispatcher == null || dispatcher.pendingOrder == null) {
            return;
        }
        if (orderId == null || orderId.isEmpty()) {
            dispatcher.fail(PayResult.newBuilder().setErrorCode(PayFlowUtils.CODE_CANCELLED).build());
        } else {
            dispatcher.onPaid();
        }
    }

    /**
     * WeChat's answer, for the WeChat step that waits on it; else errCode 0 is paid.
     */
    public static void dispatchWxResult(PayResp resp) {
        PayDispatcher dispatcher = current;
        if (dispatcher != null && dispatcher.payment != null) {
            dispatcher.payment.onResult(resp);
            return;
        }
        if (resp != null && resp.errCode == 0 && dispatcher != null && dispatcher.pendingOrder != null) {
            dispatchResult(dispatcher.pendingOrder.orderCode);
        } else {
            dispatchResult("");
        }
    }
}
