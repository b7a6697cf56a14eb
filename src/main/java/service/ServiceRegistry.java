/*
 * Holds one process-wide ServiceProvider created by ServiceProviderFactory and starts its load.
 * isReady turns true as soon as a provider object exists, before load reports anything. The
 * class's own onLoaded and onFailed are empty, so used as a LoadCallback it ignores both outcomes.
 */
package service;

import android.content.Context;

import providers.ServiceProviderFactory;

public final class ServiceRegistry implements LoadCallback {

    public static ServiceProvider provider;

    public synchronized static boolean isReady() {
        return provider != null;
    }

    /**
     * Any exception is passed to the callback's onFailed, and the provider is cleared so isReady
     * stays false.
     */
    public static void init(Context context, LoadCallback callback) {
        try {
            provider = ServiceProviderFactory.create(context);
            // A null from the factory returns silently: the callback is never told, and isReady
            // stays false.
            if (provider == null) {
                return;
            }
            provider.load(callback);
        } catch (Exception e) {
            provider = null;
            if (callback != null) {
                callback.onFailed(e);
            }
        }
    }

    @Override
    public void onLoaded(String str) {

    }

    @Override
    public void onFailed(Exception exc) {

    }

}
