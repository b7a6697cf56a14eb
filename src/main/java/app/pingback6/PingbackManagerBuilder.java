/*
 * Collects settings for one biz key and turns them into a registered PingbackClient in build.
 * Setters, addParam and addInterceptor fill fields. The first build in the process registers
 * lifecycle and network callbacks and sets the shared context and properties. Each build applies
 * global switches only when its key is PingbackGlobal's current key, then creates the client
 * through PingbackManagerFactory. It then pushes interceptors, legacy config, extra params and
 * host/path overrides onto the client, and finally marks PingbackGlobal initialized so the lazy
 * ready listener stops firing.
 */
package app.pingback6;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.error2.SdkException;
import app.pingback.hook.PingbackInterceptor;
import app.pingback8.ActivityLifecycleTracker;
import app.pingback8.PingbackProperties;
import app.schema.SchemaManager;
import common.ContextCheck;
import common.ErrorReporter;
import common.ModeChecker;
import app.pingback5.LegacyConfig;
import legacy.LegacyConfigHolder;
import util.log2.Logger2;
import logging.LogWriter;
import mode.ModeHandler;
import org.velreren.android.pingback.PingbackNetworkChangeReceiver;
import pingback.qos.QosMonitor;
import pingback2.PingbackParamsSource;
import pingback2.DefaultPingbackParams;
import pingback2.DelegatingPingbackParams;
import pingback2.LegacyPingbackParams;
import pingback2.PingbackContextHolder;
import pingback2.PingbackParamsBase;
import util.log2.LogHelper;

public final class PingbackManagerBuilder {

    /**
     * Consulted in build only when no eventListener was given, when it is filled with default
     * params and wrapped; host and path overrides reach it only if it is LegacyPingbackParams.
     */
    public PingbackParamsSource baseConfig;
    public PingbackParamsBase eventListener;

    public String bizKey;

    public LegacyConfig callback;
    public Map<String, String> extraParams = null;
    public ArrayList<PingbackInterceptor> interceptors;
    public Context context;
    public String hostOverride = null;
    public String pathOverride = null;

    public LogWriter requestHandler;
    public ModeHandler storageHandler;
    public Logger2 dataCallback;
    /**
     * realtimeEnabled drives both schema test mode and LogHelper debug output; offlineEnabled
     * switches QosMonitor, metaEnabled and cacheEnabled go to CloudControlManager, filterEnabled
     * to SchemaManager.
     */
    public boolean realtimeEnabled = false;
    public boolean offlineEnabled = true;
    public boolean metaEnabled = true;
    public boolean cacheEnabled = true;
    public boolean filterEnabled = true;

    /**
     * Static and created at most once, so the connectivity receiver is registered once per
     * process, not once per builder.
     */
    public static volatile PingbackNetworkChangeReceiver networkChangeReceiver;

    /**
     * Static flag read and cleared by the first build of any builder, so process-wide setup runs
     * at most once.
     */
    public static volatile boolean firstInit = true;

    public PingbackClient manager;

    /**
     * An empty key or value is dropped silently; a repeated key overwrites the earlier value.
     */
    public PingbackManagerBuilder addParam(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return this;
        }
        if (extraParams == null) {
            extraParams = new HashMap<>(4);
        }
        extraParams.put(key, value);
        return this;
    }

    /**
     * Null is accepted here; PingbackManagerImpl.setSenderCallback skips it later.
     */
    public PingbackManagerBuilder addInterceptor(PingbackInterceptor interceptor) {
        if (interceptors == null) {
            interceptors = new ArrayList<>(5);
        }
        interceptors.add(interceptor);
        return this;
    }

    /**
     * Keeps the application context so the builder holds no Activity; a null mContext throws
     * NullPointerException here.
     */
    public PingbackManagerBuilder(Context mContext, String bizKey, PingbackParamsBase paramsCallback) {
        this.context = mContext.getApplicationContext();
        this.bizKey = bizKey;
        this.eventListener = paramsCallback;
        baseConfig = null;
    }

    public synchronized PingbackClient build() throws SdkException {
        boolean firstInit;
        // Read-and-clear under the class lock, so exactly one build sees true even when builders
        // for different keys run at once.
        synchronized (PingbackManagerBuilder.class) {
            firstInit = PingbackManagerBuilder.firstInit;
            PingbackManagerBuilder.firstInit = false;
        }

        new StringBuilder().append("initAndGet ").append(bizKey);
        if (LogHelper.isDebugEnabled()) {
            LogHelper.info("PingbackSDK", "initAndGet-stack:", Log.getStackTraceString(new Exception("initAndGet")));
        }
        PingbackManagerFactory.hasManager(bizKey);
        if (context == null) {
            throw new InitException("Context");
        }

        if (firstInit) {
            // If the context fails these checks, lifecycle and network callbacks are skipped for
            // good, because firstInit was already cleared; the context holder and properties are
            // still set.
            if (context instanceof Application && ContextCheck.isValid(context)) {
                ((Application) context).registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
                try {
                    if (networkChangeReceiver == null) {
                        networkChangeReceiver = new PingbackNetworkChangeReceiver();
                        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                        context.registerReceiver(networkChangeReceiver, filter);
                    }
                } catch (SecurityException | IllegalArgumentException e) {
                    LogHelper.errorThrowable("EXCEPTION", e);
                    LogHelper.error("EXCEPTION", "mContext = " + context + "sNetworkChangeReceiver = " + networkChangeReceiver);
                }
            }
            PingbackContextHolder.setContext(context);
            PingbackProperties.initialize(context);
        }

        // Global settings are only applied by the builder of the current biz key
        if (TextUtils.equals(PingbackGlobal.getCurrentBizKey(), bizKey)) {
            if (dataCallback != null) {
                LogHelper.setLogger(dataCallback);
            }
            if (storageHandler != null) {
                ModeChecker.setModeHandler(storageHandler);
            }
            if (callback != null) {
                LegacyConfigHolder.setDefault(callback);
            }
            SchemaManager.setEnabled(filterEnabled);
            SchemaManager.setTestMode(realtimeEnabled);
            CloudControlManager.setEnabled(metaEnabled);
            CloudControlManager.setRequestEnabled(cacheEnabled);
            // realtimeEnabled also turns LogHelper debug on or off, which gates the debug-only
            // checks in PingbackManagerImpl.
            LogHelper.setDebug(realtimeEnabled);
            QosMonitor.getInstance().setEnabled(offlineEnabled);
            ErrorReporter.setLogWriter(requestHandler);
        }


        // A caller-supplied eventListener wins; otherwise baseConfig, defaulting to
        // DefaultPingbackParams, is wrapped in DelegatingPingbackParams.
        if (eventListener == null) {
            if (baseConfig == null) {
                baseConfig = DefaultPingbackParams.getDefault();
            }
            eventListener = new DelegatingPingbackParams(baseConfig);
        }

        manager = PingbackManagerFactory.createManager(bizKey, context, eventListener, callback);
        // createManager returns null only for an empty biz key, surfaced here as "Failed to
        // initialize PingbackManager, BizKey is Missing".
        if (manager == null) {
            throw new InitException("BizKey");
        }

        if (interceptors != null && !interceptors.isEmpty()) {
            // Added in insertion order, which is the order runInterceptors applies them and stops
            // at the first refusal.
            for (int i = 0; i < interceptors.size(); i++) {
                manager.setSenderCallback(interceptors.get(i));
            }
        }

        if (callback != null) {
            manager.setLegacyConfig(callback);
        }

        if (extraParams != null) {
            manager.setGlobalParams(extraParams);
        }

        // Skipped whenever eventListener was supplied, because baseConfig then stays null.
        if (baseConfig instanceof LegacyPingbackParams) {
            if (!TextUtils.isEmpty(hostOverride)) {
                ((LegacyPingbackParams) baseConfig).setCustomId(hostOverride);
            }
            if (!TextUtils.isEmpty(pathOverride)) {
                ((LegacyPingbackParams) baseConfig).setCustomName(pathOverride);
            }
        }

        // After this, PingbackGlobal.initWithChecker no longer calls the ready listener.
        PingbackGlobal.markInitialized();
        return manager;
    }

    public PingbackManagerBuilder setMetaEnabled(boolean metaEnabled) {
        this.metaEnabled = metaEnabled;
        return this;
    }

    public PingbackManagerBuilder setRealtimeEnabled(boolean realtimeEnabled) {
        this.realtimeEnabled = realtimeEnabled;
        return this;
    }

    public PingbackManagerBuilder setOfflineEnabled(boolean offlineEnabled) {
        this.offlineEnabled = offlineEnabled;
        return this;
    }

    /**
     * The item fills the message, so "Context" gives "Failed to initialize PingbackManager,
     * Context is Missing".
     */
    public static class InitException extends SdkException {
        public InitException(String item) {
            super(String.format("Failed to initialize PingbackManager, %s is Missing", item));
        }
    }
}
