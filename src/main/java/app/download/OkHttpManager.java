/*
 * Holds one process-wide OkHttpClient built by init, with timeouts in seconds, a 10 MiB disk cache
 * in the context's cache directory and a network interceptor that rewrites cache headers.
 * getInstance returns null until init has run with a non-null context, and each later init
 * replaces the previous instance.
 */
package app.download;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class OkHttpManager {

    //静态缓存策略
    public static final Interceptor cacheInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response = chain.proceed(chain.request());

            return response.newBuilder().removeHeader("Pragma").header("Cache-Control", String.format("max-age=%d", 10)).build();
        }
    };

    // 单一的httpclient
    public static OkHttpManager instance;
    public String tag = "OkHttpManager";

    public OkHttpClient client;
    public OkHttpClient.Builder builder = null;

    public OkHttpManager(int connectTimeout, int readTimeout, int writeTimeout, Cache cache) {

        this.builder = new OkHttpClient().newBuilder();
        this.builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
        this.builder.readTimeout(readTimeout, TimeUnit.SECONDS);
        this.builder.writeTimeout(writeTimeout, TimeUnit.SECONDS);
        this.builder.addNetworkInterceptor(cacheInterceptor);
        this.builder.cache(cache);
        this.client = this.builder.build();
    }

    public static void init(int connectTimeout, int readTimeout, int writeTimeout, Context context) {

        // A null context leaves any existing instance unchanged.
        if (context == null) {
            return;
        }

        // 1024 * 1024 * 10 gives a 10,485,760-byte cache limit.
        Cache cache = new Cache(context.getCacheDir(), 1024 * 1024 * 10);

        instance = new OkHttpManager(connectTimeout, readTimeout, writeTimeout, cache);
    }

    public static OkHttpManager getInstance() {
        return instance;
    }

    public OkHttpClient getClient() {
        return this.client;
    }
}
