package payresult;

/**
 * The answer to a verification prompt of the pay flow (an identity check before the order is
 * submitted again): onRetry when the user passed it, onFailure when not. Pages call it as
 * onConfirm / onCancel.
 */
public abstract class PayVerifyCallback {
    public abstract void onRetry();

    public abstract void onFailure();

    public void onConfirm() {
        onRetry();
    }

    public void onCancel() {
        onFailure();
    }
}
