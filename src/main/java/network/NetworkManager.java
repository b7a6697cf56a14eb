package network;

import android.content.Context;

import org.velreren.baseline.adapter.QYNetworkInitiator;
import org.velreren.baseline.adapter.QYNetworkOperator;

/**
 * The network library's one setup: an initiator (cache folder, thread pool sizes) and an operator
 * are handed in, then init makes the cache folder once; later calls see isInitialized.
 */
public final class NetworkManager {

    private static final NetworkManager INSTANCE = new NetworkManager();

    private QYNetworkInitiator initiator;
    private QYNetworkOperator operator;
    private volatile boolean initialized;

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public NetworkManager setInitiator(QYNetworkInitiator initiator) {
        this.initiator = initiator;
        return this;
    }

    public NetworkManager setOperator(QYNetworkOperator operator) {
        this.operator = operator;
        return this;
    }

    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        if (initiator != null && initiator.getCacheDir() != null) {
            initiator.getCacheDir().mkdirs();
        }
        initialized = true;
    }
}
