package org.velreren.pluginlibrary.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Context helpers for code that may run as a plug-in. Here the code runs in the host itself, so
 * the host's context is the application context of whatever context is given.
 */
public class ContextUtils {

    /**
     * The host's context behind a context, unwrapped down to its application context.
     */
    public static Context getOriginalContext(Context context) {
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext();
        if (app != null) {
            return app;
        }
        while (context instanceof ContextWrapper && ((ContextWrapper) context).getBaseContext() != null) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /** getOriginalContext under the name the live room's views use. */
    public static Context from(Context context) {
        return getOriginalContext(context);
    }

    public static String getPluginPackageName(Context context) {
        return context == null ? null : context.getPackageName();
    }

    public static PackageInfo getPluginPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static ResourceTool getHostResourceTool(Context context) {
        return new ResourceTool(getOriginalContext(context));
    }

    /**
     * Looks up the host's resource ids by name; 0 where there is none.
     */
    public static class ResourceTool {
        private final Context mContext;

        public ResourceTool(Context context) {
            mContext = context;
        }

        private int get(String name, String type) {
            return mContext == null ? 0 : mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
        }

        public int getResourceIdForDrawable(String name) {
            return get(name, "drawable");
        }

        public int getResourceIdForLayout(String name) {
            return get(name, "layout");
        }

        public int getResourceIdForID(String name) {
            return get(name, "id");
        }
    }
}
