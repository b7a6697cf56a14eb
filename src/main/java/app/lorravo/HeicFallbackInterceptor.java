/*
 * Interceptor that swaps a request for a non-HEIC variant of its URL. It does this for every
 * request when enabled is false. When enabled is true, it does so only for URLs that
 * FrescoPingbackManager reports as earlier HEIC failures. The fallback URL either drops the
 * caplist=heic,webp,jpg parameter or turns .heic into .webp, and it goes through the chain in
 * place of the original. A successful fallback is returned, and downgrade details are recorded for
 * the original URL only when enabled. Otherwise the original request proceeds unchanged.
 */
package app.lorravo;

import com.facebook.imagepipeline.pingback.FrescoPingbackManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

import response.HttpResponse;

import net.vellano.HttpRequest;
import net.vellano.Interceptor2;

import app.log3.Logger2;

public class HeicFallbackInterceptor implements Interceptor2 {
    public static String TAG = "FrescoImageFpFailRetryInterceptor";
    /**
     * Read in two places: it widens the downgrade to all requests when false, and it gates
     * recording of downgrade details when true.
     */
    public boolean enabled = false;


    public HeicFallbackInterceptor(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public HttpResponse intercept(Chain chain) throws IOException {
        try {
            if (chain != null) {

                HttpRequest request = chain.request();
                HttpUrl url = request.getUrl();
                // Without a URL nothing can be rewritten, so the request passes through untouched.
                if (url == null) {
                    return chain.proceed2(chain.request());
                }

                String originUrl = url.toString();
                if ((FrescoPingbackManager.isCantainHeicFailUrl(originUrl) || !enabled)) {
                    String fallbackUrl;
                    if (originUrl.contains("caplist=heic,webp,jpg")) {
                        fallbackUrl = originUrl.replace("caplist=heic,webp,jpg", "");
                        if (fallbackUrl.endsWith("?")) {
                            fallbackUrl = fallbackUrl.replace("?", "");
                        }
                    } else {
                        // Without that parameter the format comes from the extension, e.g. a.heic
                        // becomes a.webp.
                        fallbackUrl = originUrl.replace(".heic", ".webp");
                    }

                    HttpRequest.HttpRequestBuilder httpRequestBuilder = request.toBuilder();
                    httpRequestBuilder.url(fallbackUrl);
                    HttpResponse<InputStream> response = chain.proceed2(httpRequestBuilder.build2());
                    // A null or failed fallback response falls through to sending the original
                    // request below.
                    if (response != null && response.isSuccessful()) {
                        if (enabled) {
                            Map config = FrescoPingbackManager.getPingbackInfoExpand(originUrl);
                            if (config == null) {
                                config = new HashMap<String, String>();
                                FrescoPingbackManager.setPingbackInfoExpand(originUrl, config);
                            }
                            config.put("downgradeUrl", fallbackUrl);
                            config.put("downgradeInfo", "heic downgrade from " + originUrl);
                        }
                        return response;
                    }

                }
            }
        } catch (Throwable e) {
            Logger2.error(TAG, e);

        }
        // Reached when no fallback applies, when it failed, or after a caught error; the unchanged
        // request then goes through the chain.
        return chain.proceed2(chain.request());
    }


}
