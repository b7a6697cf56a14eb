/*
 * Interceptor that retries a failed image request on a rewritten host. The original request is
 * always sent first through the chain. Only when that response is unsuccessful and its URL
 * contains //fp.imagecdn does rewriteFpHost move the picN path segment into the host. The request
 * is then re-sent, and a successful retry is returned after the original URL's pingback map gets
 * isHostAggregate set to 1. In every other case, including any thrown error, the first response is
 * returned.
 */
package app.lorravo;

import android.text.TextUtils;

import com.facebook.imagepipeline.pingback.FrescoPingbackManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

import response.HttpResponse;

import net.vellano.HttpRequest;
import net.vellano.Interceptor2;

import app.log3.Logger2;

public class FpFailRetryInterceptor implements Interceptor2 {

    public static String TAG = "ImageQYFpFailRetryInterceptor";

    public FpFailRetryInterceptor() {
    }


    @Override
    public HttpResponse intercept(Chain chain) throws IOException {
        HttpResponse response = chain.proceed2(chain.request());
        if (response != null) {
            Logger2.debug(TAG, "response code=", response.code);
        }

        try {
            if (response != null && !response.isSuccessful()) {
                // The builder starts from the original request; only its URL is replaced below.
                HttpRequest.HttpRequestBuilder httpRequestBuilder = chain.request().toBuilder();
                HttpUrl url = httpRequestBuilder.getUrl();
                if (url != null) {
                    String originUrl = url.toString();
                    if (originUrl != null && originUrl.contains("//fp.imagecdn")) {
                        String newUrl = this.rewriteFpHost(originUrl);
                        Logger2.debug(TAG, "fp response is fail，back to originUrl:" + newUrl);
                        // If no picN segment matches, the URL comes back unchanged and the retry
                        // goes to the same address.
                        if (newUrl != null) {
                            httpRequestBuilder.url(HttpUrl.parse(newUrl));
                        }
                        HttpResponse newResponse = httpRequestBuilder.build2().execute5();
                        if (newResponse != null && newResponse.isSuccessful()) {
                            // 设置聚合
                            Map config = FrescoPingbackManager.getPingbackInfoExpand(originUrl);
                            // Creates and registers the map when none exists, so the flag is kept
                            // under the original URL, not the rewritten one.
                            if (config == null) {
                                config = new HashMap<String, String>();
                                FrescoPingbackManager.setPingbackInfoExpand(originUrl, config);
                            }
                            config.put("isHostAggregate", "1");
                            Logger2.debug(TAG, "new request newResponse code=", newResponse.code);
                            return newResponse;
                        }
                    }
                }

            }
        } catch (Throwable e) {
            // Errors from the retry are logged and swallowed, so the caller still gets the first
            // response.
            Logger2.error(TAG, e);
        }
        return response;
    }


    public final String rewriteFpHost(String url) {
        if (!TextUtils.isEmpty(url)) {
            for (int i = 0; i <= 9; i++) {
                String oldHost = "fp.imagecdn.example/pic" + i;
                String newHost = "pic" + i + ".imagecdn.example";
                if (url.contains(oldHost)) {
                    url = url.replace(oldHost, newHost);
                    break;
                }
            }
        }
        return url;
    }
}
