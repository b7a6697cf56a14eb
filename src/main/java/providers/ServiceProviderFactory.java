package providers;

import android.content.Context;

import java.util.ServiceLoader;

import service.ServiceProvider;

/**
 * Finds the ServiceProvider that ServiceRegistry loads: the first one registered with Java's service
 * loader (META-INF/services/service.ServiceProvider) that is available; null when none is.
 */
public final class ServiceProviderFactory {

    private ServiceProviderFactory() {
    }

    public static ServiceProvider create(Context context) {
        for (ServiceProvider provider : ServiceLoader.load(ServiceProvider.class, context.getClassLoader())) {
            if (provider.isAvailable()) {
                return provider;
            }
        }
        return null;
    }
}
