package org.velreren.net;

import android.content.Context;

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

    private NetworkMonitor networkMonitor;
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

    public synchronized NetworkMonitor getNetworkMonitor() {
        if (networkMonitor == null) {
            networkMonitor = new NetworkMonitor(getContext());
        }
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

    /** A channel that can send over two networks; switchToDefault goes back to the default one. */
    public interface MultiLinkTurbo {
        boolean isEnabled();

        void switchToDefault();
    }
}
