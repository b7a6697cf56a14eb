/*
 * Supplies font sizes in dip for named size keys, picking one of several sizes per key according
 * to a font level. The constructor fills a key-to-Insets table and then calls detectLevel, which
 * caches a level taken from elder mode, else a stored user choice, else the system font scale
 * compared against two thresholds. A lookup runs getSizeByKey, then getSizeForLevel, then
 * pickSize, which reads one Insets getter per level. resolveLevel returns the cached level and
 * re-detects only while it is null.
 */
package org.velreren.context.font;

import app.device.RomUtils;

import app.support.NumberParser;
import com.velreren.baselib.utils.StringCodec;

import java.util.HashMap;

import app.elder.ElderModeHelper;
import app.text.Insets;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * Default font size provider implementation
 */
public class DefaultFontSizeProvider implements FontSizeProvider {
    /**
     * Keys are matched case-sensitively, so key strings produced elsewhere, such as
     * FontSizeTextView.getKeyString, must match these entries exactly, including the upper-case
     * one.
     */
    public HashMap<String, Insets> sizeConfigs = new HashMap<>();
    /**
     * Cached result of detectLevel that nothing here refreshes, so later changes to elder mode,
     * the stored choice or the system scale show only after detectLevel runs again.
     */
    public FontSizeManager.FontLevel currentLevel = null;

    public DefaultFontSizeProvider() {
        sizeConfigs.put("base_font_size_1", new Insets(12f, 12f, 12f, 12f));
        sizeConfigs.put("base_font_size_1-1", new Insets(12f, 12f, 14f, 14f, 18f));
        sizeConfigs.put("BASE_FONT_SIZE_1-2", new Insets(12f, 12f, 14f, 16f, 18f));
        sizeConfigs.put("base_font_size_2", new Insets(12f, 13f, 13f, 13f, 19f));
        sizeConfigs.put("base_font_size_2-1", new Insets(13f, 13f, 15f, 15f));
        sizeConfigs.put("base_font_size_2-2", new Insets(12f, 13f, 15f, 17f, 19f));
        sizeConfigs.put("base_font_size_3", new Insets(14f, 15f, 15f, 15f, 21f));
        sizeConfigs.put("base_font_size_3-1", new Insets(15f, 15f, 17f, 17f, 21f));
        sizeConfigs.put("base_font_size_3-2", new Insets(14f, 15f, 17f, 19f, 21f));
        sizeConfigs.put("base_font_size_4", new Insets(17f, 17f, 17f, 17f, 25f));
        sizeConfigs.put("base_font_size_4-1", new Insets(17f, 17f, 19f, 19f));
        sizeConfigs.put("base_font_size_4-2", new Insets(16f, 17f, 19f, 21f, 30f));
        sizeConfigs.put("base_font_size_4-3", new Insets(17f, 17f, 17f, 17f, 25f));
        sizeConfigs.put("base_font_size_5", new Insets(11f, 11f, 11f, 11f, 15f));
        sizeConfigs.put("base_font_size_6", new Insets(19f, 19f, 19f, 19f));
        sizeConfigs.put("base_font_size_6-1", new Insets(19f, 19f, 21f, 21f));
        sizeConfigs.put("base_font_size_6-2", new Insets(19f, 19f, 21f, 23f, 27f));
        sizeConfigs.put("base_font_size_7-2", new Insets(21f, 21f, 23f, 25f, 31f));
        sizeConfigs.put("base_font_size_8", new Insets(22f, 22f, 22f, 22f));
        detectLevel();
    }

    /**
     * Code 1 gives LARGE and 2 gives EXTRALARGE; every other value, including the -1 "unset"
     * marker, gives STANDARD.
     */
    public final FontSizeManager.FontLevel fromCode(int code) {
        switch (code) {
            case 1:
                return FontSizeManager.FontLevel.LARGE;
            case 2:
                return FontSizeManager.FontLevel.EXTRALARGE;
            default:
                return FontSizeManager.FontLevel.STANDARD;
        }
    }

    /**
     * Returns 0, 1 or 2 by comparing the system fontScale with a medium and a large threshold,
     * read from stored values that default to 1.25 and 1.5; on MIUI, ColorOS, vivo and EMUI a
     * stored "medium,large" string overrides both.
     */
    public final int resolveScaleLevel() {
        float scale = QyContext.getAppContext().getResources().getConfiguration().fontScale;
        float medium = SharedPreferencesFactory.get(QyContext.getAppContext(), "font_scale_m", 1.25F);
        float large = SharedPreferencesFactory.get(QyContext.getAppContext(), "font_scale_l", 1.5F);
        String config = "";
        if (RomUtils.isMiui()) {
            config = SharedPreferencesFactory.get(QyContext.getAppContext(), "xiaomi_font_scale", "");
        } else if (RomUtils.isColorOs()) {
            config = SharedPreferencesFactory.get(QyContext.getAppContext(), "oppo_font_scale", "");
        } else if (RomUtils.isVivoRom()) {
            config = SharedPreferencesFactory.get(QyContext.getAppContext(), "vivo_font_scale", "");
        } else if (RomUtils.isEmui()) {
            config = SharedPreferencesFactory.get(QyContext.getAppContext(), "huawei_font_scale", "");
        }
        if (!StringCodec.isEmpty(config)) {
            String[] params = config.split(",");
            // The string is used only if it has at least two comma-separated parts; each part is
            // parsed with the current threshold as its fallback, and any extra parts are ignored.
            if (params != null && params.length >= 2) {
                medium = NumberParser.parseFloat(params[0], medium);
                large = NumberParser.parseFloat(params[1], large);
            }
        }
        // A non-positive medium threshold is reset to 1.25; the large threshold gets no such
        // check.
        if (medium <= 0) medium = 1.25F;
        return levelOf(scale, medium, large);
    }

    public final float getSizeForLevel(String key, FontSizeManager.FontLevel level) {
        Insets insets = sizeConfigs.get(key);
        return (insets != null) ? pickSize(insets, level) : 0.0f;
    }

    public final float pickSize(Insets insets, FontSizeManager.FontLevel level) {
        if (insets == null) {
            return 0.0f;
        }

        // A null level means the current level; ELDER reads getExtra, LARGE reads getRight,
        // EXTRALARGE reads getBottom, and STANDARD reads getLeft.
        FontSizeManager.FontLevel fontLevel = (level != null) ? level : resolveLevel();
        switch (fontLevel) {
            case LARGE:
                return insets.getRight();
            case EXTRALARGE:
                return insets.getBottom();
            case ELDER:
                return insets.getExtra();
            default:
                return insets.getLeft();
        }
    }

    public final FontSizeManager.FontLevel resolveLevel() {
        if (currentLevel != null) return currentLevel;
        detectLevel();
        return (currentLevel != null) ? currentLevel : FontSizeManager.FontLevel.STANDARD;
    }

    public final void detectLevel() {
        if (ElderModeHelper.isElderMode()) {
            currentLevel = FontSizeManager.FontLevel.ELDER;
            return;
        }

        // Elder mode has already been handled, and a stored user choice beats the system scale; -1
        // means none was saved, so the scale decides, e.g. fontScale 1.3 with thresholds 1.25 and
        // 1.5 gives 1, which is LARGE.
        int level = SharedPreferencesFactory.get(QyContext.getAppContext(), "PHONE_SETTING_TYPE_BY_USER", -1, "font");
        currentLevel = fromCode((level == -1) && (QyContext.getAppContext() != null) ? resolveScaleLevel() : level);
    }

    @Override
    public FontSizeManager.FontLevel getCurrentLevel() {
        return resolveLevel();
    }

    @Override
    public float getSizeByKey(String key) {
        return getSizeForLevel(key, null);
    }

    /**
     * At the boundaries, a scale equal to medium still gives 0 and a scale equal to large already
     * gives 2; with the default thresholds 1.0 gives 0, 1.4 gives 1 and 1.5 gives 2.
     */
    public final int levelOf(float scale, float medium, float large) {
        if (scale <= medium) {
            return 0;
        }
        if (scale < large) {
            return 1;
        }
        return 2;
    }
}
