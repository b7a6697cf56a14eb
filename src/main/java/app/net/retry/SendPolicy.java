package app.net.retry;

import okhttp3.OkHttpClient;

import org.velreren.net.Request;
import org.velreren.net.exception.HttpException;

/**
 * 发送策略的接口。
 */
public interface SendPolicy {

    /**
     * 是否可以用SendPolicy 来发送请求
     * @param request 当前请求
     * @return 是否可以作为当次请求的SendPolicy
     */
    boolean isAvailable(Request request);

    /**
     * 根据具体的本次请求失败情况，是否可以用当前的SendPolicy来发送下一次请求
     * @param request 当前请求
     * @param e 当次请求的失败详情
     * @return 是否可以用当前的SendPolicy 来发送下一次请求
     */
    boolean shouldRetry(Request request, HttpException e);

    /**
     * 为OkhttpClient.builder设置参数
     * @param request 当前请求
     * @param builder 需要设置的OkhttpClient.builder
     */
    void prepareClient(Request request, OkHttpClient.Builder builder);

    /**
     * 为Okhttp.Request.builder设置参数
     * @param request 当前请求
     * @param builder 需要设置的Request.builder
     */
    void prepareRequest(Request request, okhttp3.Request.Builder builder);
}
