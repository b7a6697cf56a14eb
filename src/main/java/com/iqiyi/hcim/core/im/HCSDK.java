package com.iqiyi.hcim.core.im;

import android.content.Context;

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

    public void init(Context context, HCConfig config) {
        this.sdkContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = config;
    }

    public Context getSDKContext() { return sdkContext; }
    public HCConfig getConfig() { return config; }
    public ExecutorService getExecutor() { return executor; }
    public ScheduledExecutorService getScheduledExecutor() { return scheduledExecutor; }
}
