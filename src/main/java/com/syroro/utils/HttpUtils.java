/*
 * Static wrappers around one shared OkHttpClient for GET, POST and PUT, either blocking or through
 * callbacks. The blocking methods build a Request with headers from setHeaders and a body typed by
 * setMediaType, execute it, and return the body text on a 2xx status. On any other status or
 * exception they print the trace and return null, or false for the file upload. getSync differs:
 * for URLs with a particular query it returns an error string instead of null. Async methods pass
 * the call to deliveryCall, which reports to an HttpCallback. The blocking calls cannot run on
 * Android's main thread.
 */
package com.syroro.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.webrtc.Logging;

public class HttpUtils {

    public static final String SUB_TAG = "HttpUtils";

    /**
     * Built once in the static block below. Every request in this class shares its connection pool
     * and timeouts.
     */
    public static OkHttpClient okHttpClient;

    public static final MediaType MEDIA_URL_ENCODE = MediaType.parse("application/x-www-form-urlencoded");

    public static final MediaType MEDIA_JSON = MediaType.parse("application/json");

    public static final MediaType MEDIA_OCTET_STREAM = MediaType.parse("application/octet-stream");

    /**
     * setMediaType turns each value into one of the three MediaType constants above.
     */
    public enum HttpMediaType {
        URL_ENCODE, JSON, OCTET_STREAM
    }

    /**
     * Values are in seconds. The static block reads these fields once, when the class loads.
     */
    public static int connectionTimeout = 8;
    public static int writeTimeOut = 8;
    public static int readTimeOut = 8;

    static {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(connectionTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeOut, TimeUnit.SECONDS)
                .readTimeout(readTimeOut, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Adds URL-encoded query pairs and leaves a trailing "&". For example, "host/p" with {a:"x y",
     * b:null} gives "host/p?a=x+y&b=&". Pair order follows the map's iteration order. A null map
     * returns url unchanged.
     */
    public static String appendParams(String url, Map<String, String> params) {

        if (params == null) {
            return url;
        }

        String joinUrl = url;

        // An empty map also returns url unchanged. A url that already ends in "?" gets no second
        // one.
        if (!params.isEmpty() && !url.endsWith("?")) {
            // Append `?` for the first time
            joinUrl = url + "?";
        }

        StringBuilder builder = new StringBuilder(joinUrl);

        for (String key : params.keySet()) {
            // value may be null
            builder.append(key).append("=");
            // Null or empty values produce just "key=". Other values are form-encoded, so a space
            // becomes "+".
            if (!TextUtils.isEmpty(params.get(key))) {
                String value = params.get(key);
                try {
                    value = URLEncoder.encode(params.get(key), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                builder.append(value);
            }
            // Each pair, the last one included, is followed by "&".
            builder.append("&");
        }
        return builder.toString();
    }

    /**
     * enqueue returns at once. OkHttp runs the request and invokes the callback on its own
     * dispatcher thread, not the caller's. callback may be null, and then results are dropped.
     */
    public static void deliveryCall(Call call, final HttpCallback<String> callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    try {
                        // string() reads the whole body and closes it, so it can be called only
                        // once per response.
                        String result = response.body().string();
                        if (callback != null) callback.onResponse(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) callback.onFailure(e);
                    }
                } else {
                    // The body is never read on this path, so it is closed here to release the
                    // connection.
                    response.close();
                    if (callback != null) callback.onFailure(new Exception
                            ("Unexpected code " + response));
                }
            }
        });
    }

    /**
     * HTTP GET request (Asynchronous)
     *
     * @param url      url
     * @param callback callback for http request
     */
    public static void getAsync(String url, final HttpCallback<String> callback) {
        // Sends no custom headers.
        Request request = new Request.Builder().url(url).get().build();
        deliveryCall(okHttpClient.newCall(request), callback);
    }

    /**
     * HTTP GET request (Synchronous)
     *
     * @param url url
     * @return string
     */
    public static String getSync(String url) {
        return getSync(url, null);
    }

    public static String getSync(String url, Map<String, String> map) {
        // A substring match decides whether a failure yields an error text (push URL) or null (any
        // other URL).
        boolean isPushUrl = url.indexOf("valid_for=43200&mss=1") != -1;
        String result = null;
        try {
            Request request = new Request.Builder().url(url).headers(setHeaders(map)).get()
                    .build();

            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                result = response.body().string();
            } else {
                response.close();

                if (isPushUrl == false) {
                    // This exception is caught by the generic catch below, so a non-push URL
                    // returns null on a non-2xx status.
                    throw new Exception("Unexpected code " + response);
                } else {
                    result = "get push failed: " + response;
                    Logging.e(SUB_TAG, "get push failed: " + response.toString());
                }

            }
        } catch (IOException e) {
            // I/O errors such as timeouts or refused connections give null for ordinary URLs and
            // "get push failed ..." for push URLs.
            if (isPushUrl == true) {
                Logging.e(SUB_TAG, "get push url failed: " + e.toString());
                result = "get push failed " + e.toString();
            }
            e.printStackTrace();
        } catch (Exception e) {
            if (isPushUrl == true) {

                result = "get push failed " + e.toString();
                Logging.d(SUB_TAG, "get push url failed: " + e.toString());
            }
            e.printStackTrace();
        }

        return result;
    }

    /**
     * HTTP POST request (Asynchronous)
     *
     * @param url         request url
     * @param jsonParams  json param
     * @param httpCallBack callback for http request
     */
    public static void postAsync(String url, String jsonParams, HttpCallback<String> httpCallBack) {
        // The body is typed application/json. No custom headers are added.
        RequestBody requestBody = RequestBody.create(MEDIA_JSON, jsonParams);

        Request request = new Request.Builder().url(url).post(requestBody).build();
        deliveryCall(okHttpClient.newCall(request), httpCallBack);
    }

    /**
     * Uploads the raw file bytes as application/octet-stream. It returns false for a null or
     * missing file, and true only for status 200, so a 201 or 204 also gives false.
     */
    public static boolean postFileSync(String url, File file, Map<String, String> header) {
        try {
            if (file == null || !file.exists()) {
                return false;
            }
            RequestBody body = RequestBody.create(MEDIA_OCTET_STREAM, file);
            Request request = new Request.Builder()
                    .url(url)
                    .headers(setHeaders(header))
                    .post(body)
                    .build();
            Response response = okHttpClient.newCall(request).execute();
            // Closing first is fine because the status code is kept on the Response object. Only
            // the body is released.
            response.close();
            if (response.isSuccessful() && response.code() == 200) {
                return true;
            } else {
                throw new Exception("Unexpected code " + response);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String postSync(String url) {
        // Delegates to the header overload, which sends an empty body.
        return postSync(url, null);
    }

    public static String postSync(String url, String jsonParams, HttpMediaType mediaType) {
        return postSync(url, jsonParams, mediaType, null);
    }

    public static String postSync(String url, String jsonParams, HttpMediaType mediaType,
                                   Map<String, String> headers) {
        try {
            // A null mediaType gives a form-encoded body type.
            RequestBody requestBody = RequestBody.create(setMediaType(mediaType), jsonParams);
            Request request = new Request.Builder()
                    .url(url)
                    .headers(setHeaders(headers))
                    .post(requestBody)
                    .build();
            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                return response.body().string();
            } else {
                response.close();
                throw new Exception("Unexpected code " + response);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String postSync(String url, Map<String, String> headers) {
        try {
            // The empty body has no media type, so any Content-Type must come from the headers
            // map, as HttpClient supplies.
            RequestBody requestBody = RequestBody.create(null, "");
            Request request = new Request.Builder()
                    .url(url)
                    .headers(setHeaders(headers))
                    .post(requestBody)
                    .build();
            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                return response.body().string();
            } else {
                response.close();
                throw new Exception("Unexpected code " + response);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same flow as the four-argument postSync, using PUT.
     */
    public static String putSync(String url, String jsonParams, HttpMediaType mediaType,
                                  Map<String, String> headers) {
        try {
            RequestBody requestBody = RequestBody.create(setMediaType(mediaType), jsonParams);
            Request request = new Request.Builder()
                    .url(url)
                    .headers(setHeaders(headers))
                    .put(requestBody)
                    .build();
            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                return response.body().string();
            } else {
                response.close();
                throw new Exception("Unexpected code " + response);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null map gives an empty header set. Keys come from a map and are unique, so each header
     * name appears once.
     */
    public static Headers setHeaders(Map<String, String> map) {
        Headers.Builder builder = new Headers.Builder();
        if (map != null) {
            for (String key : map.keySet()) {
                builder.add(key, map.get(key));
            }
        }
        return builder.build();
    }

    /**
     * Both null and URL_ENCODE give application/x-www-form-urlencoded.
     */
    public static MediaType setMediaType(HttpMediaType mediaType) {
        if (mediaType == null) {
            return MEDIA_URL_ENCODE;
        }
        MediaType mMediaType;
        switch (mediaType) {
            case JSON:
                mMediaType = MEDIA_JSON;
                break;
            case OCTET_STREAM:
                mMediaType = MEDIA_OCTET_STREAM;
                break;
            default:
                mMediaType = MEDIA_URL_ENCODE;
                break;
        }
        return mMediaType;
    }

    /**
     * Sets all three fields to the same number of seconds. okHttpClient is not rebuilt here.
     */
    public static void setHttpTimeout(int timeout) {
        Logging.d(SUB_TAG, "set timeout: " + timeout);
        connectionTimeout = timeout;
        writeTimeOut = timeout;
        readTimeOut = timeout;
    }
}
