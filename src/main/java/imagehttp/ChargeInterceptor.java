package imagehttp;

import com.facebook.imagepipeline.pingback.FrescoPingbackManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.log3.Logger2;

/**
 * The image client's HEIC fallback (the OkHttp twin of app.lorravo.HeicFallbackInterceptor): while HEIC is
 * off, or for a URL whose HEIC decode already failed, asks for the non-HEIC variant first.
 */
public class ChargeInterceptor implements Interceptor {
    public static String TAG = "FrescoImageFpFailRetryInterceptor";
    public boolean enabled;

    public ChargeInterceptor(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            String originUrl = request.url().toString();
            if (FrescoPingbackManager.isCantainHeicFailUrl(originUrl) || !enabled) {
                String fallbackUrl;
                if (originUrl.contains("caplist=heic,webp,jpg")) {
                    fallbackUrl = originUrl.replace("caplist=heic,webp,jpg", "");
                    if (fallbackUrl.endsWith("?")) {
                        fallbackUrl = fallbackUrl.replace("?", "");
                    }
                } else {
                    fallbackUrl = originUrl.replace(".heic", ".webp");
                }
                Response response = chain.proceed(request.newBuilder().url(fallbackUrl).build());
                if (response.isSuccessful()) {
                    if (enabled) {
                        Map<String, String> config = FrescoPingbackManager.getPingbackInfoExpand(originUrl);
                        if (config == null) {
                            config = new HashMap<>();
                            FrescoPingbackManager.setPingbackInfoExpand(originUrl, config);
                        }
                        config.put("downgradeUrl", fallbackUrl);
                        config.put("downgradeInfo", "heic downgrade from " + originUrl);
                    }
                    return response;
                }
                response.close();
            }
        } catch (Throwable e) {
            Logger2.error(TAG, e);
        }
        return chain.proceed(request);
    }
}
