package sign;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs passport requests: the signature is the MD5 hex of the request's params as "k=v" pairs
 * joined by '&' in key order, sent as the last param qd_sf (passport.http.PassportHttpProxy moves
 * it into the pass-sign header).
 */
public class PhoneEncoder {

    public static final String SIGN_KEY = "qd_sf";

    /**
     * Appends "&qd_sf=" and the signature of the url's query, so it stays the last param.
     */
    public static String signUrl(String url) {
        if (url == null) {
            return null;
        }
        int start = url.indexOf('?');
        String query = start < 0 ? url : url.substring(start + 1); // a POST body has no '?'
        Map<String, String> params = new TreeMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String sign = sign(params);
        return url + (url.endsWith("&") || url.endsWith("?") ? "" : "&") + SIGN_KEY + "=" + sign;
    }

    /**
     * Puts the signature of the map's other params into it under qd_sf.
     */
    public static void signParams(Map<String, String> params) {
        params.put(SIGN_KEY, sign(new TreeMap<>(params)));
    }

    public static void signSortedParams(TreeMap<String, String> params) {
        params.put(SIGN_KEY, sign(params));
    }

    public static String sign(Map<String, String> sortedParams) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
            if (SIGN_KEY.equals(entry.getKey())) {
                continue;
            }
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
