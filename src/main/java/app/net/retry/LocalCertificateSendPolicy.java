/*
 * Retry-only policy for TLS failures: when the cause is an SSLException it resends with the SSL
 * socket factory and trust manager held by OkHttpTransport, and tags the request as type 1.
 */
package app.net.retry;

import javax.net.ssl.SSLException;

import okhttp3.OkHttpClient;

import org.velreren.net.Request;
import org.velreren.net.exception.HttpException;

import app.net.config.OkHttpTransport;
import app.net.core.RetryPolicyHandler;

public class LocalCertificateSendPolicy extends AbstractSendPolicy {
    public LocalCertificateSendPolicy(RetryPolicyHandler retryPolicyHandler, int times) {
        super(retryPolicyHandler, times);
    }

    @Override
    public boolean shouldRetry(Request request, HttpException e) {
        // instanceof also matches subclasses such as SSLHandshakeException; only the cause is
        // tested, not the exception itself.
        return (e.getCause() instanceof SSLException);
    }

    @Override
    public boolean isAvailable(Request request) {
        return false;
    }

    @Override
    public void prepareClient(Request request, OkHttpClient.Builder clientBuilder) {
        if (null == OkHttpTransport.sslSocketFactory) {
            OkHttpTransport.initSslSocketFactory();
        }
        // Checked again because initialization may still leave the factory null; then the builder
        // keeps whatever TLS settings it had.
        if (null != OkHttpTransport.sslSocketFactory) {
            clientBuilder.sslSocketFactory(OkHttpTransport.sslSocketFactory, OkHttpTransport.trustManager);
        }
    }

    @Override
    public void prepareRequest(Request request, okhttp3.Request.Builder builder) {
        request.addMarker("local certificate send policy");
        request.getPerformanceListener().setSendPolicyType(1);
    }
}
