package util;

import android.content.Context;
import android.content.res.Resources;

/** The resources to use when an activity's own are not there yet: the application's, else the system's. */
public final class ResourcesHelper {

    public static Resources getResources(Context context) {
        Context app = context == null ? null : context.getApplicationContext();
        if (app != null && app != context && app.getResources() != null) {
            return app.getResources();
        }
        return Resources.getSystem();
    }

    private ResourcesHelper() {
    }
}
