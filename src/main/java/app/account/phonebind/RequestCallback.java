/*
 * Request callback: data on success, or an error code and message on failure.
 */
package app.account.phonebind;

public interface RequestCallback {

    void onSuccess(String data);

    void onFailed(String code, String msg);
}
