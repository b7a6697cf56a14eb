package paycallback;

/**
 * Hears how a wallet payment ended: resultCode 1 is paid, any other code is not; result carries
 * the wallet's text.
 */
public abstract class PayCallback {
    public abstract void onPayResult(int resultCode, String result);

    public void onResult(int resultCode, String result) {
        onPayResult(resultCode, result);
    }
}
