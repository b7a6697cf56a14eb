/*
 * Holds process-wide static settings for a keep-alive endpoint and for sending requests through a
 * gateway host. buildKeepAliveUrl and buildGatewayUrl both combine the shared scheme and host
 * fields, so a setHost call changes every URL built after it. sendKeepAlive builds a gateway
 * request to the keep-alive URL, and isKeepAliveRequest recognises such a request by its host or
 * gateway flag and its path.
 */
package app.net.config;

import android.text.TextUtils;

import dnspolicy.DnsPolicy;

import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;

public class KeepAliveConfig {
    /**
     * Defaults to false, so sendKeepAlive does nothing until this is set.
     */
    public static boolean enabled;
    public static String host = "api.service.example";
    public static String scheme = "https";
    public static int intervalSeconds;
    public static int timeoutSeconds;
    public static int retryCount;
    public static int maxRetries;
    public static int failureCount;

    public static String buildKeepAliveUrl() {
        return scheme + "://" + host + "/keepalive";
    }

    public static String buildGatewayUrl(Request request) {
        String path = request.getUrl();
        if (path.startsWith("http://")) {
            path = path.substring("http://".length());
        } else if (path.startsWith("https://")) {
            path = path.substring("https://".length());
        }
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(scheme).append("://");
        // A non-empty per-request forced host overrides the shared host field.
        if (!TextUtils.isEmpty(request.getForceGatewayHost())) {
            urlBuilder.append(request.getForceGatewayHost());
        } else {
            urlBuilder.append(host);
        }
        urlBuilder.append("/").append("3f4").append("/")
                .append(path);

        return urlBuilder.toString();
    }

    public static void sendKeepAlive(IHttpCallback callback, DnsPolicy dnsPolicy) {
        // When disabled, the method returns without sending anything or invoking the callback.
        if (!enabled) { return; }
        Request<String> request = new Request.Builder<String>()
                .url(buildKeepAliveUrl())
                .sendByGateway(true)
                .setDnsPolicy(dnsPolicy)
                .retryOnSslError(false)
                .compressGet(false)
                .disableAutoAddParams()
                .build(String.class);
        request.sendRequest(callback);
    }

    public static void setHost(String host) {
        // Null or empty input is ignored, so the previous host stays in effect.
        if (!TextUtils.isEmpty(host)) {
            KeepAliveConfig.host = host;
        }
    }

    public static String getHost() {
        return host;
    }

    public static boolean isKeepAliveRequest(Request request) {
        // The path test matches the "/keepalive" suffix that buildKeepAliveUrl produces, and
        // either a gateway send or a host equal to the current host is enough.
        return (request.isSendByGateway() || request.getHost().equals(getHost()))
                && request.getUri().getPath().equals("/keepalive");
    }
}
