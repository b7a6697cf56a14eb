/*
 * Plain send policy: it keeps the handler's timeouts as they are (zero growth steps), agrees to
 * retry after any failure, and only adds a marker to the request.
 */
package app.net.retry;

import okhttp3.OkHttpClient;

import org.velreren.net.Request;
import org.velreren.net.exception.HttpException;

import app.net.core.RetryPolicyHandler;

public class DefaultSendPolicy extends AbstractSendPolicy {

    public DefaultSendPolicy(RetryPolicyHandler retryPolicyHandler) {
        super(retryPolicyHandler, 0);
    }

    @Override
    public boolean shouldRetry(Request request, HttpException e) {
        // Any exception, whatever its cause, gets a yes.
        return true;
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
        request.addMarker("default send policy, timeout = " + getConnectTimeout());
    }
}
