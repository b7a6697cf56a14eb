/*
 * Bridges native WebSocket connections to page JavaScript inside a WebView. Script calls
 * getInstance to open a client, and each client gets its own WebSocketListener tagged with the
 * client's id. The listener turns open, text message, close and error callbacks into
 * MessageObjects and posts them to a shared WebSocketHandler with what codes 0 to 3. The handler
 * Base64-encodes each payload into a javascript: URL via buildJavaScriptData and hands it to
 * webViewApiBridge for the WebView. close discards still-queued callbacks and closes every tracked
 * client.
 */
package org.velreren.basecore.widget.commonwebview.websocket;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.log3.Logger2;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class WebSocketFactory{

    private final String TAG = this.getClass().getSimpleName();
    private WebView webView;
    private List<BasicNameValuePair> extraHeaders;
    /**
     * Every client opened through getInstance is kept here so close can shut them all down.
     */
    private List<WebSocketClient> clients = new ArrayList<>();
    /**
     * Built in the constructor with the no-argument Handler constructor, so it delivers on the
     * Looper of the thread that created the factory; listener callbacks from socket threads reach
     * the WebView through it.
     */
    private WebSocketHandler handler;
    public WebViewApiBridge webViewApiBridge;

    public WebSocketFactory(WebView webView, List<BasicNameValuePair> extraHeaders) {
        this.webView = webView;
        this.extraHeaders = extraHeaders;

        this.handler = new WebSocketHandler(this);
        webViewApiBridge = new WebViewApiBridge();
    }

    public String buildJavaScriptData(String event, String message, String id) {
        // This placeholder is encoded as the payload when message is null, for example an onclose
        // whose reason is null, or when encoding fails.
        String _d = "Error!";
        if (message != null) {
            try {
                // NO_WRAP keeps the Base64 text on one line so it fits inside the single-quoted
                // JavaScript string literal below.
                _d = Base64.encodeToString(message.getBytes("utf-8"), Base64.NO_WRAP);
            } catch (UnsupportedOperationException | UnsupportedEncodingException | AssertionError e) {
                e.printStackTrace();
            }
        }

        // Example: event onmessage, message hi and id 7 give
        // javascript:WebSocket.onmessage({"_target":"7","_data":'aGk='}).
        String result = "javascript:WebSocket." + event + "({\"_target\":\"" + id + "\",\"_data\":'" + _d + "'})";
        Logger2.log(TAG, result);
        return result;
    }

    /**
     * Static, holding the factory only weakly, so queued messages do not keep the factory or its
     * WebView alive; once the factory is collected, pending messages are dropped.
     */
    public static class WebSocketHandler extends Handler {

        private WeakReference<WebSocketFactory> mWebSocketFactory;

        public WebSocketHandler(WebSocketFactory webSocketFactory) {

            mWebSocketFactory = new WeakReference<>(webSocketFactory);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WebSocketFactory factory = mWebSocketFactory.get();
            if (factory == null) {
                return;
            }

            WebView webView = factory.getWebView();
            if (webView == null) {
                return;
            }

            // Only MessageObject payloads are forwarded to the page; any other message object is
            // ignored.
            if (msg.obj instanceof MessageObject) {
                MessageObject obj = (MessageObject) msg.obj;
                WebViewApiBridge webViewApiBridge = factory.webViewApiBridge;
                if (webViewApiBridge != null) {
                    webViewApiBridge.onNativeToJsMessageAvailable(webView, factory.buildJavaScriptData(obj.event, obj.message, obj.id));
                }
            }
        }
    }

    public void close() {
        if (handler != null) {
            // What codes 0 to 3 are the open, message, close and error events posted by
            // WebSocketListener, so this drops events not yet delivered to the page.
            for (int messageWhat = 0; messageWhat < 4; messageWhat++) {
                if (handler.hasMessages(messageWhat)) {
                    handler.removeMessages(messageWhat);
                    Logger2.logWithValue(TAG, "removeMessages = ", messageWhat);
                }
            }
        }

        if (clients != null) {
            // Walks the list backwards, skips null entries and closes each remaining client.
            for (int size = clients.size() - 1; size >= 0; size--) {
                if (clients.get(size) != null) {
                    clients.get(size).close();
                }
            }
        }
    }

    /**
     * Callable from page script when this object is registered as a JavaScript interface; it
     * connects immediately and returns the client to the caller.
     */
    @JavascriptInterface
    public WebSocketClient getInstance(String url, String scheme) {
        Logger2.log(TAG, "WebSocketClient instance");
        WebSocketListener listener = new WebSocketListener();
        WebSocketClient webSocketClient = new WebSocketClient(URI.create(url), listener, extraHeaders, scheme);
        // The id is set before connect so that even the first onConnect callback already carries
        // the right target id.
        listener.setId(webSocketClient.getId());
        webSocketClient.connect();
        clients.add(webSocketClient);
        return webSocketClient;
    }

    /**
     * The keyboard is shown only if focus is granted and show is true; with show false the method
     * only requests focus.
     */
    public void showSoftKeyboard(boolean show) {
        if (webView.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) webView.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (show) {
                imm.showSoftInput(webView, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public class MessageObject {
        public String id;
        public String message;
        public String event;
    }

    public class WebSocketListener implements WebSocketClient.Listener {

        /**
         * Id of the owning client, sent as _target so the page can route each event to the right
         * socket.
         */
        private String id;

        @Override
        public void onConnect() {
            Logger2.log(TAG, "Connected!");
            WebSocketFactory.MessageObject messageObject = new WebSocketFactory.MessageObject();
            messageObject.id = id;
            messageObject.event = "onopen";
            messageObject.message = "";
            handler.obtainMessage(0, messageObject).sendToTarget();
        }

        @Override
        public void onMessage(String message) {
            Logger2.log(TAG, String.format("Got string message! %s", message));
            WebSocketFactory.MessageObject messageObject = new WebSocketFactory.MessageObject();
            messageObject.id = id;
            messageObject.event = "onmessage";
            messageObject.message = message;
            handler.obtainMessage(1, messageObject).sendToTarget();
        }

        @Override
        public void onMessage(byte[] data) {
            Logger2.log(TAG, "onMessage data");
        }

        @Override
        public void onDisconnect(int code, String reason) {
            Logger2.log(TAG, String.format("Disconnected! Code: %d Reason: %s", code, reason));
            WebSocketFactory.MessageObject messageObject = new WebSocketFactory.MessageObject();
            messageObject.id = id;
            messageObject.event = "onclose";
            messageObject.message = reason;
            handler.obtainMessage(2, messageObject).sendToTarget();
        }

        @Override
        public void onError(Exception error) {
            Logger2.log(TAG, "onError!");
            // A null error becomes an empty string, which encodes to an empty _data value.
            String message = error == null ? "" : error.toString();
            WebSocketFactory.MessageObject messageObject = new WebSocketFactory.MessageObject();
            messageObject.id = id;
            messageObject.event = "onerror";
            messageObject.message = message;
            handler.obtainMessage(3, messageObject).sendToTarget();
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
