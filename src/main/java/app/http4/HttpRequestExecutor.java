/*
 * Turns HttpRequest objects into OkHttp calls and turns the responses into typed HttpResponse
 * results. execute blocks the calling thread and returns the result. enqueue stores the Call on
 * the request so cancel can reach it, then hands OkHttp a callback that parses the response and
 * passes it to deliverResponse. Both paths share buildRequest, which chooses query-string or body
 * encoding by method, and parseResponse, which chooses a decoding by the requested response class.
 * Sync requests are delivered inline, others go to the request's live Looper, and the rest go to
 * the main thread, except stream results, which are delivered inline.
 */
package app.http4;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import network.HttpExecutor;
import network.HttpRequest;
import network.HttpResponse;
import network.HttpResponseListener;
import network.ResultListener;
import network.ResultParser;
import network.StringBody;

import multipart.MultipartData;

import parser.ResponseParser;

public class HttpRequestExecutor implements HttpExecutor {

    /**
     * Every request gets a fresh Call from this shared client through newCall.
     */
    public OkHttpClient client;
    public final Executor mainExecutor;

    public HttpRequestExecutor(OkHttpClient client) {
        this.client = client;

        mainExecutor = new Executor() {
            @Override
            public void execute(Runnable runnable) {
                // A new Handler is made per post, and the runnable is always queued on the main
                // looper rather than run inline, even when called from the main thread.
                new Handler(Looper.getMainLooper()).post(runnable);

            }
        };

    }


    @Override
    public <T> void cancel(HttpRequest<T> httpRequest) {

        // Only enqueue stores a Call on the request, so requests sent through execute, or not yet
        // enqueued, have nothing here to cancel.
        if (httpRequest.getCall() != null && httpRequest.getCall() instanceof Call) {
            ((Call) httpRequest.getCall()).cancel();
        }


    }

    @Override
    public <T> HttpResponse<T> execute(HttpRequest<T> httpRequest) {
        Class<T> clazz = httpRequest.getResponseClass();
        Request request = buildRequest(httpRequest);

        // Unlike enqueue, this Call is never stored on the request, so cancel cannot stop a
        // synchronous request.
        Call call = client.newCall(request);

        try {
            // Blocks until the response arrives and its body has been decoded by parseResponse; an
            // IOException from the network or from reading the body becomes an error-only
            // HttpResponse instead of being thrown.
            Response response = call.execute();

            return parseResponse(httpRequest, response, clazz);
        } catch (IOException e) {
            e.printStackTrace();
            return new HttpResponse.Builder<T>().setError(e).build();
        }
    }

    @Override
    public <T> void enqueue(HttpRequest<T> httpRequest) {
        Class<T> clazz = httpRequest.getResponseClass();
        Request request = buildRequest(httpRequest);
        Call call = client.newCall(request);
        // Stored before enqueueing so that cancel can reach the call while it is still in flight.
        httpRequest.setCall(call);
        // OkHttp runs this callback on its own worker thread; deliverResponse then decides on
        // which thread the listener finally runs.
        call.enqueue(createCallback(httpRequest, httpRequest.getListener(), clazz));
    }

    /**
     * Reads the charset parameter of the exact "Content-Type" key, skipping the first ;-separated
     * part, which is the media type. Example: "application/json; charset=GBK" splits into
     * "application/json" and " charset=GBK"; the second trims and splits into charset and GBK, so
     * GBK is returned. The key and the parameter name are matched case-sensitively, so
     * "content-type" or "Charset=" fall back to the default.
     */
    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        String cs = headers.get("Content-Type");
        if (cs != null) {
            String[] parts = cs.split(";");
            for (int i = 1; i < parts.length; i++) {
                String[] p = parts[i].trim().split("=");
                if (p.length == 2 && p[0].equals("charset")) {
                    return p[1];
                }
            }
        }
        return defaultCharset;
    }

    public final <T> Callback createCallback(final HttpRequest<T> httpRequest, final HttpResponseListener listener, final Class<T> responseClass) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures and cancelled calls arrive here with no response, so the
                // listener gets onFailure.
                deliverResponse(httpRequest, null, listener, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                HttpResponse<T> httpResponse;
                try {
                    // Body reading and parsing happen here on the callback thread, before
                    // delivery. An IOException while reading is reported as a failure, while
                    // parser exceptions are kept inside the HttpResponse error.
                    httpResponse = parseResponse(httpRequest, response, responseClass);
                } catch (IOException e) {
                    deliverResponse(httpRequest, null, listener, e);
                    return;
                }
                deliverResponse(httpRequest, httpResponse, listener, null);
            }
        };
    }

    public final String appendQueryParams(String url, Map<String, String> params) {
        if (params == null || params.size() == 0)
            return url;

        StringBuilder builder = new StringBuilder(url);

        //没有"?"时添加"?"；以"?"为结尾直接添加参数；否则需要添加"&"符号
        if (!url.contains("?")) {
            builder.append("?");
        } else if (!url.endsWith("?")) {
            builder.append("&");
        }

        for (Map.Entry<String, String> p : params.entrySet()) {
            builder.append(p.getKey());
            builder.append('=');
            builder.append(p.getValue());
            builder.append('&');
        }

        // With a non-empty map, the loop always leaves exactly one trailing '&', and this removes
        // it.
        if (builder.toString().endsWith("&")) {
            builder.deleteCharAt(builder.length() - 1);
        }

        return builder.toString();
    }

    /**
     * URL-encodes each key and value in the given charset and joins them as k=v&, keeping the
     * trailing '&'. For example, {a=1, b=x y} gives "a=1&b=x+y&". Pair order follows the map's
     * iteration order, and an unknown charset name becomes a RuntimeException.
     */
    public final byte[] encodeForm(Map<String, String> params, String charset) {
        StringBuilder buffer = new StringBuilder();
        try {
            for (Map.Entry<String, String> p : params.entrySet()) {
                buffer.append(URLEncoder.encode(p.getKey(), charset));
                buffer.append('=');
                buffer.append(URLEncoder.encode(p.getValue(), charset));
                buffer.append('&');
            }
            return buffer.toString().getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: " + charset, e);
        }
    }

    public final RequestBody buildRequestBody(HttpRequest httpRequest) {
        // Without an explicit body, only POST gets one, built from the params as UTF-8 form data.
        // Any method with a body set uses buildBody.
        if (httpRequest.getBody() == null) {
            if (httpRequest.getMethod().equals(HttpRequest.HttpMethod.POST)) {
                String mediaType = "application/x-www-form-urlencoded";
                String charSet = "UTF-8";
                return RequestBody.create(MediaType.parse(mediaType), encodeForm(httpRequest.getParams(), charSet));
            }
        } else {
            return buildBody(httpRequest.getBody());

        }

        // OkHttp's Request.Builder.method rejects a null body for methods that require one, such
        // as PUT or PATCH, so those requests need getBody set.
        return null;
    }

    public final RequestBody buildBody(StringBody body) {
        // A null result here makes buildRequest send a request without a body.
        if (body == null || body.getContent() == null)
            return null;
        RequestBody postBody = null;
        // The content is cast according to the type, so it must match: a String for STRING_BODY
        // and JSON_BODY, a byte[] for BYTE_ARRAY_BODY, a Map<String,String> for FORM_BODY, and
        // MultipartData for POST_FILE_BODY. Any other pairing throws ClassCastException.
        switch (body.getType()) {
            case STRING_BODY:
            case JSON_BODY:
                postBody = RequestBody.create(MediaType.parse(body.getMediaType()), (String) body.getContent());
                break;
            case BYTE_ARRAY_BODY:
                postBody = RequestBody.create(MediaType.parse(body.getMediaType()), (byte[]) body.getContent());
                break;
            case FORM_BODY:
                // The body's own media type is kept, but the form is always encoded in UTF-8.
                postBody = RequestBody.create(MediaType.parse(body.getMediaType()), encodeForm((Map<String, String>) body.getContent(), "UTF-8"));
                break;
            case POST_FILE_BODY:
                postBody = buildMultipartBody((MultipartData) body.getContent(), body.getMediaType());
                break;

            default:
                throw new UnsupportedOperationException();
        }
        return postBody;
    }

    /**
     * The multipart envelope is always multipart/form-data; the mediaType argument is applied to
     * each file part, not to the envelope. File parts are added before the plain form fields.
     */
    public final RequestBody buildMultipartBody(MultipartData multipartData, String mediaType) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (multipartData.getFileParts() != null) {
            for (MultipartData.MultipartPart multipartPart : multipartData.getFileParts()) {
                // In-memory bytes are used when present, even if a file is also set. A part with
                // neither is skipped without notice.
                if (multipartPart.getBytes() != null) {
                    builder.addFormDataPart(multipartPart.getName(), multipartPart.getFileName(), RequestBody.create(MediaType.parse(mediaType), multipartPart.getBytes()));

                } else if (multipartPart.getFile() != null) {
                    builder.addFormDataPart(multipartPart.getName(), multipartPart.getFileName(), RequestBody.create(MediaType.parse(mediaType), multipartPart.getFile()));

                }

            }
        }

        if (multipartData.getFormFields() != null) {
            Set<String> keys = multipartData.getFormFields().keySet();
            for (String key : keys) {
                builder.addFormDataPart(key, multipartData.getFormFields().get(key));
            }
        }


        return builder.build();

    }


    public final Request buildRequest(HttpRequest httpRequest) {
        // For a POST with an explicit body, the params are neither appended to the URL nor encoded
        // into the body.
        String url = httpRequest.getMethod().equals(HttpRequest.HttpMethod.POST) ? httpRequest.getUrl() : appendQueryParams(httpRequest.getUrl(), httpRequest.getParams());
        Request.Builder builder = new Request.Builder().url(url).
                method(httpRequest.getMethod().toString(), buildRequestBody(httpRequest));
        // header() replaces any earlier value with the same name, so each header name ends up with
        // one value.
        for (Object name : httpRequest.getHeaders().keySet()) {
            builder.header((String) name, (String) httpRequest.getHeaders().get(name));
        }
        return builder.build();
    }

    public final <T> HttpResponse<T> parseResponse(HttpRequest httpRequest, Response response, Class<T> responseClass) throws IOException {
        HttpResponse.Builder<T> responseBuilder = new HttpResponse.Builder<>();
        // contentLength is -1 when the server did not state a length.
        responseBuilder.setContentLength(response.body().contentLength()).setStatusCode(response.code()).
                setHeaders(response.headers().toMultimap()).
                setUrl(response.request().url().toString());
        // The response class chooses the decoding: byte[] reads the whole body, String and Object
        // both give the decoded text, InputStream leaves the body unread, JSONObject goes through
        // JsonParser, and any other class needs a result parser.
        if (byte[].class.equals(responseClass)) {
            responseBuilder.setResult((T) response.body().bytes());
        } else if (String.class.equals(responseClass) || Object.class.equals(responseClass)) {
            responseBuilder.setResult((T) response.body().string());
        } else if (InputStream.class.equals(responseClass)) {
            // The body is not consumed here, so the connection stays open until the caller reads
            // and closes the stream.
            responseBuilder.setResult((T) response.body().byteStream());
        } else if (JSONObject.class.equals(responseClass)) {
            // The charset is taken from the request's own headers, not from the response's; when
            // they carry no charset parameter, UTF-8 is used.
            String charSet = parseCharset(httpRequest.getHeaders(), "UTF-8");
            // JsonParser returns null for malformed JSON, so the result can be null with no error
            // set.
            responseBuilder.setResult((T) JsonParser.parse(response.body().bytes(), charSet));
        } else {
            ResultParser parser = httpRequest.getResultParser();
            String charSet = parseCharset(httpRequest.getHeaders(), "UTF-8");
            // A ResponseParser receives the body as a String, and any other parser receives the
            // raw bytes. Parser exceptions are stored as the response error, but a missing parser
            // makes this method throw UnsupportedOperationException.
            if (parser == null || !(parser instanceof ResponseParser)) {
                if (parser == null) {
                    throw new UnsupportedOperationException();
                } else {
                    try {
                        T cache = (T) parser.parse(response.body().bytes(), charSet);
                        responseBuilder.setResult(cache);
                    } catch (Exception e) {

                        responseBuilder.setError(e);
                    }
                }

            } else {
                try {
                    T cache = (T) ((ResponseParser) parser).parse(response.body().string(), charSet);
                    responseBuilder.setResult(cache);
                } catch (Exception e) {

                    responseBuilder.setError(e);
                }
            }
        }
        HttpResponse<T> httpResponse = responseBuilder.build();
        return httpResponse;
    }


    /**
     * Packs one outcome with its listener, so the same delivery can run inline or be posted to any
     * thread.
     */
    public class ResponseDelivery implements Runnable {

        public HttpResponse response;
        public HttpResponseListener callback;
        public Exception error;
        public HttpRequest request;

        public ResponseDelivery(HttpRequest request, HttpResponse response, HttpResponseListener callback, Exception error) {
            this.request = request;
            this.response = response;
            this.callback = callback;
            this.error = error;
        }

        @Override
        public void run() {


            // An error takes priority even when a response is also present. A null response
            // without an error is still reported as a failure.
            if (error != null) {
                callback.onFailure(error);
            } else if (response == null) {
                callback.onFailure(new Exception("empty response."));
            } else {
                // A ResultListener gets both the result and the response's stored error. A plain
                // listener gets only getResult and never sees that error.
                if (callback instanceof ResultListener) {
                    ((ResultListener) callback).onResult(response.getResult(), response.getError());
                } else {
                    callback.onResponse(response.getResult());
                }

            }


        }
    }

    public final void deliverResponse(HttpRequest request, HttpResponse response, HttpResponseListener callback, IOException e) {
        ResponseDelivery r = new ResponseDelivery(request, response, callback, e);

        // Sync requests call the listener immediately on the current thread; for enqueued calls,
        // that is OkHttp's worker thread.
        if (request.isSync()) {
            r.run();
            return;
        }

        // A non-main Looper is targeted directly. If its thread has ended, a new delivery carrying
        // only the dead-thread error goes to the main thread, replacing the original response or
        // error.
        if (request.getLooper() != null && request.getLooper() != Looper.getMainLooper()) {
            if (!request.getLooper().getThread().isAlive()) {
                Exception error = new Exception("request thread is dead and cannot deliver normal response to a dead thread");
                mainExecutor.execute(new ResponseDelivery(request, response, callback, error));
            } else {

                Handler handler = new Handler(request.getLooper());
                handler.post(r);
            }
        } else {
            // Stream responses are delivered on the calling thread
            if (request.getResponseClass() == InputStream.class) {
                r.run();
            } else {
                // Everything else, including requests without a Looper, is posted to the main
                // thread.
                mainExecutor.execute(r);
            }

        }
    }
}
