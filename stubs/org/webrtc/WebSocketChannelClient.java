/*
 * Stand-in for the signaling websocket client of the WebRTC engine's fork (org.webrtc here; no
 * registry serves it). It hands on to OkHttp's WebSocket: it connects to the URL it is given,
 * sends text messages (at once, or after a delay) and reports connect, message, error and close
 * to its events on the given handler's thread.
 */
package org.webrtc;

import android.os.Handler;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebSocketChannelClient {

    public interface WebSocketChannelEvents {
        void onWebSocketConnected();

        void onWebSocketDisconnected();

        void onWebSocketError(String message, boolean isTimeout);

        void onWebSocketMessage(String message);

        void onWebSocketClose();
    }

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).build();

    private final WebSocketChannelEvents events;
    private final Handler handler;
    private WebSocket webSocket;
    public String wsUrl;
    public String postUrl;
    public volatile boolean connected;

    public WebSocketChannelClient(WebSocketChannelEvents events, Handler handler) {
        this.events = events;
        this.handler = handler;
    }

    private void post(Runnable r) {
        if (handler != null) {
            handler.post(r);
        } else {
            r.run();
        }
    }

    public void connect(String wsUrl, String postUrl) {
        this.wsUrl = wsUrl;
        this.postUrl = postUrl;
        Request request;
        try {
            request = new Request.Builder().url(wsUrl).build();
        } catch (IllegalArgumentException e) {
            post(() -> events.onWebSocketError("bad url: " + wsUrl, false));
            return;
        }
        webSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                connected = true;
                post(events::onWebSocketConnected);
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                post(() -> events.onWebSocketMessage(text));
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                connected = false;
                post(events::onWebSocketClose);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                connected = false;
                final boolean timeout = t instanceof java.net.SocketTimeoutException;
                post(() -> events.onWebSocketError(String.valueOf(t.getMessage()), timeout));
            }
        });
    }

    /** The room registration goes with the first message; nothing to do before it. */
    public void register() {
    }

    public void send(String message) {
        if (webSocket != null) {
            webSocket.send(message);
        }
    }

    public void sendDelayedMessage(final String message, long delayMs) {
        if (handler != null) {
            handler.postDelayed(() -> send(message), delayMs);
        } else {
            send(message);
        }
    }

    public void disconnect(boolean waitForComplete) {
        if (webSocket != null) {
            webSocket.close(1000, null);
            webSocket = null;
        }
        if (connected) {
            connected = false;
            post(events::onWebSocketDisconnected);
        }
    }
}
