/*
 * Builds and caches the process-wide HttpClient2 used for image requests. createClient applies the
 * image loader config to the builder and to ImageUrlProcessor, then adds interceptors: HEIC
 * fallback, an optional 404 retry, the URL and header rewrite, and fp failure retry. After
 * building the client it installs a probe runner that sends reachability checks through that same
 * client.
 */
package org.velreren.basecore.imageloader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.lorravo.FpFailRetryInterceptor;
import app.lorravo.HeicFallbackInterceptor;
import app.lorravo.NotFoundRetryInterceptor;
import net.vellano.HttpClient2;
import net.vellano.HttpRequest;
import net.vellano.Interceptor2;
import okhttp3.HttpUrl;
import response.HttpResponse;
import app.log3.Logger2;

import org.velreren.net.callback.BaseHttpCallBack;
import org.velreren.net.exception.HttpException;

public class NetClientProvider {

    public static HttpClient2 client;
    public static ImageLoaderConfig.InvokeClient clientConfig;

    /**
     * 创建httpClient,并且配置相应的interceptor
     *
     * @param config config配置
     * @return client
     */
    public static HttpClient2 createClient(final ImageLoaderConfig config) {
        // Only the first call takes effect; later configs are ignored once a client exists.
        if (client != null) {
            return client;
        }
        clientConfig = config.getInvokeClient();
        HttpClient2.HttpClientBuilder httpBuilder = new HttpClient2.HttpClientBuilder();

        if(config.getDns() != null) {
            httpBuilder.setDns(config.getDns());
        }

        if (config.getIpv6ConnectTimeout() > 0) {
            httpBuilder.setMaxRetries(config.getIpv6ConnectTimeout());
        }

        httpBuilder.setConnectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS);
        httpBuilder.setReadTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS);
        httpBuilder.setWriteTimeout(config.getWriteTimeout(), TimeUnit.MILLISECONDS);
        httpBuilder.setPoolSize(config.getMaxDownloadThreads());

        // 初始化图片域名处理器
        ImageUrlProcessor.getInstance().applyConfig(config);

        httpBuilder.addInterceptor(new HeicFallbackInterceptor(config.isEnableBitmapPool()));

        // 初始化图片重试拦截器
        if (config.isEnable404Retry()) {
            httpBuilder.addInterceptor(new NotFoundRetryInterceptor());
        }

        // Runs after the retry interceptors and before FpFailRetryInterceptor, rewriting each
        // request's URL and headers through ImageUrlProcessor.
        httpBuilder.addInterceptor(new Interceptor2() {
            @Override
            public HttpResponse<InputStream> intercept(Chain chain) throws IOException {
                HttpRequest.HttpRequestBuilder requestBuilder = chain.request().toBuilder();
                if (requestBuilder != null) {
                    HttpUrl httpUrl = requestBuilder.getUrl();
                    if (getConfig() != null) {
                        httpUrl = getConfig().rewriteUrl(httpUrl);
                    }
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
                            // Reads the builder's header map, so headers added by earlier
                            // interceptors are visible to the fallbackToHttp check.
                            return requestBuilder.headers == null ? null : requestBuilder.headers.get(name);
                        }
                    }));
                }
                return chain.proceed2(requestBuilder.build2());
            }
        });

        httpBuilder.addInterceptor(new FpFailRetryInterceptor());

        // 根据配置选择请求通道
        if (config.getDownSampleSize() == 2) {
            httpBuilder.setSendByCronet(true);
        } else if (config.getDownSampleSize() == 3) {
            httpBuilder.setEnableQTP(true);
        } else {
            httpBuilder.setSendByCronet(false);
            httpBuilder.setEnableQTP(false);
        }
        if (Logger2.debug) {
            Logger2.verbose("OkHttpClientFactory","RequestNetType:",config.getDownSampleSize());
        }

        client = httpBuilder.build();
        // Set after the client is built, since ProbeRunnerImpl sends through getClient().
        ImageUrlProcessor.getInstance().setProbeRunner(new ProbeRunnerImpl());

        return client;
    }

    private static class ProbeRunnerImpl implements ImageUrlProcessor.ConnectivityProbe {

        @Override
        public void probe(String url, final ImageUrlProcessor.ImageStatusCallback callback) {
            // Nothing is sent while no client exists.
            if (getClient() != null) {
                HttpRequest.HttpRequestBuilder requestBuilder = new HttpRequest.HttpRequestBuilder();
                requestBuilder.url(url).callback(new BaseHttpCallBack() {
                    @Override
                    public void onErrorResponse(HttpException e) {
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onResponse(Object o, Map map) {
                        // Any non-null response body is reported as status 200; onErrorResponse
                        // reports an error.
                        if (o != null) {
                            if (callback != null) {
                                callback.onStatusCode(200);
                            }
                        }
                    }
                });
                // Schedule the request to be executed
                getClient().enqueue(requestBuilder.build2());
            }
        }
    }

    public static ImageLoaderConfig.InvokeClient getConfig() {
        return clientConfig;
    }

    public static HttpClient2 getClient() {
        return client;
    }
}
