/*
 * Times four fixed request paths and reports each one's round trip through the rest of the chain
 * to AnalyticsReporter; every other request passes straight through untimed.
 */
package app.network4;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.network2.AnalyticsReporter;

/**
 * 统计关键网络请求性能
 *
 */
public class MetricsInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String path = request.url().uri().getPath();
        if ("/v2/configs/list.json".equals(path) ||
                "/v2/page/info.json".equals(path) ||
                "/v2/user/login.json".equals(path) ||
                "/v3/room/init.json".equals(path)
        ) {
            long start = System.nanoTime();
            // If proceed throws, the exception propagates and no duration is reported.
            Response response = chain.proceed(request);
            long timeElapsed = System.nanoTime() - start;
            // The cast truncates to whole milliseconds, so 2,750,000 ns reports 2, and
            // "/v2/user/login.json" is keyed as "ishow__v2_user_login.json".
            AnalyticsReporter.reportDuration(ApiPathUtils.toMetricKey(path), (long) (((double) timeElapsed) / 1e6));
            return response;
        }
        return chain.proceed(request);
    }
}
