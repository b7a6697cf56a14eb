/*
 * Builds, without sending, three POST requests for the fingerprint service (close, open and
 * status), each parsed into FingerprintResult by ResponseParser. Each method first collects the
 * parameters it sends into a map, signs that map through InfoHolder.signWithParams together with
 * the authcookie value, and adds the result as sign. Timeout settings come from RequestConfig
 * through applyTimeouts.
 */
package app.fingerprint;

import java.util.HashMap;
import java.util.Map;

import app.network.RequestConfig;
import app.network.ResponseParser;
import bean.FingerprintResult;
import network.HttpRequest;
import passport.fingerprint.InfoHolder;

public class FingerprintRequests extends RequestConfig {

    public static HttpRequest<FingerprintResult> fingerprintCloseRequest() {
        // The map has to list exactly the parameters added below, other than sign. A parameter
        // added to the request but not to the map is left out of the signature.
        Map<String, String> m = new HashMap<>();
        m.put("authcookie", InfoHolder.getUserAgent());
        m.put("qyid", InfoHolder.getOsVersion());
        m.put("version", InfoHolder.getVersion());
        m.put("platform", InfoHolder.getChannel());
        m.put("client_version", InfoHolder.getBizId());
        // For close, the signed map holds five entries: authcookie, qyid, version, platform and
        // client_version. sign is added last and is not part of it.
        return applyTimeouts(new HttpRequest.RequestBuilder<FingerprintResult>())
                .url("https://wallet.example/security/fingerprint/close")
                .addParam("authcookie", InfoHolder.getUserAgent())
                .addParam("qyid", InfoHolder.getOsVersion())
                .addParam("version", InfoHolder.getVersion())
                .addParam("platform", InfoHolder.getChannel())
                .addParam("client_version", InfoHolder.getBizId())
                .addParam("sign", InfoHolder.signWithParams(m, InfoHolder.getUserAgent()))
                .responseClass(FingerprintResult.class)
                .parser(new ResponseParser())
                .method(HttpRequest.HttpMethod2.POST)
                .build();
    }

    public static HttpRequest<FingerprintResult> fingerprintOpenRequest() {
        Map<String, String> m = new HashMap<>();
        m.put("authcookie", InfoHolder.getUserAgent());
        m.put("qyid", InfoHolder.getOsVersion());
        m.put("version", InfoHolder.getVersion());
        // Open is the only request that also sends phone_platform, as a fixed value, and the map
        // carries it too, so the signature covers six parameters.
        m.put("phone_platform", "2");
        m.put("platform", InfoHolder.getChannel());
        m.put("client_version", InfoHolder.getBizId());

        return applyTimeouts(new HttpRequest.RequestBuilder<FingerprintResult>())
                .url("https://wallet.example/security/fingerprint/open")
                .addParam("authcookie", InfoHolder.getUserAgent())
                .addParam("qyid", InfoHolder.getOsVersion())
                .addParam("version", InfoHolder.getVersion())
                .addParam("phone_platform", "2")
                .addParam("platform", InfoHolder.getChannel())
                .addParam("client_version", InfoHolder.getBizId())
                .addParam("sign", InfoHolder.signWithParams(m, InfoHolder.getUserAgent()))
                .responseClass(FingerprintResult.class)
                .parser(new ResponseParser())
                .method(HttpRequest.HttpMethod2.POST)
                .build();
    }

    public static HttpRequest<FingerprintResult> fingerprintStatusRequest(String authType) {
        Map<String, String> m = new HashMap<>();
        m.put("authcookie", InfoHolder.getUserAgent());
        m.put("qyid", InfoHolder.getOsVersion());
        m.put("version", InfoHolder.getVersion());
        m.put("platform", InfoHolder.getChannel());
        m.put("client_version", InfoHolder.getBizId());
        // Status adds ptid, dfp, agenttype and the caller's authType to both the map and the
        // request, so the signature covers nine parameters.
        m.put("ptid", InfoHolder.getDeviceModel());
        m.put("dfp", InfoHolder.getSessionToken());
        m.put("agenttype", InfoHolder.getAppId());
        m.put("authType", authType);

        return applyTimeouts(new HttpRequest.RequestBuilder<FingerprintResult>())
                .url("https://wallet.example/security/fingerprint/status")
                .addParam("authcookie", InfoHolder.getUserAgent())
                .addParam("qyid", InfoHolder.getOsVersion())
                .addParam("version", InfoHolder.getVersion())
                .addParam("platform", InfoHolder.getChannel())
                .addParam("client_version", InfoHolder.getBizId())
                .addParam("ptid", InfoHolder.getDeviceModel())
                .addParam("dfp", InfoHolder.getSessionToken())
                .addParam("agenttype", InfoHolder.getAppId())
                .addParam("authType", authType)
                .addParam("sign", InfoHolder.signWithParams(m, InfoHolder.getUserAgent()))
                .responseClass(FingerprintResult.class)
                .parser(new ResponseParser())
                .method(HttpRequest.HttpMethod2.POST)
                .build();
    }
}
