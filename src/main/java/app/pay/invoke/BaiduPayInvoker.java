/*
 * Abstract cashier step that launches the DxmWallet SDK with order info from a subclass. It uses
 * doAuthPay when getPayType returns "1" and doPay for any other value. The SDK callbacks here do
 * nothing, so after a successful launch pay returns without notifying payAction. Only an empty
 * order or an exception while launching notifies the chain, in both cases with a failure.
 */
package app.pay.invoke;

import com.baidu.android.pay.PayCallBack;
import com.baidu.wallet.api.DxmWallet;

import chain.CashierTask;
import payresult.PayResult;
import chain.PayTaskListener;

import baidupay.BaiduPayTaskListener;

import util.StringUtils2;

import app.log3.Logger2;
import pay.report.ErrorType;
import pay.report.PayErrorCode;

public abstract class BaiduPayInvoker implements CashierTask {

    public abstract String getOrderInfo(CashierTask.PayActionContext payAction);

    public abstract String getPayType(CashierTask.PayActionContext payAction);

    @Override
    public void pay(final CashierTask.PayActionContext payAction) {
        // The cast requires the chain context to be a BaiduPayTaskListener, even though only
        // PayTaskListener methods are used.
        final PayTaskListener taskListener = (BaiduPayTaskListener) payAction;
        final String orderInfo = getOrderInfo(payAction);

        long startTime = System.nanoTime();
        if (!StringUtils2.isEmpty(orderInfo)) {
            PayCallBack callback = new PayCallBack() {
                @Override
                public void onPayResult(int i, String s) {
                }

                @Override
                public void onPayResultBackground(int i) {

                }
            };
            Logger2.logWarning("BaiduSdkInvokeInterceptor", "拉起百度：" + orderInfo);
            // Any exception during launch is reported as EXCEPTION and fails the step with a
            // result that is not closeable.
            try {
                if ("1".equals(getPayType(payAction))) {
                    DxmWallet.doAuthPay(taskListener.getPayPage().getActivity(), orderInfo, callback);
                } else {
                    DxmWallet.doPay(taskListener.getPayPage().getActivity(), orderInfo, callback);
                }
            } catch (Exception e) {
                taskListener.reportError(ErrorType.PAY, PayErrorCode.EXCEPTION);
                payAction.notifyFailure(PayResult.builder().withCode(PayErrorCode.EXCEPTION).withMessage(PayErrorCode.EXCEPTION).withCloseable(false).build());
            }
        } else {
            // An empty or missing order is reported as ORDER_NULL and fails with an error-level
            // result.
            taskListener.reportOrderError(ErrorType.ORDER, PayErrorCode.ORDER_NULL);
            payAction.notifyFailure(PayResult.errorBuilder().withMessage("OrderContentNull").build());
        }

    }


    @Override
    public void onResult(Object msg) {

    }
}
