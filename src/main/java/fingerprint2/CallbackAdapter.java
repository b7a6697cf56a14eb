/*
 * Adapts a raw ConfigCallback to a FingerPrintRequest.RequestCallback, passing null to the
 * delegate's onError or onSuccess instead of the code, message or body.
 */
package fingerprint2;

public final class CallbackAdapter implements ConfigCallback {
    public final FingerPrintRequest.RequestCallback delegate;

    public CallbackAdapter(FingerPrintRequest.RequestCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onFailure(int i, String s) {
        delegate.onError(null);
    }

    @Override
    public void onResponse(String s) {
        delegate.onSuccess(null);
    }
}
