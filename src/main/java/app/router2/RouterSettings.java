/*
 * Holds a global router switch plus optional startup and shutdown tasks, all static.
 */
package app.router2;

public class RouterSettings {

    public static boolean enabled = true;
    public static RouteTask startupTask;
    public static RouteTask shutdownTask;

}
