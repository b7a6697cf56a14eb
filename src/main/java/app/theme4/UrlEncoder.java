package app.theme4;

import android.content.res.Resources;

/**
 * The resources whose night configuration ThemeUtils last switched, kept for the lookups that
 * follow the switch.
 */
public final class UrlEncoder {
    public static volatile Resources resources;

    public static void refresh(Resources resources) {
        UrlEncoder.resources = resources;
    }
}
