/*
 * Supplies the text order info of a PayContext's response to the inherited pay invoker, and leaves
 * pay-end handling to that invoker.
 */
package pay.handler;

import app.pay.invoke.AliPayInvoker;

import chain.CashierTask.PayActionContext;

public class TextInfoProvider extends AliPayInvoker {

    @Override
    public String getOrderInfo(PayActionContext action) {
        if (!(action instanceof PayContext)) {
            return null;
        }
        PayContext payContext = (PayContext) action;
        if (payContext.response == null || payContext.response.payType == null || !"text".equals(payContext.response.payType.contentType)) {
            return null;
        }
        return payContext.response.order.payText;
    }

    @Override
    public void onPayEnd(PayActionContext action, String partner, String code) {
        super.onPayEnd(action, partner, code);
    }
}
