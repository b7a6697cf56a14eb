package service;

import android.content.Context;

import providers.ServiceProviderFactory;

public final class ServiceRegistry implements LoadCallback {

    public static ServiceProvider provider;

    public synchronized static boolean isReady() {
        return provider != null;
    }

    /**
     * Any exception is swallowed. isReady turns true once a provider exists, even if its load then
     * throws.
     */
    public static void init(Context context, LoadCallback callback) {
        try {
            provider = ServiceProviderFactory.create(context);
            if (provider == null) {
                return;
            }
            provider.load(callback);
        } catch (Exception e) {
        }
    }

    @Override
    public void onLoaded(String str) {

    }

    @Override
    public void onFailed(Exception exc) {

    }

}
