package org.velreren.android.plugin.ipc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of a plug-in's enter proxy, the object through which the host enters a loaded plug-in.
 * A plug-in registers its proxy under its package name; a later registration replaces the earlier one.
 */
public abstract class AbstractPluginEnterProxy {

    private static final Map<String, AbstractPluginEnterProxy> PROXIES = new ConcurrentHashMap<>();

    public void registerPluginEnterProxy(String packageName) {
        if (packageName != null) {
            PROXIES.put(packageName, this);
        }
    }
}
