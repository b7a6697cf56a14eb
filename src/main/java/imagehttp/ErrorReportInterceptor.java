package imagehttp;

import android.text.TextUtils;

import com.facebook.imagepipeline.pingback.FrescoPingbackManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Response;

import app.log3.Logger2;

/**
 * The image client's last interceptor (the OkHttp twin of app.lorravo.FpFailRetryInterceptor): a failed
 * response from the aggregated fp.imagecdn host is tried once more on the per-picture host, and a success
 * there is reported as host-aggregated in the image's pingback.
 */
public class ErrorReportInterceptor implements Interceptor {
    public static String TAG = "ImageQYFpFailRetryInterceptor";

    public ErrorReportInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        Logger2.debug(TAG, "response code=", response.code());
        String originUrl = chain.request().url().toString();
        if (response.isSuccessful() || !originUrl.contains("//fp.imagecdn")) {
            return response;
        }
        String newUrl = rewriteFpHost(originUrl);
        Logger2.debug(TAG, "fp response is fail, back to originUrl:" + newUrl);
        Response retry;
        Response failed = response.newBuilder().body(response.peekBody(Long.MAX_VALUE)).build();
        response.close();
        response = failed;
        try {
            retry = chain.proceed(chain.request().newBuilder().url(newUrl).build());
        } catch (IOException e) {
            Logger2.error(TAG, e);
            return response;
        }
        if (!retry.isSuccessful()) {
            retry.close();
            return response;
        }
        response.close();
        Map<String, String> config = FrescoPingbackManager.getPingbackInfoExpand(originUrl);
        if (config == null) {
            config = new HashMap<>();
            FrescoPingbackManager.setPingbackInfoExpand(originUrl, config);
        }
        config.put("isHostAggregate", "1");
        return retry;
    }

    /** "//fp.imagecdn.example/pic3/x.jpg" becomes "//pic3.imagecdn.example/x.jpg" (the first index only). */
    public final String rewriteFpHost(String url) {
        if (!TextUtils.isEmpty(url)) {
            for (int i = 0; i <= 9; i++) {
                String oldHost = "fp.imagecdn.example/pic" + i;
                if (url.contains(oldHost)) {
                    return url.replace(oldHost, "pic" + i + ".imagecdn.example");
                }
            }
        }
        return url;
    }
}
