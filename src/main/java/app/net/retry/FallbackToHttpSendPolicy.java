/*
 * Retry policy for HTTPS requests that failed with a network error: it resends to the same address
 * over plain HTTP and tags the request as policy type 2.
 */
package app.net.retry;

import okhttp3.OkHttpClient;

import org.velreren.net.Request;
import org.velreren.net.exception.HttpException;

import app.net.core.RetryPolicyHandler;
import app.net.error.NetworkErrors;

public class FallbackToHttpSendPolicy extends AbstractSendPolicy {
    public FallbackToHttpSendPolicy(RetryPolicyHandler retryPolicyHandler, int times) {
        super(retryPolicyHandler, times);
    }

    @Override
    public boolean shouldRetry(Request request, HttpException e) {
        return request.isHttpsRequest() && NetworkErrors.isNetworkError(e.getCause());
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
        request.addMarker("fallback to http retry");
        builder.url("http" + request.getUrl().substring(5));
        request.getPerformanceListener().setSendPolicyType(2);
    }
}
