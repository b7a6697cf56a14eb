package paycallback;

/**
 * The callback of the digital-currency payment in progress; the pay page answers it and clears it
 * when it closes.
 */
public class PayCallbackHolder {
    public static PayCallback payCallback;

    public static void clear() {
        payCallback = null;
    }
}
