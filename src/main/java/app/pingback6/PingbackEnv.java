/*
 * Holds one named pingback environment: the Android context, the parameter source, a SchemaManager
 * built from that source, a fresh config provider, an interceptor list and an optional deprecated
 * LegacyConfig. The constructor reports null arguments through ErrorLogger and LogHelper instead
 * of throwing for them, and addInterceptor and setListener return the instance so calls can be
 * chained.
 */
package app.pingback6;

import android.content.Context;

import java.util.ArrayList;

import app.error2.SdkException;
import app.pingback.hook.PingbackInterceptor;
import app.pingback.hook.PrinoRix;
import app.schema.SchemaManager;
import app.pingback5.LegacyConfig;
import app.pingback5.PingbackBuilder;
import pingback2.PingbackParams;
import app.errors.ErrorLogger;
import util.log2.LogHelper;

public class PingbackEnv {
    public Context context;
    public PingbackBuilder.ConfigProvider builder;
    public ArrayList<PingbackInterceptor> interceptors;
    public PrinoRix strategy;
    public LegacyConfig listener;
    public PingbackParams pingbackContext;
    public SchemaManager paramsManager;
    public String name;

    /**
     * A null context is only reported. A null delegate is reported and leaves paramsManager unset,
     * so getParamsManager then returns null.
     */
    public PingbackEnv(Context context, String what, PingbackParams delegate) {
        this.context = context;
        this.pingbackContext = delegate;
        this.name = what;
        if (context == null) {
            ErrorLogger.report("PingbackManager.PingbackEnv", new SdkException("NULL context detected!"));
            LogHelper.errorThrowable("PingbackManager.PingbackEnv", new SdkException("NULL context detected!"));
        }
        if (this.pingbackContext == null) {
            ErrorLogger.report("PingbackManager.PingbackEnv", new SdkException("NULL ParameterDelegate detected!"));
            LogHelper.errorThrowable("PingbackManager.PingbackEnv", new SdkException("NULL pingbackContext detected!"));
        } else {
            this.paramsManager = new SchemaManager(delegate);
        }
        // The list starts empty with room for five entries, and each environment gets its own new
        // ConfigProvider.
        this.interceptors = new ArrayList<>(5);
        this.builder = new PingbackBuilder.ConfigProvider();
    }

    /**
     * Null interceptors are skipped. Duplicates are kept, and the list keeps them in the order
     * they were added.
     */
    public PingbackEnv addInterceptor(PingbackInterceptor interceptor) {
        if (interceptor != null) {
            this.interceptors.add(interceptor);
        }
        return this;
    }

    public String getName() {
        return this.name;
    }

    public Context getContext() {
        return this.context;
    }

    public PingbackBuilder.ConfigProvider getBuilder() {
        return this.builder;
    }

    /**
     * Returns the live list, so changes made through it reach this environment.
     */
    public ArrayList<PingbackInterceptor> getInterceptors() {
        return this.interceptors;
    }

    /**
     * strategy has no setter here and stays null unless the public field is assigned.
     */
    public PrinoRix getStrategy() {
        return this.strategy;
    }

    @Deprecated
    public LegacyConfig getListener() {
        return this.listener;
    }

    public PingbackParams getPingbackContext() {
        return this.pingbackContext;
    }

    public SchemaManager getParamsManager() {
        return this.paramsManager;
    }

    public PingbackEnv setListener(LegacyConfig config) {
        this.listener = config;
        return this;
    }
}
