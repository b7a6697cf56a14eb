/*
 * Generic callback that receives one value of type T.
 */
package paymentui;

public interface ValueCallback2<T> {
    void onValue(T value);
}
