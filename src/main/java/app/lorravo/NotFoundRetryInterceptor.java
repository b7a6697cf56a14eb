/*
 * Interceptor that retries an image request that got a 404 by dropping a _width_height size suffix
 * from its URL. The original request is sent first. Only a 404 triggers the retry, and only if
 * replaceSizeSuffix actually changes the URL. The retry's response then replaces the original
 * whatever its outcome, and on success downgradeUrl and downgradeInfo are recorded under the old
 * URL. Other failures, unchanged URLs and caught errors all return the first response.
 */
package app.lorravo;

import android.text.TextUtils;

import com.facebook.imagepipeline.pingback.FrescoPingbackManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;

import response.HttpResponse;

import net.vellano.HttpRequest;
import net.vellano.Interceptor2;

import app.log3.Logger2;

public class NotFoundRetryInterceptor implements Interceptor2 {
    public static String TAG = "ImageQYFailRetryInterceptor";

    public NotFoundRetryInterceptor() {
    }

    @Override
    public HttpResponse<InputStream> intercept(Chain chain) throws IOException {
        HttpResponse<InputStream> response = chain.proceed2(chain.request());
        if (response != null) {
            Logger2.debug(TAG, "response code=", response.code);
        }
        try {
            // Only 404 counts; other failure codes are passed back as they are.
            if (response != null && !response.isSuccessful() && response.code==404) {
                Logger2.debug(TAG, "response is 404 try new request");
                HttpRequest.HttpRequestBuilder httpRequestBuilder = chain.request().toBuilder();
                HttpUrl url = httpRequestBuilder.getUrl();
                String oldUrl = "";
                String newUrl = "";
                if (url != null) {
                    oldUrl = url.toString();
                    newUrl = replaceSizeSuffix(oldUrl);
                    // No size suffix was found, so a retry would request the same URL again; the
                    // 404 is returned instead.
                    if(oldUrl.equals(newUrl)){
                        return response;
                    }
                    Logger2.debug(TAG, "new request url is ", newUrl);
                    if(newUrl!=null)
                    httpRequestBuilder.url(HttpUrl.parse(newUrl));
                }
                HttpResponse tempResponse = httpRequestBuilder.build2().execute5();
                if (tempResponse != null && tempResponse.isSuccessful()) {
                    // Keyed by the old URL so the record belongs to the image that was first
                    // requested.
                    Map config = FrescoPingbackManager.getPingbackInfoExpand(oldUrl);
                    if (config == null) {
                        config = new HashMap();
                        FrescoPingbackManager.setPingbackInfoExpand(oldUrl, config);
                    }
                    config.put("downgradeUrl", newUrl);
                    config.put("downgradeInfo", "downgrade from " + oldUrl);
                }
                if (tempResponse != null) {
                    Logger2.debug(TAG, "new request newResponse code=", tempResponse.code);
                }
                // Returned even when the retry is unsuccessful, replacing the original 404.
                return tempResponse;

            }

        } catch (Throwable e) {
            // A failure during the retry is logged, and the first response is returned below.
            Logger2.error(TAG, e);
        }

        return response;
    }

    /**
     * Replaces every _digits_digits. run with a dot, e.g. img_480_270.jpg becomes img.jpg. A null
     * or empty URL, or one without a match, is returned unchanged, and intercept then skips the
     * retry.
     */
    public final String replaceSizeSuffix(String url) {

        if (!TextUtils.isEmpty(url)) {
            Pattern pattern = Pattern.compile("_\\d+_\\d+\\.");
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                url = matcher.replaceAll(".");
            }
        }
        return url;
    }

}
