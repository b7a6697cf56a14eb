package callback;

import paycallback.PayCallback;

/** The host's callbacks of the wallet-balance pages: the fingerprint payment's and the password pages'. */
public final class PayCallbacks {
    public static PayCallback payCallback;
    public static PayCallback stateCallback;

    private PayCallbacks() {
    }
}
