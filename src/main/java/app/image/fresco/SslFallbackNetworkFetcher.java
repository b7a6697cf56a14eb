/*
 * Extends Fresco's OkHttp fetcher so a fetch that fails with SSLException is retried once on a
 * client built with a fallback SSLSocketFactory. Each fetch is wrapped in a FallbackCallback;
 * fetchRouted puts that callback in a thread-local while the superclass creates the call, and
 * CallRouter, the call factory given to the superclass, reads it to pick the plain or the fallback
 * client. The retry flag lives on the callback, so a second failure goes to the original callback.
 */
package app.image.fresco;

import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.producers.NetworkFetcher;

import java.io.IOException;
import java.io.InputStream;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * SSL链接处理异常:
 * 请求因SSLException失败时，使用备用SSLSocketFactory的客户端重试一次，不改用http
 */
public class SslFallbackNetworkFetcher extends OkHttpNetworkFetcher {
    public OkHttpClient sslClient;
    public OkHttpClient client;
    public SSLSocketFactory sslSocketFactory;

    public SslFallbackNetworkFetcher(OkHttpClient okHttpClient, SSLSocketFactory sslSocketFactory) {
        // The superclass gets CallRouter instead of the client, and runs on the client's
        // dispatcher executor.
        super(new CallRouter(okHttpClient), okHttpClient.dispatcher().executorService());
        this.sslSocketFactory = sslSocketFactory;
        this.client = okHttpClient;
        sslClient = null;
    }

    /**
     * Lazily builds the client that uses the fallback SSL socket factory.
     */
    public final OkHttpClient getSslClient() {
        // Built on first use from the original client's builder, so only the SSL socket factory
        // differs.
        if (sslClient != null) return sslClient;
        synchronized (this) {
            return sslClient = client.newBuilder().sslSocketFactory(sslSocketFactory).build();
        }
    }

    @Override
    public void fetchWithRequest(
            final OkHttpNetworkFetchState fetchState,
            final Callback callback,
            final Request request) {
        // A retry arrives with its own FallbackCallback; reusing it keeps sslRetried set, so the
        // next call uses the fallback client and no third attempt follows.
        if (callback instanceof FallbackCallback) {
            fetchRouted(fetchState, (FallbackCallback) callback, request);
            return;
        }
        fetchRouted(fetchState, new FallbackCallback(fetchState, callback, request), request);
    }

    /**
     * Fresco 2.5.0's fetchWithRequest asks its Call.Factory for the call on this thread, with no
     * newCall hook of its own: CallRouter hands that request to newCall with this callback.
     */
    private void fetchRouted(OkHttpNetworkFetchState fetchState, FallbackCallback callback, Request request) {
        // Set before the superclass call and removed in finally, so only calls created on this
        // thread during this fetch are routed, even if it throws.
        CallRouter.ROUTED.set(callback);
        try {
            super.fetchWithRequest(fetchState, callback, request);
        } finally {
            CallRouter.ROUTED.remove();
        }
    }

    /** The call factory of the fetcher: a routed fetch goes through newCall, any other to the client. */
    static final class CallRouter implements Call.Factory {
        static final ThreadLocal<FallbackCallback> ROUTED = new ThreadLocal<>();
        final OkHttpClient client;

        CallRouter(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public Call newCall(Request request) {
            FallbackCallback callback = ROUTED.get();
            // Without a routed callback, such as a call made outside fetchRouted, the plain client
            // is used.
            return callback != null ? callback.newCall(request) : client.newCall(request);
        }
    }

    public Call newCall(Callback fetchCallback, Request request) {
        if (fetchCallback instanceof FallbackCallback) {
            FallbackCallback callback = (FallbackCallback) fetchCallback;
            // sslRetried is set in onFailure before the retry, so only the second attempt uses the
            // fallback client.
            if (callback.sslRetried) { // use the ssl client
                return getSslClient().newCall(request);
            }
        }
        return client.newCall(request);
    }

    public class FallbackCallback implements Callback {
        public Request request;
        public volatile boolean sslRetried;
        public Callback delegate;
        public OkHttpNetworkFetchState state;

        public FallbackCallback(OkHttpNetworkFetchState fetchState, Callback callback, Request request) {
            this.state = fetchState;
            this.delegate = callback;
            this.request = request;
            this.sslRetried = false;
        }

        Call newCall(Request request) {
            return SslFallbackNetworkFetcher.this.newCall(this, request);
        }

        @Override
        public void onResponse(InputStream responseData, int responseContentLength) throws IOException {
            if (this.delegate != null) {
                this.delegate.onResponse(responseData, responseContentLength);
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            // Only an SSLException triggers the retry, and only once; any other failure, or a
            // second SSLException, is passed to the delegate.
            if (throwable != null && throwable instanceof SSLException) {
                // 尝试重试SslClient
                if (!sslRetried) {
                    sslRetried = true;
                    // retry this request with ssl client and the same fallbackCallback
                    SslFallbackNetworkFetcher.this.fetchWithRequest(state, this, request);
                    return;
                }
            }
            if (this.delegate != null) {
                this.delegate.onFailure(throwable);
            }
        }

        @Override
        public void onCancellation() {
            if (this.delegate != null) {
                this.delegate.onCancellation();
            }
        }
    }
}
