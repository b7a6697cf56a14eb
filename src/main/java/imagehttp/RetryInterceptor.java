package imagehttp;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

import app.log3.Logger2;

/**
 * Retries an image request that failed with an IOException (no connection, timeout) up to maxRetry more
 * times; a response, whatever its code, is not retried.
 */
public class RetryInterceptor implements Interceptor {
    public static String TAG = "ImageRetryInterceptor";
    public final int maxRetry;

    public RetryInterceptor(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        int tryCount = 0;
        while (true) {
            try {
                return chain.proceed(chain.request());
            } catch (IOException e) {
                if (tryCount >= maxRetry || chain.call().isCanceled()) {
                    throw e;
                }
                tryCount++;
                Logger2.debug(TAG, "retry ", tryCount, " of ", chain.request().url());
            }
        }
    }
}
