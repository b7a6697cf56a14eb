/*
 * Requests a cellular network with internet capability from ConnectivityManager and keeps the
 * delivered network in network as a type 1 RecommendInfo. getNetwork makes the request once,
 * guarded by requested, and blocks the calling thread on lock until onAvailable notifies or a
 * one-second wait ends. Every change of network, found or lost, goes through setNetwork, which
 * pushes it to each registered NetworkListener. disconnect clears the cache, rearms requested and
 * unregisters the system callback, so the next getNetwork requests again.
 */
package network.turbo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import callback.NetworkCallbackListener;
import connection.IdleDisconnectManager;
import network.RecommendInfo;
import app.util7.ThreadUtils2;
import util.TurboLog;

public class CellularController implements TurboController {
    public static final String TAG = IdleDisconnectManager.TAG;

    public final Object lock = new Object();
    public boolean inited;

    public ConnectivityManager.NetworkCallback networkCallback;
    /**
     * True from the first real request until disconnect; it stops repeated or concurrent
     * getNetwork calls from registering more system callbacks.
     */
    public AtomicBoolean requested = new AtomicBoolean();
    /**
     * Copy-on-write, so notifyListeners can iterate while addListener runs on another thread.
     */
    public List<NetworkListener> listeners = new CopyOnWriteArrayList<>();
    public volatile RecommendInfo network;

    public Context context;

    public CellularController(Context context) {
        this.context = context;
    }

    @Override
    public void init() {
        if (inited) {
            TurboLog.i(TAG, "celluar turbo already inited");
            return;
        }
        inited = true;
        TurboLog.i(TAG, "celluar turbo init async");
    }

    /**
     * @return get celluar network if turbo exist
     * call on worker thread
     */
    @Override
    public RecommendInfo getNetwork() {
        if (network != null) {
            TurboLog.i(TAG, "request celluar network already exist,reuse it");
            return network;
        } else {
            // Only the thread that flips requested from false to true registers the callback; any
            // other caller gets the current value, possibly null, without waiting.
            if (!requested.compareAndSet(false, true)) {
                TurboLog.i(TAG, "request celluar network,already requested,reuse it");
                requested.set(true);
            } else {
                TurboLog.i(TAG, "request celluar network realtime");
                // The request is made while holding lock, so onAvailable's notifyAll, which needs
                // the same lock, cannot run before wait has released it. A network that arrives
                // early is still seen through the volatile field after the wait.
                synchronized (lock) {
                    try {
                        requestNetworkWithCallback();
                        TurboLog.i(TAG, "mObject wait 500ms if request network blocked");
                        // Waits at most 1000 ms; on timeout it returns whatever network holds,
                        // often null, and a later onAvailable still fills the cache.
                        lock.wait(1 * 1000);
                        TurboLog.i(TAG, "mObject unlocked");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return network;
                }

            }
        }
        return network;
    }

    @Override
    public void disconnect() {
        // Reset first, so a getNetwork after disconnect makes a fresh request instead of returning
        // the cleared null.
        requested.set(false);
        network = null;
        unregisterNetworkCallback(context);
        TurboLog.i(TAG, "celluar turbo disconnect");
    }

    public final void notifyListeners(RecommendInfo network) {
        if (listeners.isEmpty()) {
            return;
        }
        for (NetworkListener listener : listeners) {
            listener.onNetworkChanged(network);
        }
    }

    /**
     * 1:async exec
     * 2:if executed,return result
     */
    public RecommendInfo getCurrentNetwork() {
        // Never blocks: with an empty cache it schedules getNetwork on a worker thread and returns
        // null at once; while requested is still true, that worker call returns without a new
        // request.
        if (network != null) {
            TurboLog.i(TAG, "get celluar network:" + network.toString());
        } else {
            TurboLog.i(TAG, "get celluar network:empty");
            requestNetworkAsync();
        }
        return network;
    }

    public final void requestNetworkAsync() {
        ThreadUtils2.execute(new Runnable() {
            @Override
            public void run() {
                getNetwork();
            }
        });
    }

    public final void requestNetwork(ConnectivityManager connManager, NetworkCallbackListener listener) {
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        NetworkRequest request = builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build();

        // Kept in the field so unregisterNetworkCallback can later hand the same object back to
        // the system.
        networkCallback = createNetworkCallback(listener);

        connManager.requestNetwork(request, networkCallback);
    }

    public final ConnectivityManager.NetworkCallback createNetworkCallback(final NetworkCallbackListener listener) {
        return new ConnectivityManager.NetworkCallback() {

            @Override
            public void onAvailable(Network network) {
                if (listener != null) {
                    listener.onAvailable(network);
                }
            }

            @Override
            public void onLost(Network network) {
                if (listener != null) {
                    listener.onLost(network);
                }
            }
        };
    }

    public synchronized void addListener(NetworkListener listener) {
        // Null and already-registered listeners are skipped, so each listener is told once per
        // change.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public final void requestNetworkWithCallback() {
        requestCellularNetwork(context, new NetworkCallbackListener() {

            @Override
            public void onAvailable(Network network) {
                if (network != null) {
                    TurboLog.d(TAG, "request celluar network callback onAvailable:" + network.toString());
                }

                RecommendInfo networkInfo = new RecommendInfo();
                // Type 1 marks a network delivered by this controller; the mix controllers compare
                // against it.
                networkInfo.setType(1);
                networkInfo.setNetwork(network);

                // The cache is set before notifying, so a thread woken from wait reads the new
                // value.
                CellularController.this.setNetwork(networkInfo);

                try {
                    TurboLog.i(TAG, "mObject notify all...");
                    synchronized (CellularController.this.lock) {
                        CellularController.this.lock.notifyAll();
                    }
                } catch (IllegalArgumentException e) {
                    TurboLog.i(TAG, "mObject exception: " + e);
                }
            }

            @Override
            public void onLost(Network network) {
                TurboLog.i(TAG, "request celluar network callback onLost");
                // Clearing through setNetwork tells listeners about the loss, with null as the
                // value.
                CellularController.this.setNetwork(null);
            }

            @Override
            public void onError(String msg) {
                TurboLog.i(TAG, "request celluar network callback exception:" + msg);
                CellularController.this.setNetwork(null);
            }
        });
    }

    public final void setNetwork(RecommendInfo network) {
        this.network = network;
        // The value sent is read back through getCurrentNetwork; when it is null this also
        // schedules another async getNetwork.
        notifyListeners(getCurrentNetwork());
    }

    public final void requestCellularNetwork(Context context, final NetworkCallbackListener listener) {
        // Failures are reported through onError, which clears the cache, instead of throwing.
        if (context == null) {
            if (listener != null) {
                listener.onError("context is empty");
            }
            return;
        }
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager == null) {
            if (listener != null) {
                listener.onError("connManager is empty");
            }
            return;
        }
        requestNetwork(mConnectivityManager, listener);
    }

    public final synchronized void unregisterNetworkCallback(Context context) {
        if (context == null) {
            return;
        }
        if (networkCallback == null) {
            return;
        }
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            try {
                // The system throws IllegalArgumentException for a callback that is not
                // registered, for example on a second disconnect; it is logged and ignored.
                connManager.unregisterNetworkCallback(networkCallback);
            } catch (IllegalArgumentException e) {
                TurboLog.i(TAG, "unregister network exception:" + e.getMessage());
            }
            TurboLog.i(TAG, "unregister network callback");
        }
    }

    public interface NetworkListener {
        void onNetworkChanged(RecommendInfo network);
    }
}
