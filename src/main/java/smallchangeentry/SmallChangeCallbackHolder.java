package smallchangeentry;

import paycallback.PayResultCallback;

/** The host's callback of the wallet-balance pay page, set by the host that opens it. */
public final class SmallChangeCallbackHolder {
    public static PayResultCallback payResultCallback;

    private SmallChangeCallbackHolder() {
    }
}
