/*
 * Starts an SDK payment for a PayContext whose response has code "A00000" and content type
 * "object". It builds PayParams from the order payload and the order code. Both SDK callbacks run
 * the same steps, so the outcome depends on the returned code, not on which callback fires.
 * handleResultCode records the report and any failure, the message is stored, and handleErrorCode
 * then finishes or fails the action. The context is kept in a field for the callbacks and for
 * onResult.
 */
package pay.handler;

import android.app.Activity;

import chain.CashierTask;
import chain.CashierTask.PayActionContext;
import payresult.PayResult;

import pay.model.PayResponse;

import pay.params.PayParams;

import util.DurationUtil;

import pay.report.ErrorType;
import pay.report.PayErrorCode;

import paycallback.PayCallback;
import paycallback.PayCallbackHolder;

public class SdkPayHandler implements CashierTask {

    public PayContext payContext;

    @Override
    public void pay(final PayActionContext action) {
        if (!(action instanceof PayContext)) {
            action.fail(PayResult.cashier().build());
            return;
        }

        // Kept in a field because the SDK callbacks and onResult() use it after pay() returns.
        payContext = (PayContext) action;

        if (payContext == null || payContext.response == null) {
            return;
        }
        // Start time in nanoseconds, used for the partner pay cost measured in the callbacks.
        final long requestStartTime = System.nanoTime();

        final Activity activity = payContext.getPage().getActivity();

        PayResponse response = payContext.response;

        // A missing pay type, any other response code, or content that is not "object" reports
        // MISSING_PARAM and fails.
        if (response.payType == null || !"A00000".equals(response.code)
                || !"object".equals(response.payType.contentType)) {
            payContext.reportError(ErrorType.LOCAL, PayErrorCode.MISSING_PARAM);
            payContext.fail(PayResult.cashier().build());
            return;
        }

        PayParams params = PayParams.create(response.order.payObject.getPayload(), response.order.orderCode);
        PayCallbackHolder.start(activity, params, new PayCallback() {

            @Override
            public void onSuccess(String code, String message) {
                String partnerPayCost = DurationUtil.elapsedSince(requestStartTime);
                SdkPayHandler.this.handleResultCode(code, partnerPayCost);
                payContext.setMessage(message);
                handleErrorCode(code, message, action);
            }

            @Override
            public void onFail(String code, String message) {
                String partnerPayCost = DurationUtil.elapsedSince(requestStartTime);
                SdkPayHandler.this.handleResultCode(code, partnerPayCost);
                payContext.setMessage(message);
                handleErrorCode(code, message, action);
            }
        });
    }

    /**
     * Code "A00000" is reported with an empty type and code. Any other code, say "6001", is
     * reported as a SERVER error, stored as a failure with reason "Shuzi6001" and tracked as step
     * "Shuzi6001". The success path is tracked too, as "ShuziA00000".
     */
    public final void handleResultCode(String code, String partnerPayCost) {
        if (!"A00000".equals(code)) {
            payContext.reportResult(partnerPayCost, ErrorType.SERVER, code);
            String reason = "Shuzi" + code;
            payContext.setFailure(PayResult.digital().code(code).reason(reason).build());
        } else {
            payContext.reportResult(partnerPayCost, "", "");
        }
        String step = "Shuzi" + code;
        payContext.trackStep(step);
    }

    /**
     * Only "-199" fails the action, as a retryable CANCELLED result carrying the SDK's message;
     * "A00000" and every other code finish it.
     */
    public final void handleErrorCode(String code, String message, PayActionContext action) {
        if (!"A00000".equals(code)) {
            if ("-199".equals(code)) {
                payContext.reportFailure(ErrorType.SERVER, PayErrorCode.CANCELLED);
                action.fail(PayResult.digital()
                        .retryable(true)
                        .code(String.valueOf(code))
                        .message(message).build());
            } else {
                action.finish();
            }
        } else {
            action.finish();
        }
    }


    /**
     * Finishes the context that pay() stored.
     */
    @Override
    public void onResult(Object data) {
        payContext.finish();
    }
}
