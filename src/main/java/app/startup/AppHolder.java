package app.startup;

import android.content.Context;

/**
 * The application context, set once by the Application's start and read by code that has no
 * context of its own.
 */
public final class AppHolder {

    public static Context appContext;

    private AppHolder() {
    }
}
