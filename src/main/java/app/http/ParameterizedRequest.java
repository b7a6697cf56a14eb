/*
 * Creates an HttpRequest from url, params and enabled, applies the configurer, and adds headers
 * when they are set. It then passes the request through customize, which subclasses can override.
 * StringRequest stores the response body as its result.
 */
package app.http;

import java.util.Map;

public abstract class ParameterizedRequest<T> extends AbstractRequest<T> {

    public static class StringRequest extends ParameterizedRequest<String> {
        @Override
        public void onResponse(HttpRequest httpRequest) {
            result = httpRequest.getBody();
        }
    }

    @Override
    public HttpRequest build() {
        HttpRequest request = HttpRequest.create(url, params, enabled);
        // config is used without a null check, so it must be set before build runs; every
        // RequestManager factory sets it.
        config.apply(request);
        if (headers != null) {
            request.addHeaders(headers);
        }
        return customize(request);
    }

    public HttpRequest customize(HttpRequest httpRequest) {
        return httpRequest;
    }
}
