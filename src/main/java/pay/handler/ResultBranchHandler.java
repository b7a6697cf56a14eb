/*
 * Decides whether a PayContext's response may continue down the chain. It fails the context for
 * missing data or for unexpected "object" content, and tracks which branch a url or text response
 * takes.
 */
package pay.handler;

import chain.CashierTask;
import chain.CashierTask.PayActionContext;
import payresult.PayResult;

import pay.model.PayResponse;

public class ResultBranchHandler implements CashierTask {

    @Override
    public void pay(final PayActionContext action) {
        if (!(action instanceof PayContext)) {
            action.fail(PayResult.cashier().build());
            return;
        }
        PayContext payContext = (PayContext) action;
        PayResponse response = payContext.response;
        // A missing pay type or order fails with a plain cashier result.
        if (response.payType == null || response.order == null) {
            action.fail(PayResult.cashier().build());
            return;
        }
        // Code "A00000" with payType "421" finishes before the content type is examined, so such a
        // response passes even with "object" content.
        if ("A00000".equals(response.code) && "421".equals(response.payType.payType)) {
            action.finish();
            return;
        } else {
            // Any other "object" response fails with "DoPayDataUnexpected". A url or text response
            // is tracked, and all other content types finish untracked.
            if ("object".equals(response.payType.contentType)) {
                action.fail(PayResult.cashier().reason("DoPayDataUnexpected").build());
                return;
            }
            // tracking
            if ("url".equals(response.payType.contentType)) {
                payContext.trackBranch("branch_url");
            } else if ("text".equals(response.payType.contentType)) {
                payContext.trackBranch("branch_text");
            }
        }
        action.finish();
    }

    @Override
    public void onResult(Object data) {
    }
}
