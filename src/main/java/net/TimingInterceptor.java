package net;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Times the requests whose path ends with one of the given paths (the QOS API's live and stream
 * calls); lastCost keeps the time of the last one, in milliseconds.
 */
public class TimingInterceptor implements Interceptor {
    public static volatile String lastCost = "";

    private final List<String> paths;

    public TimingInterceptor(List<String> paths) {
        this.paths = paths;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!isTimed(request.url().encodedPath())) {
            return chain.proceed(request);
        }
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        lastCost = String.valueOf(System.currentTimeMillis() - start);
        return response;
    }

    private boolean isTimed(String path) {
        for (String timed : paths) {
            if (path.endsWith(timed)) {
                return true;
            }
        }
        return false;
    }
}
