package app.net2;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stops the calls to the API paths that the current live room shields (its interfaceShield
 * list): such a call fails without reaching the server.
 */
public class BlockedPathInterceptor implements Interceptor {
    public static final List<String> blockedPaths = new CopyOnWriteArrayList<>();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String path = request.url().encodedPath();
        if (blockedPaths.contains(path)) {
            throw new IOException("blocked in this room: " + path);
        }
        return chain.proceed(request);
    }
}
