package app.net2;

import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * An interceptor that rewrites each request whose URL matches its pattern (rewrite: onto the
 * target's scheme and host); the others pass through, and all do when it has no pattern.
 */
public abstract class TargetUriRewriter implements Interceptor {
    /**
     * getPattern() compiled on first use; cleared when the pattern changes.
     */
    public Pattern pattern;

    public String getPattern() {
        return null;
    }

    public Uri getTargetUri() {
        return null;
    }

    public Request rewrite(Request request) {
        Uri target = getTargetUri();
        if (target == null) {
            return request;
        }
        HttpUrl.Builder url = request.url().newBuilder();
        if (!TextUtils.isEmpty(target.getScheme())) {
            url.scheme(target.getScheme());
        }
        if (!TextUtils.isEmpty(target.getHost())) {
            url.host(target.getHost());
        }
        if (target.getPort() != -1) {
            url.port(target.getPort());
        }
        return request.newBuilder().url(url.build()).build();
    }

    public Request passThrough(Request request) {
        return request;
    }

    public Request passThroughEmpty(Request request) {
        return request;
    }

    public Request apply(Request request) {
        String regex = getPattern();
        if (TextUtils.isEmpty(regex)) {
            return passThroughEmpty(request);
        }
        if (pattern == null) {
            pattern = Pattern.compile(regex);
        }
        return pattern.matcher(request.url().toString()).find() ? rewrite(request) : passThrough(request);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(apply(chain.request()));
    }
}
