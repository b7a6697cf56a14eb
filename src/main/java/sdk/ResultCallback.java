/*
 * Receives one string result; SdkHelper.requestData passes it to the backend.
 */
package sdk;

/**
 * 结果回调
 */
public interface ResultCallback {
    void onResult(String result);
}
