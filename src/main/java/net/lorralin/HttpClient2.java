/*
 * Builds signed request URLs, opens connections (through the platform default proxy when
 * NetworkUtils asks for one), applies timeouts, headers and an optional SSL socket factory, then
 * performs a GET or POST and returns the decoded body as a string. RequestConfig carries both
 * inputs and outputs: callers create responseHeaders beforehand to receive captured headers, and
 * post writes the status code back into responseCode. Each request runs buildUrl, then
 * configureConnection (which calls openConnection), then captureHeaders and readResponse.
 */
package net.lorralin;

import android.content.Context;
import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import util.Compression;
import pingback.common.IoUtils;
import util.Log2;
import util.NetworkUtils;
import util.StreamUtils;

/**
 * Http Client.
 */
public class HttpClient2 {

  /**
   * Factory method.
   */
  public static HttpClient2 create(Context context) {
    return new HttpClient2(context);
  }

  /**
   * Http Request config.
   */
  public static final class RequestConfig {
    /**
     * App key.
     */
    public String appKey;

    /**
     * Application secret.
     */
    public String appSecret;

    /**
     * The url signature.
     */
    public String sign;

    /**
     * The url timestamp.
     */
    public long timestamp;

    /**
     * The request extra parameters.
     */
    public String extraParams;

    /**
     * A list of headers' names to capture.
     */
    public List<String> responseHeaderNames;

    /**
     * Response headers. Note: this map need to be prepared by caller.
     */
    public HashMap<String, List<String>> responseHeaders;

    /**
     * HTTP request header.
     */
    public HashMap<String, String> headers;

    /**
     * Socket connection timeout, in milliseconds
     */
    public int connectTimeout = 20000;

    /**
     * Socket read timeout, in milliseconds
     */
    public int readTimeout;

    /**
     * Charset config.
     */
    public String charset = "UTF-8";

    /**
     * Whether the request data need be gzipped.
     * If this field is set with true, [Content-Encoding=gzip] will be appended to the HTTP headers
     */
    public boolean gzipEnabled = false;

    /**
     * Whether to fall back to the error stream when the input stream cannot be read.
     */
    public boolean useErrorStream = false;

    /**
     * Response code.
     */
    public int responseCode = -1;

    /**
     * SSL context whose socket factory is used for HTTPS connections, if set.
     */
    public SSLContext sslContext;
  }

  /**
   * Context.
   */
  public Context context;

  public HttpClient2(Context context) {
    this.context = context;
  }

  /**
   * Executes HTTP GET request and returns string result.
   *
   * @param url requested url string
   * @param config request configure {@link RequestConfig}
   * @return response content in string format
   * @throws IOException when SocketTimeout, Socket or other connection related exceptions occur
   */
  public String get(String url, RequestConfig config) throws IOException {
    // Appends appkey, sign, timestamp and any extra parameters before the connection is opened, so
    // the signed URL is the one requested.
    url = buildUrl(url, config);
    HttpURLConnection conn = configureConnection(url, false, config);
    try {
      conn.connect();
      if (null != config.responseHeaderNames && null != config.responseHeaders) {
        // Headers are captured before the status check, so they are recorded even when a non-200
        // response then throws.
        captureHeaders(conn, config.responseHeaderNames, config.responseHeaders);
      }
      int responseCode = conn.getResponseCode();
      // Only 200 is accepted; any other code, including other 2xx codes such as 204, throws with
      // the code in the message.
      if (responseCode != HttpURLConnection.HTTP_OK) {
        throw new IOException("responseCode = " + responseCode);
      }
      // GET never falls back to the error stream.
      return readResponse(conn, false);
    } catch (final IOException e) {
      throw e;
    } catch (final Throwable thr) {
      // Runtime failures are wrapped so callers only have to handle IOException.
      throw new IOException(thr);
    } finally {
      conn.disconnect();
    }
  }

  /**
   * Executes HTTP POST request with the given body and returns string result.
   */
  public String post(String url, byte[] body, RequestConfig config) throws IOException {
    // The gzip header must be in config.headers before configureConnection runs, because that is
    // where headers are applied; the caller's map is created or changed in place.
    if (config.gzipEnabled) {
      if (config.headers == null) {
        config.headers = new HashMap<String, String>();
      }
      config.headers.put("Content-Encoding", "gzip");
    }
    url = buildUrl(url, config);
    HttpURLConnection conn = configureConnection(url, true, config);
    DataOutputStream os = null;
    try {
      // Opening the output stream starts the request, so the body is written before any response
      // is read.
      os = new DataOutputStream(conn.getOutputStream());
      if (config.gzipEnabled) {
        body = Compression.gzip(body);
      }
      os.write(body);
      os.flush();
      if (config.responseHeaderNames != null && config.responseHeaders != null) {
        captureHeaders(conn, config.responseHeaderNames, config.responseHeaders);
      }
      // Unlike get, any status code is accepted here; it is stored for the caller to inspect.
      config.responseCode = conn.getResponseCode();
      // With useErrorStream set, the body of an error response can still be returned.
      return readResponse(conn, config.useErrorStream);
    } catch (final IOException e) {
      throw e;
    } catch (final Throwable thr) {
      throw new IOException(thr);
    } finally {
      IoUtils.closeQuietly(os);
      conn.disconnect();
    }
  }

  public final String readResponse(HttpURLConnection conn, boolean useErrorStream)
      throws IOException {
    // Content-Encoding picks the decompressor; a value containing "gzip" wins over "deflate"
    // because it is checked first.
    String encoding = conn.getContentEncoding();
    InputStream in = null;
    if (Log2.isLoggable()) {
      Log2.debug(TAG, "response code: " + conn.getResponseCode() + ", encoding: "
          + encoding + ", method: " + conn.getRequestMethod());
    }
    try {
      // With the fallback on, an IOException from getInputStream, as HttpURLConnection throws for
      // 4xx and 5xx codes, is logged and the error stream is read instead, which can itself be
      // null.
      if (useErrorStream) {
        try {
          in = conn.getInputStream();
        } catch (IOException ioe) {
          Log2.error(TAG, "failed to get input stream, to try error stream", ioe);
          in = conn.getErrorStream();
        }
      } else {
        in = conn.getInputStream();
      }
    } catch (IllegalStateException ignore) {
      // Ignore.
    }
    // Both an ignored IllegalStateException and a null error stream end here.
    if (null == in) {
      throw new IOException("HttpURLConnection.getInputStream() returned null");
    }
    if (encoding != null && encoding.contains("gzip")) {
      in = new GZIPInputStream(in);
    } else if (encoding != null && encoding.contains("deflate")) {
      in = new InflaterInputStream(in);
    }
    try {
      // The whole body is read into memory and decoded with the platform's default charset.
      byte[] data = StreamUtils.readAll(in);
      return new String(data);
    } finally {
      IoUtils.closeQuietly(in);
    }
  }

  public final HttpURLConnection openConnection(String urlString) throws IOException {

    URL url = new URL(urlString);
    if (TextUtils.isEmpty(url.getHost())) {
      throw new MalformedURLException("Malformed URL: " + urlString.toString());
    }

    String proxyHost = null;
    int proxyPort = -1;
    // Proxy lookup runs only when NetworkUtils says so; otherwise the host stays null and a direct
    // connection is used.
    if (NetworkUtils.shouldUseProxy(context)) {
      proxyHost = ProxyReflection.getProxyHost(context, urlString);
      proxyPort = ProxyReflection.getProxyPort(context, urlString);
    }
    // Both a host and a port other than -1 are needed; with no default proxy configured the
    // platform gives a null host and port -1.
    if (proxyHost != null && proxyPort != -1) {
      try {
        Proxy proxy = new Proxy(
            Proxy.Type.HTTP,
            new InetSocketAddress(proxyHost, proxyPort
            ));
        return (HttpURLConnection) url.openConnection(proxy);
      } catch (IllegalArgumentException e) {
        Log2.error(TAG, "Unexpected exception: ", e);
        return (HttpURLConnection) url.openConnection();
      }
    } else {
      return (HttpURLConnection) url.openConnection();
    }
  }

  public HttpURLConnection configureConnection(
      String urlString,
      boolean isPost,
      RequestConfig config
  ) throws IOException {
    HttpURLConnection conn = openConnection(urlString);
    // connectTimeout defaults to 20000 ms, while readTimeout defaults to 0, which
    // HttpURLConnection treats as no read timeout.
    conn.setConnectTimeout(config.connectTimeout);
    conn.setReadTimeout(config.readTimeout);
    conn.setDoInput(true);
    conn.setUseCaches(false);
    // Advertises gzip and deflate, the two encodings readResponse can decode.
    conn.setRequestProperty("Accept-Encoding", "gzip,deflate");
    conn.setRequestProperty("Charset", config.charset);
    // Caller headers go on after the fixed ones with addRequestProperty, so a repeated name adds a
    // value instead of replacing it.
    if (null != config.headers) {
      applyHeaders(conn, config.headers);
    }
    if (isPost) {
      // Output must be enabled for post to obtain the output stream.
      conn.setDoOutput(true);
      conn.setRequestMethod("POST");
    } else {
      conn.setRequestMethod("GET");
    }
    // The SSL factory is applied only to HTTPS connections; plain HTTP ignores config.sslContext.
    if (null != config.sslContext && conn instanceof HttpsURLConnection) {
      HttpsURLConnection httpsconn = (HttpsURLConnection) conn;
      SSLSocketFactory factory = config.sslContext.getSocketFactory();
      httpsconn.setSSLSocketFactory(factory);
    }
    return conn;
  }

  public final void applyHeaders(HttpURLConnection conn, HashMap<String, String> headers) {
    for (Map.Entry<String, String> entry : headers.entrySet()) {
      conn.addRequestProperty(entry.getKey(), entry.getValue());
    }
  }

  public final void captureHeaders(
      HttpURLConnection conn,
      List<String> headerNames,
      HashMap<String, List<String>> output) {
    // Cleared first, so names missing from this response keep no values from an earlier request.
    output.clear();
    Map<String, List<String>> headerFields = conn.getHeaderFields();
    if (null == headerFields) {
      return;
    }
    for (String name : headerNames) {
      List<String> values = headerFields.get(name);
      // When ETag has no values, Custom-ETag is read instead and stored under the key ETag.
      if ("ETag".equals(name) && (null == values || values.isEmpty())) {
        // Fall back to the Custom-ETag header when ETag is missing.
        values = headerFields.get("Custom-ETag");
        Log2.debug(TAG, "null ETag, then get Custom-ETag");
      }
      // Names with no values are left out of output rather than mapped to an empty list.
      if (null != values && !values.isEmpty()) {
        output.put(name, values);
      }
    }
  }

  public final String buildUrl(String url, RequestConfig config) {
    StringBuilder sb = new StringBuilder();
    sb.append(url);
    if (!url.contains("?")) {
      sb.append('?');
    } else if (!url.endsWith("?")) {
      sb.append("&");
    }

    // Values are appended as given, with no URL encoding.
    sb.append("appkey" + "=" + config.appKey);
    sb.append("&sign" + "=" + config.sign);
    sb.append("&timestamp" + "=" + config.timestamp);

    // extraParams is appended raw after "&", so it must already be in key=value form; it is
    // skipped when null or empty.
    if (!TextUtils.isEmpty(config.extraParams)) {
      sb.append("&" + config.extraParams);
    }
    Log2.debug(TAG, "real request url = " + sb.toString());
    return sb.toString();
  }

  private static final String TAG = "HttpClient";
}
