/*
 * Lazily builds one shared OkHttpClient whose application interceptors run retry handling first
 * and then a pass-through step. The retry interceptor repeats a request only when it throws a
 * connection, timeout, socket or unknown-host exception while AppHelper reports a network. It
 * waits longer before each new attempt.
 */
package app.notify;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import app.log5.FwLogger;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient2 {


    /**
     * Synchronized, so concurrent first calls build a single client; later calls return the cached
     * one.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new RetryInterceptor());
            builder.addInterceptor(new PassthroughInterceptor());
            client = builder.build();
        }
        return client;
    }

    private static Gson gson = new GsonBuilder().create();
    private static OkHttpClient client = null;

    static class PassthroughInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            // Passes the request on unchanged and returns the response as received.
            Response response = chain.proceed(request);

            return response;
        }
    }

    static class RetryInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            FwLogger.logTagged("RetrofitClient", "intercept: getId " + Thread.currentThread().getId());
            Response response = null;
            int tryCount = 0;
            // Trace: attempts keep failing with ConnectException while the network is reported up.
            // shouldRetry receives 0, 1 and 2 and agrees each time, with sleeps of 3, 6 and 9
            // seconds. It then receives 3, and the fourth failure is rethrown, so there are at
            // most four attempts.
            while (true) {
                boolean willContinue = false;
                Exception ss = null;
                try {
                    response = chain.proceed(request);

                    // A returned response is never retried, whatever its HTTP status, because
                    // shouldRetry gets no exception here.
                    willContinue = HttpClient2.shouldRetry(tryCount++, response, null);
                } catch (Exception e) {
                    FwLogger.logTagged("RetrofitClient", "Exception : " + e);
                    ss = e;
                    willContinue = HttpClient2.shouldRetry(tryCount++, response, ss);
                    if (!willContinue) {
                        throw e;
                    }
                }
                if (willContinue) {
                    FwLogger.logTagged("RetrofitClient", "RetryInterceptor tryCount: " + tryCount);
                    int sleepTimeInMillis = tryCount * 3000;
                    try {
                        Thread.sleep(Math.min(sleepTimeInMillis, 60000));
                    } catch (InterruptedException interruptedException) {
                        // An interrupted sleep restores the interrupt flag, and the loop still
                        // moves on to the next attempt.
                        Thread.currentThread().interrupt();
                        interruptedException.printStackTrace();
                    }
                }
                if (!willContinue) {
                    break;
                }
            }
            return response;


        }
    }

    private static boolean shouldRetry(int tryCount, Response response, Exception ss) {
        // A count of 3 or more stops retrying before the exception type is checked.
        if (tryCount >= 3)
            return false;

        // 连接失败或连接超时才重试，其他原因的失败（如http code非200）不重试
        if (ss instanceof ConnectException ||
                ss instanceof SocketTimeoutException ||
                ss instanceof SocketException ||
                ss instanceof UnknownHostException) {
            if (response == null || !response.isSuccessful()) {
                boolean networkAvailable = AppHelper.isNetworkAvailable();
                return networkAvailable;
            }
        }
        return false;
    }
}
