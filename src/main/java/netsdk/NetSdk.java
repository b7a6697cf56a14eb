package netsdk;

import android.content.Context;

import httpconfig.HttpConfig;
import netclient.HttpClientFactory;
import okhttp3.OkHttpClient;

/**
 * The network SDK: set up once with the app's context, then built with a client factory and the
 * network settings into the app's shared HTTP client.
 */
public class NetSdk {

    public static Context appContext;
    public static volatile OkHttpClient client;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private HttpClientFactory clientFactory = HttpClientFactory.create();
        private HttpConfig.Wrapper config = new HttpConfig.Wrapper(new HttpConfig.Options());

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setClientFactory(HttpClientFactory clientFactory) {
            this.clientFactory = clientFactory;
            return this;
        }

        public Builder setConfig(HttpConfig.Wrapper config) {
            this.config = config;
            return this;
        }

        public OkHttpClient build() {
            if (appContext == null) {
                init(context);
            }
            client = clientFactory.createClient(config.getOptions());
            return client;
        }
    }
}
