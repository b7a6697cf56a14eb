/*
 * Turns a passport HttpRequest into a request on the network layer's builder, sends it, and routes
 * the result back to the request's callback. dispatch starts sendRequest with no ip. sendRequest
 * sets the method, url, caching, timeouts, headers and body, and moves the qd_sf signature into a
 * pass-sign header. The response is parsed as JSON, logged and checked for a non-success code
 * before the request's own parser runs. A failure or a null parsed result is reported to the
 * passport module and then either passed to onFailed or sent again through a backup IP. Logs and
 * abnormal-response pingbacks leave as PassportExBean messages to the passport module.
 */
package passport.http;

import android.net.Uri;
import android.os.Bundle;

import com.iqiyi.passportsdk.model.PassportExBean;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.module.icommunication.ModuleManager;

import app.callback4.AbstractHttpCallback;
import app.callback4.HttpDispatcher;
import app.callback4.HttpRequest;
import app.net2.AppConfig;
import app.trace.PerfTraceManager;
import app.util7.AccountSettings;
import app.util7.ExceptionLogger;
import app.util7.LogUtil2;
import app.util7.StringUtils2;
import network.HttpCallback;
import network.PerformanceListener;
import network.StringBody;
import network.RetryPolicy;
import parser.ResponseParser;
import multipart.MultipartData;

/**
 * Sends HttpRequest objects through network.HttpRequest.Builder. If the first attempt fails, it may resend
 * once through a backup IP taken from AccountSettings.
 */
public class PassportHttpProxy implements HttpDispatcher {
    // An encrypted payload replaces the body; a qd_sf value becomes the pass-sign header
    public final <T> void addEncryptedParams(HttpRequest request, network.HttpRequest.Builder<T> requestBuilder) {
        // Does nothing when the request has no params map. encrypt_str becomes the body: it is
        // sent as JSON only when the content type is exactly application/json, and as form text
        // otherwise. It is then removed so it is not also sent as a parameter. This runs after the
        // file and raw-body steps in sendRequest, so an encrypted body replaces any body set
        // there.
        if (request.getParams() != null) {
            Map<String, String> params = request.getParams();
            String encry_str = params.get("encrypt_str");
            if (!StringUtils2.isEmpty(encry_str)) {
                String contentType = request.getContentType();
                StringBody requestBody = new StringBody(encry_str, "application/x-www-form-urlencoded", StringBody.Type.STRING_BODY);
                if (!StringUtils2.isEmpty(contentType) && "application/json".equals(contentType)) {
                    requestBody = new StringBody(encry_str, "application/json", StringBody.Type.JSON_BODY);
                }
                // Writing the body, and below it the header, back onto request lets a backup-IP
                // resend of the same request pick them up through the raw-body step and
                // addHeaders.
                request.setBody(encry_str);
                requestBuilder.setBody(requestBody);
                params.remove("encrypt_str");
            }
            String sign = params.get("qd_sf");
            if (!StringUtils2.isEmpty(sign)) {
                // The header map is copied before pass-sign is added. The header also goes
                // straight to the builder, because addHeaders has already run by the time this
                // method is called.
                Map mHead = request.getHeaders() != null ? new HashMap(request.getHeaders()) : new HashMap();
                mHead.put("pass-sign", sign);
                request.setHeaders(mHead);
                requestBuilder.addHeader("pass-sign", sign);
                params.remove("qd_sf");
            }
            // Every entry left after the two removals is passed on as a request parameter.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                requestBuilder.addParam(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Builds a multipart body from getBodyParams. File values become file parts named by the
     * file's own name, other non-null values become text parts via toString, and null values are
     * dropped. This runs before the raw-body and encrypted steps, which replace this body if they
     * also set one.
     */
    public final <T> void addFileParams(HttpRequest mRequest, network.HttpRequest.Builder<T> builder) {
        if (mRequest.getBodyParams() != null) {
            Map<String, Object> params = mRequest.getBodyParams();
            MultipartData mFilePost = new MultipartData();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    File file;
                    if (entry.getValue() instanceof File) {
                        file = (File) entry.getValue();
                        mFilePost.addFile(entry.getKey(), file.getName(), file);
                    } else {
                        mFilePost.addParam(entry.getKey(), entry.getValue().toString());
                    }
                }
            }
            StringBody requestBody = new StringBody(mFilePost, "application/x-www-form-urlencoded", StringBody.Type.POST_FILE_BODY);
            builder.setBody(requestBody);
        }
    }

    /**
     * Copies each header as is; a null header map adds nothing.
     */
    public final <T> void addHeaders(HttpRequest<?> mRequest, network.HttpRequest.Builder<T> builder) {
        if (mRequest.getHeaders() != null) {
            for (Map.Entry<String, String> entry : mRequest.getHeaders().entrySet()) {
                builder.addHeader(entry.getKey(),
                        entry.getValue());
            }
        }
    }

    /**
     * dispatch passes a null ip and the resend passes a non-empty backup ip, so this policy is set
     * only on the backup-IP attempt.
     */
    public final <T> void setRetryPolicy(String ip, network.HttpRequest.Builder<T> builder) {
        if (!StringUtils2.isEmpty(ip)) {
            builder.setRetryPolicy(new RetryPolicy() {
            });
        }
    }

    public final <T> void sendRequest(final HttpRequest request, final String ip) {
        ResponseParser parser = new ResponseParser<T>() {
            @Override
            public T parse(String json, String charset) {
                JSONObject jsonObj = null;
                // Malformed JSON is logged and replaced by an empty object, so the request's
                // parser still runs. That empty object has no code, optString gives "" for it, and
                // reportBadResponseCode therefore files a pingback.
                try {
                    jsonObj = new JSONObject(json);
                } catch (JSONException e) {
                    ExceptionLogger.log(e);
                    jsonObj = new JSONObject();
                }
                return parseObject(jsonObj);
            }

            // Logs the request with its response, reports a non-success code, then returns
            // whatever the request's own parser builds. A null from that parser reaches onResponse
            // as null and is treated there as an error.
            public final T parseObject(JSONObject jsonObj) {
                logResponseOk(request.toString(), jsonObj);
                LogUtil2.log("PBHttpProxy", "response msg is : " + jsonObj);
                reportBadResponseCode(jsonObj, request.getUrl());
                return (T) request.getResponseParser().parse(jsonObj);
            }
        };
        network.HttpRequest.Builder builder = new network.HttpRequest.Builder<T>() {
        };
        if (PerfTraceManager.traceEnabled) {
            builder.setPerformanceListener(new PerformanceListener() {
            });
        }
        // The signature is moved out before the host rewrite. request.getUrl() itself is not
        // changed, so a resend strips the signature again from the same url.
        String realUrl = stripSignFromUrl(request, builder, request.getUrl());
        // The passport's host and the avatar upload's lie on the app's server setting, as the app's other servers do.
        if (realUrl != null) {
            realUrl = realUrl.replaceFirst("^https?://(passport|avatar-upload)\\.example(?=[/?]|$)", AppConfig.server());
        }
        // Method code 1 means POST and anything else means GET. The executor hands the answer to
        // the sending thread's looper, or to the main thread (app.http4.HttpRequestExecutor).
        builder.method(request.getMethod() == 1 ? network.HttpRequest.Method.POST : network.HttpRequest.Method.GET).url(realUrl).setCallbackOnWorkThread(true).setParser(parser);
        if (request.isCached()) {
            builder.enableCache();
        }
        // Automatic network-layer params are enabled only for non-POST requests, and security and
        // trace params are switched off here.
        builder.setAutoAddParams(!request.isPost());
        builder.setAutoAddSecurityParams(false);
        builder.setAutoAddTraceParams(false);
        // Retry count and timeout are applied only when positive, so 0 keeps the builder's
        // defaults; a single timeout value serves connect, read and write.
        if (request.getRetryCount() > 0) {
            builder.setMaxRetry(request.getRetryCount());
        }
        if (request.getTimeout() > 0) {
            builder.setConnectTimeout(request.getTimeout());
            builder.setReadTimeout(request.getTimeout());
            builder.setWriteTimeout(request.getTimeout());
        }
        // Order matters for the body: file params, then the raw body, then the encrypted payload,
        // and each setBody replaces the one before it. Headers are added before
        // addEncryptedParams, which is why that method sets its pass-sign on the builder directly.
        addFileParams(request, builder);
        addHeaders(request, builder);
        if (!StringUtils2.isEmpty(request.getBody())) {
            if ("application/json".equals(request.getContentType())) {
                builder.setBody(new StringBody(request.getBody(), "application/json", StringBody.Type.JSON_BODY));
            } else {
                builder.setBody(new StringBody(request.getBody(), "application/x-www-form-urlencoded", StringBody.Type.STRING_BODY));
            }
        }
        addEncryptedParams(request, builder);
        setRetryPolicy(ip, builder);
        LogUtil2.log("PBHttpProxy", "url is : " + request.getUrl());
        builder.build().sendRequest(new HttpCallback<T>() {
            @Override
            public void onErrorResponse(Exception e) {
                // The failure is reported before any resend is decided, so each failed attempt
                // leaves its own report.
                reportResponseError(request.getUrl(), e);
                // Only the first attempt may be retried through the backup IP
                if (!StringUtils2.isEmpty(ip) || !AccountSettings.isIpRetryEnabled()) {
                    if (request.getCallback() != null) {
                        request.getCallback().onFailed(e);
                    }
                    logResponseError(request.toString(), e);
                    return;
                }
                // Without a configured backup ip, the failure goes to the callback just as on the
                // path above.
                String backupIp = AccountSettings.getRetryIp();
                if (StringUtils2.isEmpty(backupIp)) {
                    if (request.getCallback() != null) {
                        request.getCallback().onFailed(e);
                    }
                    logResponseError(request.toString(), e);
                    return;
                }
                LogUtil2.log("PBHttpProxy", String.format("retry ip is %1$s and url is %2$s", new Object[]{backupIp, request.getUrl()}));
                // Setting the retry count to 0 keeps the backup attempt from calling setMaxRetry.
                // Passing backupIp makes that attempt's own failure final.
                request.setRetryCount(0);
                sendRequest(request, backupIp);
            }

            @Override
            public void onResponse(T t, Map<String, List<String>> headers) {
                // A missing callback ends here silently. AbstractHttpCallback subclasses also
                // receive the response headers; other callbacks get only the value.
                if (t != null) {
                    if (request.getCallback() == null) {
                        return;
                    }
                    if (request.getCallback() instanceof AbstractHttpCallback) {
                        ((AbstractHttpCallback) request.getCallback()).onSuccessWithHeaders(t, headers);
                    } else {
                        request.getCallback().onSuccess(t);
                    }
                } else {
                    // A null parse result is handled as an error with no exception. It is reported
                    // with an empty code and message, reaches onFailed as null, and may also
                    // trigger the backup-IP resend.
                    onErrorResponse(null);
                }
            }
        });
    }

    // Moves the qd_sf signature of a GET url into the pass-sign header
    public final <T> String stripSignFromUrl(HttpRequest mRequest, network.HttpRequest.Builder<T> builder, String url) {
        // Only GET requests (code 0) to hosts other than the pingback host are touched. The url is
        // cut at the last &qd_sf=, dropping it and anything after it; for example,
        // ".../x?a=1&qd_sf=abc" becomes ".../x?a=1". If qd_sf is the first parameter, written
        // ?qd_sf=, the header is still added but the url keeps the value.
        if (!StringUtils2.isEmpty(url) && mRequest.getMethod() == 0) {
            Uri uri = Uri.parse(url);
            if (!"msg.pingback.example".equals(uri.getHost())) {
                String sign = uri.getQueryParameter("qd_sf");
                if (!StringUtils2.isEmpty(sign)) {
                    builder.addHeader("pass-sign", sign);
                    int index = url.lastIndexOf("&qd_sf=");
                    if (index >= 0) {
                        url = url.substring(0, index);
                    }
                }
            }
        }
        return url;
    }

    /**
     * Packs the fields into a Bundle under the keys uri, fc, sc, ec and emsg. The bundle goes to
     * the passport module in a PassportExBean obtained with 316; callers pass empty strings for
     * fields they do not use.
     */
    public final void sendAbnormalPingback(String url, String httpcode, String scode, String ecode, String errorMsg) {
        PassportExBean passportExBean = PassportExBean.obtain(316);
        passportExBean.bundle = new Bundle();
        passportExBean.bundle.putString("uri", url);
        passportExBean.bundle.putString("fc", httpcode);
        passportExBean.bundle.putString("sc", scode);
        passportExBean.bundle.putString("ec", ecode);
        passportExBean.bundle.putString("emsg", errorMsg);
        ModuleManager.getInstance().getPassportModule().sendDataToModule(passportExBean);
    }

    /**
     * Uses the same channel as sendAbnormalPingback, with a 315 bean carrying the text under the
     * key log.
     */
    public final void sendLog(String detail) {
        PassportExBean passportExBean = PassportExBean.obtain(315);
        passportExBean.bundle = new Bundle();
        passportExBean.bundle.putString("log", detail);
        ModuleManager.getInstance().getPassportModule().sendDataToModule(passportExBean);
    }

    /**
     * Failures on the pingback host are not reported. An empty url is logged and still reported,
     * with a note prefixed to the message. The exception's message goes in sc and its toString in
     * emsg; a null exception, as from a null parse result, leaves both empty.
     */
    public final void reportResponseError(String mUrl, Exception error) {
        String rOd;
        if (StringUtils2.isEmpty(mUrl)) {
            LogUtil2.log("PBHttpProxy", "response error, passport response url is null");
        } else if (mUrl.contains("msg.pingback.example")) {
            return;
        }
        LogUtil2.log("abnormalPingback", "onErrorResponse");
        String code = "";
        String msg = "";
        if (error != null) {
            code = error.getMessage();
            msg = error.toString();
        }
        if (StringUtils2.isEmpty(mUrl)) {
            rOd = "passport response url is null, response erros msg is : " + msg;
        } else {
            rOd = msg;
        }
        sendAbnormalPingback(mUrl, "", code, "", rOd);
    }

    /**
     * Skips the pingback host and null responses. Any code other than A00000, including a missing
     * one, is filed with sc set to 200 and the server's code and msg placed in ec and emsg.
     */
    public final void reportBadResponseCode(JSONObject rOb, String mUrl) {
        if (StringUtils2.isEmpty(mUrl)) {
            LogUtil2.log("PBHttpProxy", "request error, passport request url is null");
        } else if (mUrl.contains("msg.pingback.example")) {
            return;
        }
        if (rOb != null && !"A00000".equals(rOb.optString("code"))) {
            LogUtil2.log("abnormalPingback", "code is not A00000");
            String errorCode = rOb.optString("code");
            String msg = rOb.optString("msg");
            if (StringUtils2.isEmpty(mUrl)) {
                msg = "passport request url is null, request error msg is : " + msg;
            }
            sendAbnormalPingback(mUrl, "", "200", errorCode, msg);
        }
    }

    /**
     * Appends a platform line separator (%n), then r_ok= followed by the response JSON, or err
     * when the response is null.
     */
    public final void logResponseOk(String request, JSONObject ok) {
        sendLog(new StringBuilder(request).append(String.format("%nr_ok= %s", new Object[]{ok != null ? ok.toString() : "err"})).toString());
    }

    /**
     * The extra local log line fires only when the exception text contains SSL or ssl; mixed case
     * such as Ssl does not match. The error text follows r_err= on a new line, or onErrorResponse
     * when the exception is null.
     */
    public final void logResponseError(String request, Exception error) {
        if (error != null && (error.toString().contains("SSL") || error.toString().contains("ssl"))) {
            LogUtil2.log("PBHttpProxy", "网络异常");
        }
        sendLog(new StringBuilder(request).append(String.format("%nr_err= %s", new Object[]{error != null ? error.toString() : "onErrorResponse"})).toString());
    }

    /**
     * Entry point for each request. The null ip lets onErrorResponse consider a backup-IP resend,
     * and it skips setRetryPolicy.
     */
    @Override
    public <T> void dispatch(HttpRequest request) {
        sendRequest(request, null);
    }
}
