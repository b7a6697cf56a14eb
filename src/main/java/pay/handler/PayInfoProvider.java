/*
 * Supplies the order text and a sign flag from a PayContext's response to the inherited pay
 * invoker.
 */
package pay.handler;

import app.pay.invoke.BaiduPayInvoker;
import app.pay2.PayTypeMeta;

import pay.model.PayResponse;

import chain.CashierTask.PayActionContext;

public class PayInfoProvider extends BaiduPayInvoker {

    @Override
    public String getOrderInfo(PayActionContext action) {
        if (!(action instanceof PayContext)) {
            return null;
        }
        PayResponse response = ((PayContext) action).response;
        if (response == null || response.order == null
                || response.payType == null
                || !"text".equals(response.payType.contentType)) {
            return null;
        }
        return response.order.payText;
    }

    @Override
    public String getPayType(PayActionContext action) {
        if (!(action instanceof PayContext)) {
            return "0";
        }
        PayResponse payResponse = ((PayContext) action).response;
        if (payResponse == null || payResponse.order == null || payResponse.payType == null) {
            return "0";
        }
        PayTypeMeta payTypeMeta = payResponse.payType.payTypeMeta;
        if (payTypeMeta == null || !payTypeMeta.isNeedSign()) {
            return "0";
        }
        return "1";
    }
}
