/*
 * OkHttp interceptor that peeks at each response body without consuming it: text bodies, gzip ones
 * after decompression, are logged with the URL and trace id, then parsed as JSON, and their data
 * object can trigger an alert through AlertManager or an action handler. The response itself is
 * returned unchanged, and any parse failure is swallowed.
 */
package app.net2;

import com.google.gson.Gson;
import com.iqiyi.ishow.beans.CommonActionType;
import com.iqiyi.ishow.beans.CommonAlertAction;
import com.iqiyi.ishow.utils.StringUtils;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;

import app.alert.AlertManager;
import app.log10.Logger2;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

import org.json.JSONObject;

public class ResponseAlertInterceptor implements Interceptor {

    public final static Charset utf8Charset = Charset.forName("UTF-8");

    /**
     * Returns true if the body in question probably contains human readable text. Uses a small sample
     * of code points to detect unicode control characters commonly used in binary file signatures.
     */
    public static boolean isPrintableText(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // Checks at most 16 code points from the first 64 bytes; a control character other
            // than whitespace means binary, so a body starting with a zero byte is rejected while
            // one starting with a newline passes.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    /**
     * True only when a Content-Encoding other than identity or gzip is set; a missing header gives
     * false. Such bodies are passed through uninspected.
     */
    public static boolean hasContentEncoding(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null &&
                !contentEncoding.equalsIgnoreCase("identity") &&
                !contentEncoding.equalsIgnoreCase("gzip");
    }

    @Override public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = null;
        try {
            response =  chain.proceed(request);
        } catch(Exception e){
            throw e;
        }

        Headers responseHeaders = response.headers();
        ResponseBody responseBody = response.body();
        // May be -1 when the length is unknown; only a length of exactly 0 skips the logging
        // below, so unknown lengths are still inspected.
        long contentLength = responseBody.contentLength();

        if (!HttpHeaders.hasBody(response)) {
            
        } else if (hasContentEncoding(response.headers())) {
            // uncommon body encodings
        } else {
            BufferedSource buffer = responseBody.source();
            Buffer rawBuffer = null;
            // Loads the whole body into the source's own buffer without consuming it, so the
            // downstream reader still gets every byte; everything below reads copies or clones of
            // it.
            buffer.request(Long.MAX_VALUE); // Buffer the entire body.
            rawBuffer = buffer.buffer();

            Buffer sourceBuffer = rawBuffer;
            if ("gzip".equalsIgnoreCase(responseHeaders.get("Content-Encoding"))) {
                GzipSource gzippedResponseBody = null;
                try {
                    // Decompresses from a clone so the raw gzip bytes stay in place for the
                    // caller; the finally closes the gzip source even if inflating fails.
                    gzippedResponseBody = new GzipSource(rawBuffer.clone());
                    sourceBuffer = new Buffer();
                    sourceBuffer.writeAll(gzippedResponseBody);
                } finally {
                    if (gzippedResponseBody != null) {
                        gzippedResponseBody.close();
                    }
                }
            }


            Charset charset = utf8Charset;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                // A charset declared in Content-Type wins; otherwise UTF-8 is used.
                charset = contentType.charset(utf8Charset);
            }

            if (!isPrintableText(sourceBuffer)) {
                // binary body: nothing to inspect
            } else if (contentLength != 0) {
                String foo = sourceBuffer.clone().readString(charset);
                // Log Data
                try{
                    // The trace id part reads null when the response has no X-B3-TraceId header.
                    Logger2.logInfo("QXRouteInterceptor", (request != null ? "url:" + request.url() + "| traceId:" + response.header("X-B3-TraceId"): "") + "|data:" + foo);
                    JSONObject json = new JSONObject(foo);
                    // getJSONObject and getString throw when data is missing or not an object, or
                    // msg or code is missing, which ends the inspection in the empty catch below.
                    JSONObject jsonObject = json.getJSONObject("data");
                    String msg = json.getString("msg");
                    String jsonValue = json.getString("code");

                    if(jsonObject != null) {
                        // optString yields an empty string when the key is absent, so the blank
                        // checks skip these branches.
                        String alertActions = jsonObject.optString("alertActions");
                        if (!StringUtils.isBlank(alertActions)) {
                            Logger2.logInfo("QXRouteInterceptor", foo);
                            Gson gson = new Gson();
                            // The whole data object is mapped to CommonAlertAction and given the
                            // top-level msg; the alert is not shown when code equals E00013.
                            CommonAlertAction alertAction = gson.fromJson(jsonObject.toString(),CommonAlertAction.class);
                            if(alertAction != null) {
                                alertAction.msg = msg;
                                if (!"E00013".equals(jsonValue)) {
                                    AlertManager.showAlertAction(alertAction);
                                }
                            }
                        }
                        final String actionType = jsonObject.optString("action_type");

                        if(!StringUtils.isBlank(actionType)) {
                            Gson gson = new Gson();
                            // action_type holds JSON text that is parsed again into
                            // CommonActionType; it is handled only while AlertManager has a
                            // current context.
                            CommonActionType actionTypeBean = gson.fromJson(actionType,CommonActionType.class);
                            if (actionTypeBean != null && AlertManager.getCurrentContext() != null) {
                                AlertManager.handleAction(AlertManager.getCurrentContext(), actionTypeBean.getActionString());
                            }
                        }
                    }
                }catch(Exception ex){

                }
            }
        }

        // The original response goes back untouched; its body is still fully readable because only
        // copies were consumed.
        return response;
    }
}
