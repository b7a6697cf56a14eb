/*
 * Single-method callback that receives a typed result on success.
 */
package login;

public interface SuccessCallback<T> {
    void onSuccess(T result);
}
