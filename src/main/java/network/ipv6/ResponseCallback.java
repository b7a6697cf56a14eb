package network.ipv6;

/**
 * 网络请求回调
 */
public interface ResponseCallback {
    /**
     * 请求完成
     */
    void onSuccess(String content);
    /**
     * 请求失败
     */
    void onFailure(Exception ex);
}
