/*
 * Retry policy that resends after a network-level failure, using the timeouts grown in the base
 * constructor, and tags the request as send policy type 3.
 */
package app.net.retry;

import okhttp3.OkHttpClient;

import org.velreren.net.Request;
import org.velreren.net.exception.HttpException;

import app.net.core.RetryPolicyHandler;
import app.net.error.NetworkErrors;

public class ChangeTimeoutSendPolicy extends AbstractSendPolicy {

    public ChangeTimeoutSendPolicy(RetryPolicyHandler retryPolicyHandler, int times) {
        super(retryPolicyHandler, times);
    }

    @Override
    public boolean shouldRetry(Request request, HttpException e) {
        return NetworkErrors.isNetworkError(e.getCause());
    }

    @Override
    public boolean isAvailable(Request request) {
        // Both must hold; once the timeouts have been grown by a positive factor, the config check
        // fails and this returns false.
        return timeoutsMatchConfig() && isFirstAttempt();
    }

    @Override
    public void prepareClient(Request request, OkHttpClient.Builder clientBuilder) {
    }

    @Override
    public void prepareRequest(Request request, okhttp3.Request.Builder builder) {
        request.addMarker("change timeout send policy, timeout = " + getConnectTimeout());
        request.getPerformanceListener().setSendPolicyType(3);
    }
}
