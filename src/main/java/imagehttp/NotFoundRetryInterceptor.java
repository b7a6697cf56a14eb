package imagehttp;

import android.text.TextUtils;

import com.facebook.imagepipeline.pingback.FrescoPingbackManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.Response;

import app.log3.Logger2;

/**
 * Retries an image request once after a 404, asking for the URL with its size suffix removed (the OkHttp
 * twin of app.lorravo.NotFoundRetryInterceptor).
 */
public class NotFoundRetryInterceptor implements Interceptor {
    public static String TAG = "ImageQYFailRetryInterceptor";

    public NotFoundRetryInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        Logger2.debug(TAG, "response code=", response.code());
        if (response.code() != 404) {
            return response;
        }
        String oldUrl = chain.request().url().toString();
        String newUrl = replaceSizeSuffix(oldUrl);
        if (oldUrl.equals(newUrl)) {
            return response;
        }
        Logger2.debug(TAG, "new request url is ", newUrl);
        response.close();
        Response retry = chain.proceed(chain.request().newBuilder().url(newUrl).build());
        if (retry.isSuccessful()) {
            Map<String, String> config = FrescoPingbackManager.getPingbackInfoExpand(oldUrl);
            if (config == null) {
                config = new HashMap<>();
                FrescoPingbackManager.setPingbackInfoExpand(oldUrl, config);
            }
            config.put("downgradeUrl", newUrl);
            config.put("downgradeInfo", "downgrade from " + oldUrl);
        }
        return retry;
    }

    /** Removes every "_digits_digits." run, keeping the dot: "a_200_300.jpg" becomes "a.jpg". */
    public final String replaceSizeSuffix(String url) {
        if (!TextUtils.isEmpty(url)) {
            Matcher matcher = Pattern.compile("_\\d+_\\d+\\.").matcher(url);
            if (matcher.find()) {
                url = matcher.replaceAll(".");
            }
        }
        return url;
    }
}
