/*
 * Receives the outcome of a payment step: a result, a failure, or an error that carries a callback
 * for the follow-up.
 */
package cashier;

import payresult.PayResult;
import payresult.PayVerifyCallback;

public abstract class PayListener {
    public abstract void onSuccess(Object result);

    public abstract void onFailed(PayResult error);

    public abstract void onError(String code, String message, PayVerifyCallback callback);
}
