/*
 * Builds a replacement OkHttp request from the edits a request modifier leaves in a RequestInfo.
 * It applies a new URL or query parameters, then re-encodes the POST body, then overrides headers
 * and finally sets the body length. Any part the modifier leaves empty is kept from the original
 * through newBuilder.
 */
package app.net.config;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestRewriter {
    public static Request rewriteRequest(Request request, org.velreren.net.Request qyrequest) {
        // The start time is recorded only in debug mode, which is also the only case where the
        // elapsed time is logged.
        long startTime = 0;
        if (org.velreren.net.NetLog.isDebug) {
            startTime = System.currentTimeMillis();
        }

        RequestInfo requestInfo = new RequestInfo(request, qyrequest);

        // The query, body and header maps are read only after this call. The returned string is
        // compared exactly with the original URL.
        String newUrl = qyrequest.getRequestModifier().a(requestInfo);

        okhttp3.Request.Builder okBuilder = request.newBuilder();

        // Stays -1 unless the body is re-encoded, and in that case no Content-length header is
        // added.
        int bodyLength = -1;

        Map<String, String> query = requestInfo.getQueryParams();
        if (query != null && query.size() > 0) {
            HttpUrl.Builder urlBuilder;
            // An unchanged URL reuses the original parsed HttpUrl, while a changed one is parsed
            // from the modifier's string before the query edits are applied.
            if (newUrl.equals(requestInfo.getUrl())) {
                urlBuilder = request.url().newBuilder();
            } else {
                urlBuilder = HttpUrl.parse(newUrl).newBuilder();
            }
            for (String key : query.keySet()) {
                // setQueryParameter replaces every existing value of that name; ?a=1&a=2 with a=3
                // gives ?a=3.
                urlBuilder.setQueryParameter(key, query.get(key));
            }
            okBuilder.url(urlBuilder.build());
        } else {
            // Because the comparison is exact, a URL that differs only in letter case is
            // applied.
            if (!newUrl.equals(requestInfo.getUrl())) {
                okBuilder.url(newUrl);
            }
        }

        // The body is rebuilt only for POST with a non-empty body map, and other methods keep
        // their original body.
        if (request.method().equals("POST")) {
            Map<String, String> body = requestInfo.getBodyParams();

            if (body != null && body.size() > 0) {
                Map<String, String> originBody = requestInfo.getPostParams();
                // Original params fill only the keys the modifier left out, so its values win.
                // Original {a=1,b=2} with body {b=5} becomes {b=5,a=1}. The body map is modified
                // in place.
                for (String key : originBody.keySet()) {
                    if (!body.containsKey(key)) {
                        body.put(key, originBody.get(key));
                    }
                }
                // Encoding uses the request's own charset and content type, so only the parameter
                // values change.
                byte[] encodeParams = qyrequest.encodeParameters(body,
                        qyrequest.getParamsEncoding());
                bodyLength = encodeParams.length;
                RequestBody requestBody = RequestBody.create(
                        MediaType.parse(qyrequest.getBodyContentType()),
                        encodeParams);
                okBuilder.post(requestBody);
            }
        }

        Map<String, String> headers = requestInfo.getHeaders();
        if (headers != null && headers.size() > 0) {
            for (String key : headers.keySet()) {
                // header() replaces any existing values of the same name rather than appending.
                okBuilder.header(key, headers.get(key));
            }
        }

        if (bodyLength >= 0) {
            // The byte count of the encoded parameters, for example 7 for "a=1&b=5".
            okBuilder.header("Content-length", String.valueOf(bodyLength));
        }
        Request newRequest = okBuilder.build();
        if (org.velreren.net.NetLog.isDebug) {
            org.velreren.net.NetLog.debug("generateNewRequest cost time: " + (System.currentTimeMillis() - startTime));
        }
        return newRequest;
    }
}
