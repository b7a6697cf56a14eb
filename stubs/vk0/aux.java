package vk0;

import net.jalvovia.message.com4;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * Stand-in name: the Java-WebSocket library's WebSocketClient under a short name, handing on to the
 * served org.java-websocket client. L connects, X sends a text frame; the subclass hears W (open),
 * U (a text message), Q (close) and T (an error).
 */
public abstract class aux extends WebSocketClient {

    public aux(URI serverUri) {
        super(serverUri);
    }

    public abstract void U(String message);

    public abstract void W(com4 handshake);

    public abstract void T(Exception ex);

    public abstract void Q(int code, String reason, boolean remote);

    public void L() {
        connect();
    }

    public void X(String text) {
        send(text);
    }

    @Override
    public final void onOpen(ServerHandshake handshake) {
        W(new com4(handshake));
    }

    @Override
    public final void onMessage(String message) {
        U(message);
    }

    @Override
    public final void onClose(int code, String reason, boolean remote) {
        Q(code, reason, remote);
    }

    @Override
    public final void onError(Exception ex) {
        T(ex);
    }
}
