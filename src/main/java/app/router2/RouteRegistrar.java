package app.router2;

/**
 * Runs the router's second task that RouterSettings holds once, after the startup task, before
 * the first route.
 */
public final class RouteRegistrar {
    private static boolean registered;

    public static synchronized void register() {
        if (registered || !RouterSettings.enabled || RouterSettings.shutdownTask == null) {
            return;
        }
        registered = true;
        RouterSettings.shutdownTask.execute();
    }

    public static void init() {
        register();
    }
}
