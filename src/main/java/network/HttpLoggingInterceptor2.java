package network;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and its answer through the given Logger, both lines under one request id so
 * that they can be paired: at BASIC the method and url going out, then the code, url and time
 * taken, or the failure.
 */
public final class HttpLoggingInterceptor2 implements Interceptor {

    public enum Level {
        NONE,
        BASIC
    }

    public interface Logger {
        void v(String reqId, String message);

        void w(String reqId, String message, Throwable tr);
    }

    private static final AtomicLong NEXT_ID = new AtomicLong();

    private final Logger logger;
    private volatile Level level = Level.NONE;

    public HttpLoggingInterceptor2(Logger logger) {
        this.logger = logger;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        String reqId = String.valueOf(NEXT_ID.incrementAndGet());
        logger.v(reqId, "--> " + request.method() + " " + request.url());
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            logger.w(reqId, "<-- HTTP FAILED: " + request.url(), e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        logger.v(reqId, "<-- " + response.code() + " " + response.request().url() + " (" + tookMs + "ms)");
        return response;
    }
}
