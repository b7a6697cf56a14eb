/*
 * Supplies the pay URL of a PayContext's response to the inherited web URL invoker.
 */
package pay.handler;

import app.pay.invoke.WebUrlInvoker;

import chain.CashierTask.PayActionContext;

public class UrlInfoProvider extends WebUrlInvoker {

    @Override
    public String getUrl(PayActionContext action) {
        if (!(action instanceof PayContext)) {
            return null;
        }
        PayContext payContext = (PayContext) action;
        if (payContext.response == null || payContext.response.payType == null || !"url".equals(payContext.response.payType.contentType)) {
            return null;
        }
        return payContext.response.order.payUrl;
    }
}
