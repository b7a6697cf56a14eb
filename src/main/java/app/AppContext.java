/*
 * Holds a process-wide Application reference and an enabled flag that starts true.
 */
package app;

import android.app.Application;

/**
 * 全局app上下文
 */
public class AppContext {
    public static Application application;
    public static boolean enabled = true;
}
