/*
 * Checks that a PayContext's response is a URL payment with a pay type and order present, then
 * finishes so the chain can continue. It does no other work.
 */
package pay.handler;

import chain.CashierTask;
import chain.CashierTask.PayActionContext;
import payresult.PayResult;

import pay.model.PayResponse;

import pay.report.ErrorType;
import pay.report.PayErrorCode;

public class UrlPayHandler implements CashierTask {

    @Override
    public void pay(final PayActionContext action) {
        if (!(action instanceof PayContext)) {
            action.fail(PayResult.cashier().build());
            return;
        }
        PayContext payContext = (PayContext) action;
        PayResponse response = payContext.response;
        // A mismatch reports MISSING_PARAM and fails with a plain cashier result.
        if (response.payType == null || response.order == null
                || !"url".equals(response.payType.contentType)) {
            payContext.reportError(ErrorType.LOCAL, PayErrorCode.MISSING_PARAM);
            action.fail(PayResult.cashier().build());
            return;
        }
        action.finish();
    }

    @Override
    public void onResult(Object data) {
    }
}
