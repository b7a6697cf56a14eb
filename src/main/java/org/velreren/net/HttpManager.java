package org.velreren.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.notify.AppHelper;
import threadpool.ExecutorProvider;

/**
 * The network library's shared parts: the application context (AppHelper's), the monitor of the
 * active network, and the switches that the dispatchers and retry policies read. Each switch is
 * off until the library's owner turns it on: no schedule-system retry, no dynamic retry policy,
 * no forwarded requests, callbacks on the delivery thread, no global cache expiry, the thread
 * pools' own executors, and no multi-link channel.
 */
public final class HttpManager {

    private static final HttpManager INSTANCE = new HttpManager();
    private static MultiLinkTurbo multiLinkTurbo;

    private final NetworkMonitor networkMonitor = new NetworkMonitor();
    private ExecutorProvider threadPoolExecuterLoader;
    private boolean retryWithScheduleSystem;
    private boolean dynamicRetryPolicy;
    private boolean fwdReq;
    private boolean callbackOnSendThread;
    private long globalExpired;

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    /** The channel that sends over Wi-Fi and mobile data at once; null where none is set up. */
    public static MultiLinkTurbo getMultiLinkTurbo() {
        return multiLinkTurbo;
    }

    public Context getContext() {
        return AppHelper.appContext != null ? AppHelper.appContext : AppHelper.context;
    }

    public NetworkMonitor getNetworkMonitor() {
        return networkMonitor;
    }

    /** Executors that the app hands the thread pools; null lets them build their own. */
    public ExecutorProvider getThreadPoolExecuterLoader() {
        return threadPoolExecuterLoader;
    }

    public boolean isRetryWithScheduleSystem() {
        return retryWithScheduleSystem;
    }

    public boolean isDynamicRetryPolicy() {
        return dynamicRetryPolicy;
    }

    public boolean isFwdReq() {
        return fwdReq;
    }

    public boolean isCallbackOnSendThread() {
        return callbackOnSendThread;
    }

    /** Cache entries stored before this time (ms) count as expired; 0 for none. */
    public long getGlobalExpired() {
        return globalExpired;
    }

    /** The active network as the request statistics record it. */
    public final class NetworkMonitor {

        /** The active network's ConnectivityManager type, -1 without one. */
        public int b() {
            NetworkInfo info = activeNetwork();
            return info != null && info.isConnected() ? info.getType() : -1;
        }

        public boolean isNetworkAvailable() {
            NetworkInfo info = activeNetwork();
            return info != null && info.isConnected();
        }

        private NetworkInfo activeNetwork() {
            Context context = getContext();
            if (context == null) {
                return null;
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm != null ? cm.getActiveNetworkInfo() : null;
        }
    }

    /** A channel that can send over two networks; switchToDefault goes back to the default one. */
    public interface MultiLinkTurbo {
        boolean isEnabled();

        void switchToDefault();
    }
}
