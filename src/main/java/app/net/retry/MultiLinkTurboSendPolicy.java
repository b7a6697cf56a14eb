/*
 * Retry-only policy for a network error while multi-link turbo is enabled and the network is up:
 * it switches turbo back to its default mode and resends, tagging the request as type 13.
 */
package app.net.retry;

import okhttp3.OkHttpClient;

import org.velreren.net.HttpManager;
import org.velreren.net.Request;
import org.velreren.net.exception.HttpException;

import app.net.core.RetryPolicyHandler;
import app.net.error.NetworkErrors;

public class MultiLinkTurboSendPolicy extends AbstractSendPolicy {
    public MultiLinkTurboSendPolicy(RetryPolicyHandler retryPolicyHandler, int times) {
        super(retryPolicyHandler, times);
    }

    /**
     * 网络错误且Turbo可用时，用此策略重试
     *
     * @param request 当前请求
     * @param e       当次请求的失败详情
     * @return 是否用此策略发送下一次请求
     */
    @Override
    public boolean shouldRetry(Request request, HttpException e) {
        boolean result = false;
        // A true result also switches turbo to default at once, before prepareClient does so
        // again; a non-network error, or a null, disabled or offline turbo, returns false without
        // switching.
        if (NetworkErrors.isNetworkError(e.getCause())) {
            if (isMultiLinkAvailable()) {
                result = true;
            }
        } else {
            result = false;
        }
        if (result) {
            HttpManager.getMultiLinkTurbo().switchToDefault();
        }
        return result;
    }

    @Override
    public boolean isAvailable(Request request) {
        return false;
    }

    @Override
    public void prepareClient(Request request, OkHttpClient.Builder clientBuilder) {
        // 切换到无链路版本。
        HttpManager.getMultiLinkTurbo().switchToDefault();
        request.addMarker("no multiLinkNetwork, retry with default.");
    }

    @Override
    public void prepareRequest(Request request, okhttp3.Request.Builder builder) {
        request.getPerformanceListener().setSendPolicyType(13);
    }

    public final boolean isMultiLinkAvailable() {
        // The null check comes first, so the later calls never run on a null turbo.
        return (HttpManager.getMultiLinkTurbo() != null
                && HttpManager.getMultiLinkTurbo().isEnabled()
                && HttpManager.getInstance()
                .getNetworkMonitor().isNetworkAvailable());
    }
}
