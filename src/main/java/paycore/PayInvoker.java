package paycore;

import pay.report.PayParams;
import payresult.PayResult;

/**
 * How a page hears the end of a payment it dispatched (dispatch.PayDispatcher).
 */
public class PayInvoker {
    public interface DispatchCallback {
        /**
         * Paid: request is the page's order, result the order's checked pay result, orderCode the
         * order that was paid, payType its pay type; record is the report record of the payment.
         */
        void onSuccess(Object request, Object result, String orderCode, String payType, PayParams record);

        void onFailed(Object request, PayResult error);
    }
}
