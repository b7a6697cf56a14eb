/*
 * Builds and caches the process-wide OkHttpClient used for image requests, with its interceptors,
 * event listeners and dispatcher limits. createClient hands the config to ImageUrlProcessor, then
 * adds interceptors: charge, bounded retry, 404 retry, the URL and header rewrite, and error
 * reporting. After building the client it sizes the dispatcher and installs a probe runner that
 * requests a fixed favicon address on the fp host. probeIfEnabled lets callers start an extra
 * probe when the client config reports it is enabled.
 */
package org.velreren.basecore.imageloader;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import netevent.LoggingEventListener;
import network2.CompositeEventListenerFactory;
import okhttp3.Ipv6Fallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.EventListener;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import imagehttp.ChargeInterceptor;
import imagehttp.ErrorReportInterceptor;
import imagehttp.NotFoundRetryInterceptor;
import imagehttp.RetryInterceptor;

/**
 * 类名: OkHttpClientProvider.java
 *
 * 描述: 初始化OkHttpClient和相应的interceptor配置
 */
public class OkHttpClientProvider {

    public static OkHttpClient client;
    public static ImageLoaderConfig.InvokeClient clientConfig;

    /**
     * 创建OkHttpClient,并且配置相应的interceptor
     *
     * @param config config配置
     * @return client
     */
    public static OkHttpClient createClient(final ImageLoaderConfig config) {
        // Only the first call takes effect; later configs are ignored once a client exists.
        if (client != null) {
            return client;
        }

        clientConfig = config.getInvokeClient();

        // 初始化图片域名处理器
        ImageUrlProcessor.getInstance().applyConfig(config);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        if(config.getDns() != null) {
            builder.dns(config.getDns());
        }

        if (config.getIpv6ConnectTimeout() > 0) {
            Ipv6Fallback.ipv6ConnectTimeout(builder, config.getIpv6ConnectTimeout());
        }

        applyEventListener(config, builder);

        builder.connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS);
        builder.readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS);
        builder.writeTimeout(config.getWriteTimeout(), TimeUnit.MILLISECONDS);
        builder.addInterceptor(new ChargeInterceptor(config.isEnableBitmapPool()));
        // Retry is added only for a maximum of 1 to 3; values outside that range add no retry
        // interceptor.
        if (config.getMaxRetry() > 0 && config.getMaxRetry() <= 3) {
            builder.addInterceptor(new RetryInterceptor(config.getMaxRetry()));
        }
        if (config.isEnable404Retry()) {
            builder.addInterceptor(new NotFoundRetryInterceptor());
        }
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                HttpUrl httpUrl = originalRequest.url();

                if (getConfig() != null) {
                    httpUrl = getConfig().rewriteUrl(httpUrl);
                }

                Request.Builder requestBuilder = originalRequest.newBuilder();

                // The header editor reads from the original request, so headers added by this
                // rewrite are not visible to getHeader.
                requestBuilder.url(ImageUrlProcessor.getInstance().handleRequest(getConfig(), httpUrl, new ImageUrlProcessor.RequestHeaderEditor() {
                    @Override
                    public void removeHeader(String name) {
                        requestBuilder.removeHeader(name);
                    }

                    @Override
                    public void addHeader(String name, String value) {
                        requestBuilder.addHeader(name, value);
                    }

                    @Override
                    public String getHeader(String name) {
                        return originalRequest.header(name);
                    }
                }));

                Request newReq = requestBuilder.build();
                // OkHttp handles only IOException as a call failure, so wrapping runtime errors
                // sends them to the caller's onFailure path instead of letting them escape the
                // interceptor chain.
                try {
                    return chain.proceed(newReq);
                } catch (RuntimeException e) {
                    throw new IOException(e);
                }
            }
        });
        builder.addInterceptor(new ErrorReportInterceptor());
        SSLSocketFactory factory = config.getDefaultSSLSocketFactory();
        if (factory != null) {
            builder.sslSocketFactory(factory);
        }
        client = builder.build();
        // Caps concurrent requests at the configured thread count.
        client.dispatcher().setMaxRequests(config.getMaxDownloadThreads());
        if (ImageUrlProcessor.getInstance().isInterceptEnabled()) {
            // The fp rewrite moves pic0 to pic9 traffic onto one host, so the per-host limit is
            // raised from OkHttp's default of 5 to 32.
            client.dispatcher().setMaxRequestsPerHost(32);
        }

        ImageUrlProcessor.getInstance().setProbeRunner(new ProbeRunnerImpl());

        return client;
    }

    private static class ProbeRunnerImpl implements ImageUrlProcessor.ConnectivityProbe {
        @Override
        public void probe(String url, final ImageUrlProcessor.ImageStatusCallback callback) {
            if (getClient() != null) {
                // Sends a plain GET through the built client, so the request also passes the
                // interceptors above.
                final Request request = new Request.Builder()
                        .url("https://fp.imgcdn.example/favicon.ico")
                        .build();

                // Schedule the request to be executed
                getClient().newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            if (callback != null) {
                                // Only status 200 counts as success; any other code is reported
                                // through onError, which sets the probe state to 0.
                                if (response.code() == 200) {
                                    callback.onStatusCode(200);
                                } else {
                                    callback.onError();
                                }
                            }
                        } finally {
                            // The response is closed whatever the outcome, so its connection is
                            // released.
                            response.close();
                        }
                    }
                });
            }
        }
    }

    public static void applyEventListener(ImageLoaderConfig config, OkHttpClient.Builder builder) {
        // The logging listener is always added; the config's listener is added only when set, and
        // that one instance is returned for every call.
        final CompositeEventListenerFactory compositeEventListenerFactory = new CompositeEventListenerFactory();
        compositeEventListenerFactory.addFactory(new EventListener.Factory() {
            @Override
            public EventListener create(Call call) {
                return new LoggingEventListener();
            }
        });
        if (config.getEventListener() != null) {
            compositeEventListenerFactory.addFactory(new EventListener.Factory() {
                @Override
                public EventListener create(Call call) {
                    return config.getEventListener();
                }
            });
        }
        builder.eventListenerFactory(compositeEventListenerFactory);
    }

    public static boolean isCdnEnabled() {
        if (clientConfig != null) {
            return clientConfig.isEnabled();
        }

        return false;
    }

    public static void probeIfEnabled() {
        // Does nothing without a client config or when it is disabled; probe() itself also skips
        // while a probe is in flight.
        if (isCdnEnabled()) {
            ImageUrlProcessor.getInstance().probe();
        }
    }


    public static ImageLoaderConfig.InvokeClient getConfig() {
        return clientConfig;
    }

    public static OkHttpClient getClient() {
        return client;
    }
}
