/*
 * Starts an Alipay payment for a cashier order and reports how it ended. pay gets the order string
 * from getOrderInfo. If that string is empty, pay settles the payment at once without contacting
 * Alipay. Otherwise it checks that the Alipay app is installed for the signing trade types. It
 * then either runs the SDK's payV2 on a worker thread and posts the result to the inherited
 * handler, or opens the order URL through a VIEW intent. onPayEnd reports unsuccessful statuses
 * together with order details. onResult signals success only when the URL path was taken, which
 * the started flag records.
 */
package app.cashier;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.iqiyi.payment.R;

import chain.CashierTask;
import chain.PayPage;
import payresult.PayResult;
import chain.PayStrings;
import app.pay.invoke.AliPayInvoker;
import app.log3.Logger2;
import paymodel.PayConfig;
import alipay.AliPayResult;
import pay.report.ErrorType;
import pay.report.PayErrorCode;
import tracking.PayErrorInfo;
import tracking.PayFlowUtils;
import share3.ShareUtils;
import util.StringUtils2;

import java.util.Map;

public class AliPayHandler extends AliPayInvoker {
    /**
     * True only after pay took the URL branch, and onResult checks it before signalling success;
     * pay resets it to false for each non-empty order, so an earlier URL launch does not carry
     * over.
     */
    public boolean started = false;

    @Override
    public void pay(CashierTask.PayActionContext t) {
        CashierPayment payment = (CashierPayment) t;
        this.listener = payment;
        // Returns backupUrl for the ALIPAYDUTV3, ALIDUTBINDV2 and ALIPAYHUAZHIGOBIND trade types
        // and payUrl for all others, or null when there is no order.
        final String orderInfo = this.getOrderInfo(payment);
        if (StringUtils2.isEmpty(orderInfo)) {
            // For ALIPAYFREEPAYDUT an empty order string is expected, and the order's response
            // code alone decides the outcome: SUC00000 calls onSuccess, and any other code fails
            // with that code attached.
            if ("ALIPAYFREEPAYDUT".equals(payment.order.tradeType)) {
                if ("SUC00000".equals(payment.order.code)) {
                    listener.onSuccess();
                } else {
                    listener.onFailure(PayResult.fail().setCode(payment.order.code).build());
                }
            } else {
                // For every other trade type an empty order string is an error; it is reported
                // first and then surfaced with type OrderContentNull.
                payment.reportError(ErrorType.BUSINESS, PayErrorCode.ORDER_CONTENT_NULL);
                payment.onFailure(PayResult.fail().setType("OrderContentNull").build());
            }
            return;
        }
        // Records the launch moment in the inherited startTime before either launch path starts.
        startTime = System.nanoTime();
        started = false;
        final PayPage page = payment.getPage();
        Activity activity = payment.getPage().getActivity();
        if (activity != null) {
            final String tradeType = payment.order.tradeType;
            // signing trade types need the Alipay app to be installed
            if (((("ALIPAYHUAZHIGOSIGNDUT".equals(tradeType) || "ALIPAYDUTV3".equals(tradeType) || "ALIPAYSIGNV2".equals(tradeType)
                    || "ALIDUTBINDV2".equals(tradeType) || "ALIPAYHUAZHIGOBIND".equals(tradeType)
                    || "ALIPAYFREEPAYSIGN".equals(tradeType) ))
                    && !ShareUtils.isAlipayInstalled(activity))) {
                // A missing app is reported to tracking and surfaced as an alert result, whose
                // description is the install-Alipay toast text, not as a plain failure.
                payment.reportFailure(ErrorType.ALIPAY, PayErrorCode.ALI_NOT_INSTALL);
                payment.onFailure(PayResult.alert()
                        .setType("AliNotInstall")
                        .setDesc(PayStrings.getString(payment.getPage(), R.string.p_install_alipay_toast))
                        .build());
                return;
            }

            // these trade types pay through the Alipay SDK, the others open the order url
            if ("ALIPAYEASY".equals(tradeType) ||
                    "ALIPAYGLOBAL".equals(tradeType) ||
                    "ALIPAYSIGNV2".equals(tradeType) ||
                    "ALIPAYHUABEI".equals(tradeType) ||
                    "ALIPAYHUAZHIGOSIGNDUT".equals(tradeType) ||
                    "ALIPAYFREEPAYSIGN".equals(tradeType)
            ) {
                // payV2 blocks until Alipay returns, so it runs on a separate thread. The raw
                // result map is saved as the response and wrapped in AliPayResult. It is then
                // delivered as a message through the inherited handler, not returned directly.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PayTask task = new PayTask(page.getActivity());
                        Map<String, String> result = task.payV2(orderInfo, true);
                        AliPayResult resultData = new AliPayResult(result);
                        payment.saveResponse(result.toString());
                        Message msg = handler.obtainMessage();
                        msg.obj = resultData;
                        msg.sendToTarget();
                        Logger2.logWarning("cominvoke", "aliFastPay return str:", result);
                    }
                }, "cominvoke").start();
                // onPayStart runs right after the thread is started, without waiting for the SDK
                // to return.
                onPayStart(payment);
            } else {
                // All remaining trade types come here, including the three whose order info is
                // backupUrl. Setting started lets a later onResult call count as success.
                started = true;
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(getOrderInfo(t)));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // FLAG_ACTIVITY_NEW_TASK is set before the intent is started, so the order URL
                // opens in a separate task.
                activity.startActivity(intent);
            }
        } else {
            // Without an activity neither path can launch, so the payment fails with type
            // ActivityNull.
            payment.onFailure(PayResult.fail()
                    .setType("ActivityNull")
                    .build());
        }
    }

    @Override
    public String getOrderInfo(CashierTask.PayActionContext context) {
        // Only a CashierPayment carries an order; any other context type yields null, which pay
        // treats as an empty order.
        if (context instanceof CashierPayment) {
            CashierPayment payment = (CashierPayment) context;
            PayConfig config = payment.order;
            if (config == null) {
                return null;
            }
            if ("ALIPAYDUTV3".equals(config.tradeType)
                    || "ALIDUTBINDV2".equals(payment.order.tradeType)
                    || "ALIPAYHUAZHIGOBIND".equals(payment.order.tradeType)
            ) {
                return config.backupUrl;
            }
            return config.payUrl;
        }
        return null;
    }

    @Override
    public void onPayEnd(CashierTask.PayActionContext t, final String status, String desc) {
        // The parent class handles the end of payment first; this override only adds reporting on
        // top of it.
        super.onPayEnd(t, status, desc);
        // 约定状态码是9000时代表支付成功，否则支付失败
        CashierPayment payment = (CashierPayment) t;

        // status must be non-null because equals is called on it. Every status other than 9000
        // builds an error report.
        if (!status.equals("9000")) {
            PayErrorInfo info = new PayErrorInfo(status, desc);
            PayConfig order = payment.order;
            // Without an order, the report still goes out, carrying only the status and
            // description.
            if (order != null) {
                info.setOrderId(order.orderId);
                info.setExtData(payment.getDisplayText(order));
                info.setTraceId(order.traceId);
            }
            PayFlowUtils.report(info);
        }
    }

    @Override
    public void onPayStart(CashierTask.PayActionContext payment) {
        super.onPayStart(payment);
    }

    @Override
    public void onResult(Object result) {
        // Results that arrive while started is false, such as after an SDK launch, do nothing
        // here.
        if (started) {
            listener.onSuccess();
        }
    }
}
