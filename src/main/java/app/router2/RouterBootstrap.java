package app.router2;

/**
 * Runs the router's startup task (the route table fill that RouterSettings holds) once. Callers
 * that come while it runs wait for it, so a route is looked up only in a filled table.
 */
public final class RouterBootstrap {
    private static boolean started;

    public static synchronized void start() {
        if (started || !RouterSettings.enabled || RouterSettings.startupTask == null) {
            return;
        }
        started = true;
        RouterSettings.startupTask.execute();
    }

    public static void init() {
        start();
    }
}
