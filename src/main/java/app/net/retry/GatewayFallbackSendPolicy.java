/*
 * Retry-only policy for requests sent through the gateway while keep-alive is enabled; isAvailable
 * is always false, so it never serves a first send. Before resending it turns off compressed GET
 * and sets its attempt count to 1, and it tags the request as type 16.
 */
package app.net.retry;

import okhttp3.OkHttpClient;

import org.velreren.net.NetLog;
import org.velreren.net.Request;
import org.velreren.net.exception.HttpException;

import app.net.config.KeepAliveConfig;
import app.net.core.RetryPolicyHandler;

public class GatewayFallbackSendPolicy extends AbstractSendPolicy {

    public GatewayFallbackSendPolicy(RetryPolicyHandler retryPolicyHandler, int times) {
        super(retryPolicyHandler, times);
    }

    @Override
    public boolean shouldRetry(Request request, HttpException e) {
        return request.isSendByGateway() && KeepAliveConfig.enabled;
    }

    @Override
    public boolean isAvailable(Request request) {
        return false;
    }

    @Override
    public void prepareClient(Request request, OkHttpClient.Builder clientBuilder) {
        // The debug marker below then reports compget = false.
        request.setCompressGet(false);
        setAttempts(1);
    }

    @Override
    public void prepareRequest(Request request, okhttp3.Request.Builder builder) {
        if(NetLog.isDebug) {
            request.addMarker("Gateway fallback send policy. compget = "
                    + request.isCompressGet()
                    + ", timeout = "
                    + getConnectTimeout());
        }
        request.getPerformanceListener().setSendPolicyType(16);
    }
}
