package chain;

import payresult.PayResult;

/**
 * One step of a payment (a check, the order submit, a pay app, the result query). pay runs the
 * step on the payment (PayActionContext), which hears its end: onSuccess goes on to the next step,
 * onFailure ends the payment. onResult hands the step the answer of a pay app that it waits on.
 */
public interface CashierTask {
    void pay(PayActionContext context);

    void onResult(Object result);

    interface PayActionContext {
        void onSuccess();

        void onFailure(PayResult result);

        // The steps name the two ends differently.
        default void notifySuccess() {
            onSuccess();
        }

        default void proceed() {
            onSuccess();
        }

        default void finish() {
            onSuccess();
        }

        default void notifyFailure(PayResult result) {
            onFailure(result);
        }

        default void fail(PayResult result) {
            onFailure(result);
        }
    }
}
