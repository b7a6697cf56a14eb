package app.http;

/**
 * A form POST of the simple HTTP module: the params go in the body, then the config and the
 * headers are applied as for a GET (ParameterizedRequest).
 */
public abstract class PostRequest<T> extends AbstractRequest<T> {

    @Override
    public HttpRequest build() {
        HttpRequest request = HttpRequest.post(url, params, enabled);
        config.apply(request);
        if (headers != null) {
            request.addHeaders(headers);
        }
        return request;
    }

    /**
     * The POST that RequestManager.post sends; its answer is the body text. The pay channel,
     * when one is given, goes with the form as "channel".
     */
    public static class ChargeRequest extends PostRequest<String> {
        public String channel = "";

        public ChargeRequest withChannel(String payType) {
            channel = payType == null ? "" : payType;
            return this;
        }

        @Override
        public HttpRequest build() {
            if (!channel.isEmpty()) {
                java.util.Map<String, String> form = params == null ? new java.util.HashMap<String, String>() : new java.util.HashMap<>(params);
                form.put("channel", channel);
                params = form;
            }
            return super.build();
        }

        @Override
        public void onResponse(HttpRequest httpRequest) {
            result = httpRequest.getBody();
        }
    }
}
