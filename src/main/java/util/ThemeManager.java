package util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import theme.CashierThemeStore;

/**
 * Resolves the cashier's theme keys by the look that CashierThemeStore holds. A colour key names
 * both of its values, "color_<light ARGB>_<dark ARGB or fix>[_suffix]"; any other key names a
 * resource of the app, whose "_dark" twin is taken first in the dark look.
 */
public final class ThemeManager {

    public static final ThemeManager instance = new ThemeManager();

    public final Map<String, Integer> colorCache = new HashMap<>();

    public static ThemeManager getInstance() {
        return instance;
    }

    public boolean isDark() {
        return CashierThemeStore.darkMode;
    }

    /** Whether the key names a colour that getColor can resolve. */
    public boolean hasColor(String key) {
        return parseColorKey(key, false) != null || findResource(key, "color") != 0;
    }

    /** The key's colour for the current look; 0 for an unknown key. */
    public synchronized int getColor(String key) {
        String cacheKey = (isDark() ? "d:" : "l:") + key;
        Integer cached = colorCache.get(cacheKey);
        if (cached != null) {
            return cached;
        }
        Integer color = parseColorKey(key, isDark());
        if (color == null) {
            int res = findResource(key, "color");
            Context context = CashierThemeStore.appContext;
            color = res != 0 && context != null ? context.getResources().getColor(res) : 0;
        }
        colorCache.put(cacheKey, color);
        return color;
    }

    /** The drawable (or colour) resource that the key names for the current look; 0 if none. */
    public int getResourceId(String key) {
        int res = findResource(key, "drawable");
        return res != 0 ? res : findResource(key, "color");
    }

    public int getDrawable(String key) {
        return getResourceId(key);
    }

    public int getDrawableRes(String key) {
        return getResourceId(key);
    }

    public int getImage(String key) {
        return getResourceId(key);
    }

    /** Theme images come from the app's resources only: no key has a remote address. */
    public String getImageUrl(String key) {
        return null;
    }

    public synchronized void clearCache() {
        colorCache.clear();
    }

    public int findResource(String key, String type) {
        Context context = CashierThemeStore.appContext;
        if (key == null || key.isEmpty() || context == null) {
            return 0;
        }
        String pkg = context.getPackageName();
        if (isDark()) {
            int dark = context.getResources().getIdentifier(key + "_dark", type, pkg);
            if (dark != 0) {
                return dark;
            }
        }
        return context.getResources().getIdentifier(key, type, pkg);
    }

    /** "color_ffff7e00_ffeb7f13" gives ffff7e00 in the light look and ffeb7f13 in the dark one. */
    public static Integer parseColorKey(String key, boolean dark) {
        if (key == null || !key.startsWith("color_")) {
            return null;
        }
        String[] parts = key.split("_");
        if (parts.length < 3) {
            return null;
        }
        try {
            String value = dark && !"fix".equals(parts[2]) ? parts[2] : parts[1];
            return (int) Long.parseLong(value, 16);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
