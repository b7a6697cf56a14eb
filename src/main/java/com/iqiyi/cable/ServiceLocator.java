package com.iqiyi.cable;

import android.content.Context;

import java.lang.reflect.Proxy;

/**
 * Cable's entry: init installs the app's config; getProxy and getService hand out an object of a
 * module interface whose calls go to the module's implementation in the named process.
 */
public final class ServiceLocator {
    private static volatile Context context;

    private ServiceLocator() {
    }

    public static void init(Context appContext, CableConfig config) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        CableConfig.install(config);
    }

    public static Context getContext() {
        return context;
    }

    /** Short name of getContext. */
    public static Context a() {
        return getContext();
    }

    /** Short name of getService. */
    public static <T> T h(Class<T> iface, Class<? extends T> implClass, String processName) {
        return getService(iface, implClass, processName);
    }

    /** A proxy of the interface whose calls run on implClass in the given process. */
    @SuppressWarnings("unchecked")
    public static <T> T getProxy(Class<T> iface, String implClass, String processName) {
        return (T) Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[]{iface},
                new CableInvocationHandler(processName, implClass));
    }

    public static <T> T getService(Class<T> iface, Class<? extends T> implClass, String processName) {
        return getProxy(iface, implClass.getName(), processName);
    }
}
