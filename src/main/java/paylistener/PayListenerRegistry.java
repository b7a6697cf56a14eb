package paylistener;

/**
 * The wallet SDK's static pay listener: a payment page sets it while it waits for the wallet's
 * answer, and the cashier page unsets it when it closes so that no finished page is called back.
 */
public final class PayListenerRegistry {
    private static volatile Object staticListener;

    private PayListenerRegistry() {
    }

    public static void unsetStaticListener() {
        staticListener = null;
    }
}
