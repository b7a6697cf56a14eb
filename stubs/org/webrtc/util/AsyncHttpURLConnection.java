/*
 * Stand-in for the HTTP helper of the WebRTC engine's fork (org.webrtc.util here; no registry
 * serves it): one request (GET or POST with a body) over HttpURLConnection, run on its own thread;
 * the reply or the error goes to its events with the request's method and its config flag (a
 * configuration fetch rather than signaling).
 */
package org.webrtc.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class AsyncHttpURLConnection {

    public enum SignalErrorType {
        HTTP_ERROR,
        NETWORK_ERROR,
        FEED_NO_EXIST,
        FEED_EXIST,
        KEEP_ALIVE_RES_ERROR,
        JANUS_ERROR,
        PARSE_RES_ERROR;

        public int getValue() {
            return ordinal();
        }
    }

    public interface AsyncHttpEvents {
        void onHttpError(String errorMessage, int errorCode, SignalErrorType type, String method, String responseMsg, boolean isConfig);

        void onHttpComplete(String response, String method, boolean isConfig);
    }

    private static volatile int postTimeoutMs = 8000;

    private final String method;
    private final String url;
    private final String message;
    public final int reqType;
    private final boolean isConfig;
    private final AsyncHttpEvents events;

    public AsyncHttpURLConnection(String method, String url, String message, int reqType, boolean isConfig, AsyncHttpEvents events) {
        this.method = method;
        this.url = url;
        this.message = message;
        this.reqType = reqType;
        this.isConfig = isConfig;
        this.events = events;
    }

    public static void setPostTimeout(int timeoutMs) {
        postTimeoutMs = timeoutMs;
    }

    public void send() {
        new Thread(this::sendHttpMessage, "AsyncHttpURLConnection").start();
    }

    private void sendHttpMessage() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(postTimeoutMs);
            connection.setReadTimeout(postTimeoutMs);
            connection.setUseCaches(false);
            byte[] body = message == null ? new byte[0] : message.getBytes("UTF-8");
            if ("POST".equals(method)) {
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String response = in == null ? "" : read(in);
            if (code != HttpURLConnection.HTTP_OK) {
                events.onHttpError("Non-200 response to " + method + " to URL: " + url + " : " + code, code,
                        SignalErrorType.HTTP_ERROR, method, response, isConfig);
                return;
            }
            events.onHttpComplete(response, method, isConfig);
        } catch (SocketTimeoutException e) {
            events.onHttpError("HTTP " + method + " to " + url + " timeout", -1, SignalErrorType.NETWORK_ERROR, method, "", isConfig);
        } catch (Exception e) {
            events.onHttpError("HTTP " + method + " to " + url + " error: " + e.getMessage(), -1, SignalErrorType.NETWORK_ERROR, method, "", isConfig);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
