/*
 * Static helpers that turn font levels into size keys and FontSizeManager sizes. Sizes are applied
 * only when the current user has font scaling enabled; otherwise the callers' sizes are left as
 * they are.
 */
package font.size;

import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import config.AppConfig;

import app.log3.Logger2;

import app2.PassportSession;

import app.elder.ElderModeHelper;

import org.velreren.context.font.FontSizeManager;

/**
 * 字号调节逻辑调这个类
 */
public class FontSizeHelper {

    /**
     * @param defaultSize 默认字号
     * @param key         某一级别字号的key值
     */
    public static float resolveTextSize(float defaultSize, String key) {
        // With scaling off, the caller's default is returned and the key is never looked up.
        if (isFontScaleEnabled()) {
            return getSizeByKey(key);
        } else {
            return defaultSize;
        }
    }

    public static int getFontLevel() {
        FontSizeManager.FontLevel level = FontSizeManager.getCurrentLevel();
        // Returns -1 when FontSizeManager has no current level or scaling is off. Special mode
        // pins the level to 3; otherwise the enum ordinal is used.
        if (level == null) {
            return -1;
        }
        if (!isFontScaleEnabled()) {
            return -1;
        }

        if (isSpecialMode()) {
            return 3;
        }

        return level.ordinal();
    }

    public static boolean isSpecialMode() {
        // True when logging is on and the app is in offline mode, or when the current user is
        // flagged special.
        if (Logger2.isEnabled()
                && AppConfig.getInstance().isOfflineMode()) {
            return true;
        } else if (PassportSession.getAccountService().copyCurrentUser().isSpecialUser()) {
            return true;
        }

        return false;
    }

    public static void setEditTextSize(EditText view, int level) {
        // A null view or disabled scaling leaves the current size. Otherwise the size for the
        // level is applied in SP.
        if (view == null) {
            return;
        }

        if (!isFontScaleEnabled()) {
            return;
        }

        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, getSizeByLevel(level));
    }

    public static void setTextViewSize(TextView view, int level) {
        if (view == null) {
            return;
        }

        if (!isFontScaleEnabled()) {
            return;
        }

        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, getSizeByLevel(level));
    }

    public static float getSizeByLevel(int level) {
        // The level maps to a key through getSizeKey, and the key to a size through
        // FontSizeManager.sizeOf; for example, level 0 reads base_font_size_8.
        return getSizeByKey(getSizeKey(level));
    }

    public static float getSizeByKey(String key) {
        return FontSizeManager.sizeOf(key);
    }

    public static float interpolateSize(float sizeA, float sizeB, float fraction) {
        return FontSizeManager.pickByLevel(sizeA, sizeB, fraction);
    }

    public static String getSizeKey(final int level) {
        // Unlisted levels fall to base_font_size_2-2, including 4 and negatives such as the -1
        // from getFontLevel.
        switch (level) {
            case 0:
                return "base_font_size_8";
            case 1:
                return "base_font_size_4-2";
            case 2:
                return "base_font_size_3-2";
            case 3:
                return "base_font_size_3";
            case 5:
                return "base_font_size_2";
            case 6:
                return "base_font_size_1-1";
            case 7:
                return "base_font_size_5";
            case 8:
                return "base_font_size_1";
            case 9:
                return "base_font_size_2-1";
            case 10:
                return "base_font_size_3-1";
            case 11:
                return "base_font_size_4";
            case 12:
                return "base_font_size_6";
            case 13:
                return "base_font_size_6-1";
            case 14:
                return "base_font_size_6-2";
            case 15:
                return "base_font_size_7-2";
            default:
                return "base_font_size_2-2";
        }
    }

    /** The elder mode setting, which the passport pages read to pick their larger texts. */
    public static boolean isElderMode() {
        return ElderModeHelper.isElderMode();
    }

    public static boolean isFontScaleEnabled() {
        // The user setting is queried on every call; nothing is cached here.
        return PassportSession.getAccountService().copyCurrentUser().isFontScaleEnabled();
    }
}
