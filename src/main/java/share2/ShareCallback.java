/*
 * Generic share callback with a success path, a path for a failure code, and a raw result path.
 */
package share2;

/**
 * 分享相关接口
 */
public interface ShareCallback<T> {
    void onResult(Object result);
    void onFailed(String errorCode, String errorMessage);
    void onSuccess(T data);
}
