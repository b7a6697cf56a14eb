package paycallback;

/** Hears the end of the wallet-balance pay page's flow: code and the result's text. */
public interface PayResultCallback {
    void onResult(int resultCode, String result);
}
