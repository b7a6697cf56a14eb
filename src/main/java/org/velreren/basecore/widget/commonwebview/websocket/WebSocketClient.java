package org.velreren.basecore.widget.commonwebview.websocket;

import android.webkit.JavascriptInterface;

import java.net.URI;
import java.util.List;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import org.apache.http.message.BasicNameValuePair;

/**
 * One web page's WebSocket, opened through OkHttp with the page's extra headers and, when given, a
 * subprotocol (the scheme); each event goes to the listener.
 */
public class WebSocketClient {

    public interface Listener {
        void onConnect();

        void onMessage(String message);

        void onMessage(byte[] data);

        void onDisconnect(int code, String reason);

        void onError(Exception error);
    }

    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient();

    private final URI uri;
    private final Listener listener;
    private final List<BasicNameValuePair> extraHeaders;
    private final String scheme;
    private final String id = UUID.randomUUID().toString();
    private WebSocket webSocket;

    public WebSocketClient(URI uri, Listener listener, List<BasicNameValuePair> extraHeaders, String scheme) {
        this.uri = uri;
        this.listener = listener;
        this.extraHeaders = extraHeaders;
        this.scheme = scheme;
    }

    @JavascriptInterface
    public String getId() {
        return id;
    }

    public void connect() {
        Request.Builder request = new Request.Builder().url(uri.toString());
        if (extraHeaders != null) {
            for (BasicNameValuePair header : extraHeaders) {
                request.addHeader(header.getName(), header.getValue());
            }
        }
        if (scheme != null && !scheme.isEmpty()) {
            request.header("Sec-WebSocket-Protocol", scheme);
        }
        webSocket = HTTP_CLIENT.newWebSocket(request.build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                listener.onConnect();
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                listener.onMessage(text);
            }

            @Override
            public void onMessage(WebSocket socket, ByteString bytes) {
                listener.onMessage(bytes.toByteArray());
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                socket.close(code, reason);
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                listener.onDisconnect(code, reason);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                listener.onError(t instanceof Exception ? (Exception) t : new Exception(t));
            }
        });
    }

    @JavascriptInterface
    public void send(String message) {
        if (webSocket != null) {
            webSocket.send(message);
        }
    }

    @JavascriptInterface
    public void close() {
        if (webSocket != null) {
            webSocket.close(1000, null);
        }
    }
}
