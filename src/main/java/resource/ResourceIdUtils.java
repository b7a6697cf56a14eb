package resource;

import android.content.Context;

import org.velreren.context.QyContext;

/**
 * Finds the app's layouts and view ids by name; 0 when there is none.
 */
public class ResourceIdUtils {

    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public static int getViewId(String name) {
        return getId(name, "id");
    }

    private static int getId(String name, String type) {
        Context context = QyContext.getAppContext();
        if (context == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
