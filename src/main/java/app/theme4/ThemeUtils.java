/*
 * Decides whether the app should show its night theme and applies that choice to a Context's
 * resources and to AppCompat. The choice comes from the static provider: night only when its
 * setting-night flag is on and skin mode is off, with both flags read as false while no provider
 * is set. checkNightResource compares that choice with a flag in the current resources and
 * rewrites the configuration only when they differ.
 */
package app.theme4;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.appcompat.app.AppCompatDelegate;

import java.util.concurrent.CopyOnWriteArrayList;

import app.log3.Logger2;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.R;

/**
 * 具备以下功能：
 * 1、夜间模式状态监听 {@link #addListener(NightModeListener)}
 */
public final class ThemeUtils {
    /**
     * Volatile so a provider set on one thread is seen by readers on others; while it is null,
     * every flag reads as false.
     */
    public static volatile NightModeProvider provider;
    public static CopyOnWriteArrayList<NightModeListener> listeners = new CopyOnWriteArrayList<>();

    public static void checkNightResource(Context context) {
        if (context == null) {
            return;
        }

        boolean shouldUseNightMode = shouldUseNightMode(context);
        // Nothing changes when the resources already match, e.g. wanting night while
        // is_theme_res_night reads "true".
        if (shouldUseNightMode == isThemeResNight(context)) {
            return;
        }

        updateNightModeResource(context, shouldUseNightMode);
        Logger2.debug("ThemeUtils", "checkNightResource ", shouldUseNightMode);
    }

    public static void ensureInit() {
        // The check runs only when Logger2.isDebug() is true; otherwise a missing provider goes
        // unreported.
        if (!Logger2.isDebug()) return;

        if (ThemeUtils.provider == null) {
            Logger2.error("ThemeUtils", "ThemeUtils is NOT init!");
        }
    }

    /**
     * 使用NightTheme或者NormalTheme的依据：
     * 1、皮肤模式使用NormalTheme
     * 2、非皮肤模式，依据是否夜间模式来确认：如果开启夜间模式，使用NightTheme，否则使用NormalTheme
     */
    public static boolean shouldUseNightMode(Context context) {
        final boolean skinMode = isSkinMode();
        final boolean settingNight = isSettingNight();

        if (Logger2.isDebug()) {
            String msgFormat = "skinMode:%s; isSettingNight:%s; isAppNightMode:%s";
            Logger2.log("ThemeUtils", String.format(msgFormat, skinMode, settingNight, settingNight && !skinMode));
        }
        // Skin mode overrides the setting: skin on with night on gives false, skin off with night
        // on gives true.
        return !skinMode && settingNight;
    }

    /** Whether the screen shows the night (dark) theme: shouldUseNightMode. */
    public static boolean isDarkMode(Context context) {
        return shouldUseNightMode(context);
    }

    public static boolean isThemeResNight(Context context) {
        try {
            // Any other string, or an exception while reading the resource, counts as not night.
            return "true".equals(context.getResources().getString(R.string.is_theme_res_night));
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }

        return false;
    }

    public static boolean isSettingNight() {
        ensureInit();

        if (provider != null) {
            return provider.isSettingNight();
        }

        return false;
    }

    public static boolean isSkinMode() {
        ensureInit();

        if (provider != null) {
            return provider.isSkinMode();
        }

        return false;
    }

    public static void addListener(NightModeListener listener) {
        // Null and already-registered listeners are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(NightModeListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * 更新夜间模式资源
     */
    public static void updateNightModeResource(Context context,boolean shouldSwitch2NightMode) {
        if (context == null) {
            if (Logger2.isDebug()) {
                // With debug on, a null context throws; otherwise the call returns without change.
                throw new RuntimeException("updateNightModeResource context is null");
            }

            return;
        }

        Resources resources = context.getResources();

        // Works on a copy of the current configuration, then writes the copy back.
        Configuration configuration = new Configuration(resources.getConfiguration());
        // Clears only the night bits and keeps the type bits: UI_MODE_TYPE_NORMAL|UI_MODE_NIGHT_NO
        // is 0x11, and 0x11 & ~0x30 gives 0x01, then OR 0x20 for night gives 0x21.
        int uiMode = configuration.uiMode & ~Configuration.UI_MODE_NIGHT_MASK;
        configuration.uiMode = uiMode | (shouldSwitch2NightMode ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO);
        resources.updateConfiguration(configuration, null);

        // Runs after updateConfiguration, so UrlEncoder.refresh receives resources already
        // carrying the new uiMode.
        UrlEncoder.refresh(resources);

        // Also sets AppCompat's process-wide default, so AppCompat activities created later follow
        // the same choice.
        AppCompatDelegate.setDefaultNightMode(shouldSwitch2NightMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }
}
