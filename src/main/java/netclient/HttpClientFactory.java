package netclient;

import java.util.concurrent.TimeUnit;

import httpconfig.HttpConfig;
import okhttp3.OkHttpClient;

/**
 * Makes the app's OkHttp client with the timeouts of the network settings.
 */
public class HttpClientFactory {

    public static HttpClientFactory create() {
        return new HttpClientFactory();
    }

    public OkHttpClient createClient(HttpConfig.Options options) {
        return new OkHttpClient.Builder()
                .connectTimeout(options.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(options.readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(options.writeTimeout, TimeUnit.MILLISECONDS)
                .build();
    }
}
