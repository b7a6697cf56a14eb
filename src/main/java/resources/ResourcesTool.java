package resources;

import android.content.Context;

import org.velreren.context.QyContext;

/**
 * Finds the app's resources by name, for widgets that are told which drawable, string or style
 * to use; 0 when there is none.
 */
public class ResourcesTool {

    public static int getResourceIdForDrawable(String name) {
        return getResourceId(name, "drawable");
    }

    public static int getResourceIdForString(String name) {
        return getResourceId(name, "string");
    }

    public static int getResourceIdForStyle(String name) {
        return getResourceId(name, "style");
    }

    private static int getResourceId(String name, String type) {
        Context context = QyContext.getAppContext();
        if (context == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
