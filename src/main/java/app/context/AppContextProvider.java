package app.context;

import android.content.Context;

/**
 * The application context for code that has none at hand.
 */
public class AppContextProvider {

    public static Context getContext() {
        return AppContextHolder.getInstance().context;
    }
}
