/*
 * Sends through the gateway: the URL is replaced with one built by KeepAliveConfig, and GET
 * requests marked for compression get a comp_get header. It may serve a first send and is retried
 * only while keep-alive is enabled and the request goes by gateway. Its tracker is the threshold
 * variant, which GatewayHealthChecker resets.
 */
package app.net.retry;

import okhttp3.OkHttpClient;

import org.velreren.net.NetLog;
import org.velreren.net.Request;
import org.velreren.net.exception.HttpException;

import app.net.config.KeepAliveConfig;
import app.net.core.RetryPolicyHandler;

/**
 * 网关发送逻辑时，用的策略。
 * 需要注意的是，此策略需要探活机制来保证优先级的稳定。
 */
public class GatewaySendPolicy extends AbstractSendPolicy {

    public GatewaySendPolicy(RetryPolicyHandler retryPolicyHandler, int times) {
        super(retryPolicyHandler, times);
    }

    @Override
    public boolean shouldRetry(Request request, HttpException e) {
        return KeepAliveConfig.enabled && request.isSendByGateway();
    }

    @Override
    public boolean isAvailable(Request request) {
        return isFirstAttempt() && timeoutsMatchConfig();
    }

    @Override
    public void prepareClient(Request request, OkHttpClient.Builder clientBuilder) {
    }

    @Override
    public void prepareRequest(Request request, okhttp3.Request.Builder builder) {
        builder.url(KeepAliveConfig.buildGatewayUrl(request));
        // Zero or a negative value leaves the request's stream setting untouched.
        if(KeepAliveConfig.maxRetries > 0) {
            request.setMaxConcurrentStreams(KeepAliveConfig.maxRetries);
        }
        if(NetLog.isDebug) {
            request.addMarker("Gateway send policy, compget = "
                    + request.isCompressGet()
                    + ", timeout = "
                    + getConnectTimeout());
        }
        // Needs both a GET and compressGet set; any other method is sent without the header.
        if(request.getMethod().equals(Request.Method.GET) && request.isCompressGet()) {
            builder.addHeader("comp_get", "1");
        }
        request.getPerformanceListener().setSendPolicyType(15);
    }
}
