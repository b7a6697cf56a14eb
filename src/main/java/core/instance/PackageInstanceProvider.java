/*
 * Keeps one lazily created PackageInstanceImpl per package name in a shared static map, guarded by
 * LOCK. The one-argument lookup resolves the package from the application context when one exists,
 * so callers passing an activity share the same instance.
 */
package core.instance;

import android.content.Context;

import app.payment.PayContext;
import impl.PackageInstanceImpl;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public abstract class PackageInstanceProvider implements PayContext {

    /**
     * Keyed by package name. Entries are never removed, so each instance lives as long as the
     * class does.
     */
    public static final Map<String, PackageInstanceProvider> INSTANCES = new HashMap<>();
    public static final Object LOCK = new Object();

    public static PackageInstanceProvider getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Falls back to the given context when getApplicationContext returns null.
        if (appContext != null) context = appContext;
        String pkgName = context.getPackageName();
        return getInstance(context, pkgName);
    }

    public static PackageInstanceProvider getInstance(Context context, String pkgName) {
        synchronized (LOCK) {
            PackageInstanceProvider ins = INSTANCES.get(pkgName);
            // Creation happens inside the lock, so concurrent first calls for one package build a
            // single instance. The first caller's context is the one passed to it.
            if (ins == null) {
                ins = new PackageInstanceImpl(context, pkgName);
                INSTANCES.put(pkgName, ins);
            }
            return ins;
        }
    }

}
