package paycallback;

/**
 * Hears how a wallet step ended (a payment: resultCode 1 is paid, any other code is not; or a
 * guide); result carries the wallet's text. The wallet calls onResult; a listener overrides
 * onResult or onPayResult.
 */
public class PayCallback {
    public void onResult(int resultCode, String result) {
        onPayResult(resultCode, result);
    }

    public void onPayResult(int resultCode, String result) {
    }
}
