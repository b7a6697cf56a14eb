package environment;

import android.content.Context;

import app.config6.RuntimeUtils;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * What the qyui style views read of the app: its context (set by the first view that needs it),
 * whether this is a debug build, and its feature switches by group and key.
 */
public class AppEnv {
    public static Context context;

    private static final AppEnv INSTANCE = new AppEnv();

    public static AppEnv getInstance() {
        return INSTANCE;
    }

    public static Context getContext() {
        return context;
    }

    /** The version of the app's styles; a style render recorded under another version is stale. */
    public static volatile long renderVersion;

    public static long getRenderVersion() {
        return renderVersion;
    }

    /** Switches of the style renderer, kept in the "qyui" preference group (all off by default). */
    public static boolean isRenderCacheDisabled() {
        return INSTANCE.getBoolean("qyui", "render_cache_disabled", false);
    }

    public static boolean isForceRenderEnabled() {
        return INSTANCE.getBoolean("qyui", "force_render", false);
    }

    /** Whether a render record may be kept as the view's tag. */
    public static boolean isViewTagBindingEnabled() {
        return INSTANCE.getBoolean("qyui", "view_tag_binding", false);
    }

    public static boolean isDebug() {
        return RuntimeUtils.isDebug();
    }

    /** A switch kept in the group's preference file; def while none is stored or no context is set. */
    public boolean getBoolean(String group, String key, boolean def) {
        Context ctx = context;
        return ctx == null ? def : SharedPreferencesFactory.get(ctx, key, def, group);
    }
}
