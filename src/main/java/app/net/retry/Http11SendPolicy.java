/*
 * Retry-only policy for network errors, since isAvailable is always false. Its hooks add a marker,
 * set the attempt count to 1 and tag the request as type 17; no client or request settings are
 * changed here.
 */
package app.net.retry;

import okhttp3.OkHttpClient;

import org.velreren.net.Request;
import org.velreren.net.exception.HttpException;

import app.net.core.RetryPolicyHandler;
import app.net.error.NetworkErrors;

public class Http11SendPolicy extends AbstractSendPolicy {

    public Http11SendPolicy(RetryPolicyHandler retryPolicyHandler, int times) {
        super(retryPolicyHandler, times);
    }

    @Override
    public boolean shouldRetry(Request request, HttpException e) {
        return NetworkErrors.isNetworkError(e.getCause()
        );
    }

    @Override
    public boolean isAvailable(Request request) {
        return false;
    }

    @Override
    public void prepareClient(Request request, OkHttpClient.Builder clientBuilder) {
        request.addMarker("http1.1 send policy");
    }

    @Override
    public void prepareRequest(Request request, okhttp3.Request.Builder builder) {
        // Makes isFirstAttempt false on this instance.
        setAttempts(1);
        request.getPerformanceListener().setSendPolicyType(17);
    }
}
