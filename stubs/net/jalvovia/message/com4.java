package net.jalvovia.message;

import org.java_websocket.handshake.ServerHandshake;

/**
 * Stand-in name: the server's answer to a websocket's opening handshake, as vk0.aux hands it to its
 * open callback; it holds the served Java-WebSocket library's ServerHandshake.
 */
public final class com4 {

    public final ServerHandshake handshake;

    public com4(ServerHandshake handshake) {
        this.handshake = handshake;
    }
}
