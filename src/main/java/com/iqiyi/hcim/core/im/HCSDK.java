package com.iqiyi.hcim.core.im;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.iqiyi.hcim.service.BroadcastCenter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/** The IM SDK: its context and config once started, and the threads its work runs on. */
public enum HCSDK {
    INSTANCE;

    private volatile Context sdkContext;
    private volatile HCConfig config;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "HCSDK-worker");
        t.setDaemon(true);
        return t;
    });
    private final ScheduledExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "HCSDK-timer");
        t.setDaemon(true);
        return t;
    });

    public static HCSDK getInstance() {
        return INSTANCE;
    }

    /** The first init in a process (its application context) also registers BroadcastCenter for the network, screen-off and unlock broadcasts. */
    public void init(Context context, HCConfig config) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        boolean newContext = appContext != sdkContext;
        this.sdkContext = appContext;
        this.config = config;
        if (newContext) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            sdkContext.registerReceiver(new BroadcastCenter(), filter);
        }
    }

    public Context getSDKContext() { return sdkContext; }
    public HCConfig getConfig() { return config; }
    public ExecutorService getExecutor() { return executor; }
    public ScheduledExecutorService getScheduledExecutor() { return scheduledExecutor; }
}
