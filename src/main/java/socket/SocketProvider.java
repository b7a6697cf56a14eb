package socket;

import javax.net.SocketFactory;

/**
 * Where the IM connection's sockets come from; the default one makes plain sockets.
 */
public class SocketProvider {

    private static final SocketProvider DEFAULT = new SocketProvider(SocketFactory.getDefault());

    private final SocketFactory socketFactory;

    private SocketProvider(SocketFactory socketFactory) {
        this.socketFactory = socketFactory;
    }

    public static SocketProvider getDefault() {
        return DEFAULT;
    }

    public SocketFactory getSocketFactory() {
        return socketFactory;
    }
}
