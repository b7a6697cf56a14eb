package app.net2;

import okhttp3.Request;

/**
 * Moves the requests that match its pattern (the server's https white list) to https.
 */
public abstract class SchemeRewriter extends TargetUriRewriter {
    @Override
    public Request rewrite(Request request) {
        return request.newBuilder().url(request.url().newBuilder().scheme("https").build()).build();
    }
}
