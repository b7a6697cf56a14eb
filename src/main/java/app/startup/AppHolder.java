package app.startup;

import android.app.Application;
import android.content.Context;

/**
 * The application and its context, set once by the Application's start and read by code that has no
 * context of its own.
 */
public final class AppHolder {

    public static Context appContext;
    public static Application application;

    private AppHolder() {
    }
}
