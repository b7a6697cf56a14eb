/*
 * Loads a drawable by resource id, first through the vector-aware path and then through a plain
 * Resources lookup. Callers pass a source context and a resource context: loadDrawable uses one
 * context for both, and loadDrawableFrom passes no theme. The kind of failure picks the route. A
 * missing class turns the vector path off for all later calls, and a missing resource falls back
 * to Resources. An illegal state is rethrown only when both contexts have the same package name.
 */
package drawable.loader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import k0.com4;

@SuppressWarnings("deprecation")
public final class ResourceLoader {

    /**
     * Volatile so all threads see the change; once cleared it stays false, and later calls go
     * straight to loadFromResources.
     */
    public static volatile boolean vectorEnabled = true;

    /**
     * Loads with theme-aware vector support, falling back to the resources of the given context.
     */
    public static Drawable loadDrawableWithFallback(Context sourceContext,
            Context resourceContext, int resId, Resources.Theme theme) {
        try {
            if (vectorEnabled) {
                return loadVector(resourceContext, resId, theme);
            }
        } catch (NoClassDefFoundError ignored) {
            vectorEnabled = false;
        } catch (IllegalStateException e) {
            // For the same package the error is rethrown. Only a foreign resource context falls
            // back to app.restrictions.con.d.
            if (sourceContext.getPackageName().equals(resourceContext.getPackageName())) {
                throw e;
            }
            return app.restrictions.con.d(resourceContext, resId);
        } catch (Resources.NotFoundException ignored) {
        }

        // When no theme is given, the resource context's own theme is used.
        return loadFromResources(resourceContext, resId,
                theme == null ? resourceContext.getTheme() : theme);
    }

    public static Drawable loadFromResources(Context context, int resId,
            Resources.Theme theme) {
        return com4.d(context.getResources(), resId, theme);
    }

    public static Drawable loadVector(Context context, int resId,
            Resources.Theme theme) {
        return l.aux.b(
                theme != null ? new p.prn(context, theme) : context, resId);
    }

    public static Drawable loadDrawable(Context context, int resId,
            Resources.Theme theme) {
        return loadDrawableWithFallback(context, context, resId, theme);
    }

    public static Drawable loadDrawableFrom(Context appContext,
            Context hostContext, int resId) {
        return loadDrawableWithFallback(appContext, hostContext, resId, null);
    }
}
