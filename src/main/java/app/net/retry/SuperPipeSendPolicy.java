/*
 * Send policy that rewrites the URL to an address from SuperPipeIpManager. It keeps the handler's
 * timeouts, may serve a first send, and retries on network errors or on a ServerErrorException,
 * thrown directly or as the cause.
 */
package app.net.retry;

import okhttp3.OkHttpClient;

import org.velreren.net.Request;
import org.velreren.net.exception.HttpException;
import org.velreren.net.exception.ServerErrorException;

import app.net.core.RetryPolicyHandler;
import app.net.core.SuperPipeIpManager;
import app.net.error.NetworkErrors;

public class SuperPipeSendPolicy extends AbstractSendPolicy {

    public String scheme;
    public SuperPipeSendPolicy(RetryPolicyHandler retryPolicyHandler, String scheme) {
        super(retryPolicyHandler, 0);
        this.scheme=scheme;
    }

    @Override
    public boolean shouldRetry(Request request, HttpException e) {
        return NetworkErrors.isNetworkError(e.getCause())|| e instanceof ServerErrorException|| e.getCause() instanceof ServerErrorException;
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
        request.addMarker("schedule system send policy");
        String originalUrl=request.getUrl();
        SuperPipeIpManager.ResolvedAddress address = SuperPipeIpManager.resolveUrl(originalUrl, "https".equals(scheme)||(!"http".equals(scheme) && originalUrl.startsWith("https://")));
        if (address != null) {
            builder.url(address.getUrl());
            // Type is 9 plus the address index, e.g. index 0 gives 9; with no address the URL and
            // type stay unchanged.
            request.getPerformanceListener().setSendPolicyType(address.getIpIndex() + 9);
        }
    }
}
