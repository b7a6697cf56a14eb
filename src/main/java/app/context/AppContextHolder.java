package app.context;

import android.content.Context;

/**
 * Holds the application context; filled from the running application when first asked.
 */
public class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();

    public Context context;

    public static AppContextHolder getInstance() {
        if (INSTANCE.context == null) {
            INSTANCE.context = app.info2.AppContextHolder.INSTANCE.getAppContext();
        }
        return INSTANCE;
    }
}
