package pay;

import paycallback.PayCallback;

/** The host's callbacks of the wallet-balance password payment and of setting a pay password. */
public final class PayController {
    public static PayCallback plusForPayCallback;
    public static PayCallback setPwdCallback;

    private PayController() {
    }
}
