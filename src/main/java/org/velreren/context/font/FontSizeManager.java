/*
 * Holds one lazily created FontSizeProvider and offers static shortcuts to its size lookup and
 * current level.
 */
package org.velreren.context.font;

public class FontSizeManager {
    public static volatile FontSizeProvider instance;

    /**
     * Double-checked locking on the volatile field builds a DefaultFontSizeProvider at most once,
     * unless a value is assigned to the public field directly.
     */
    public static FontSizeProvider getInstance() {
        if (instance == null) {
            synchronized (FontSizeManager.class) {
                if (instance == null) {
                    instance = new DefaultFontSizeProvider();
                }
            }
        }
        return instance;
    }

    public static float sizeOf(String key) {
        return getInstance().getSizeByKey(key);
    }

    /**
     * ELDER falls through to defaultSize like STANDARD, since only LARGE and EXTRALARGE have their
     * own parameters.
     */
    public static float pickByLevel(float defaultSize, float largeSize, float extraLargeSize) {
        FontLevel level = FontSizeManager.getCurrentLevel();
        switch (level) {
            case LARGE:
                return largeSize;
            case EXTRALARGE:
                return extraLargeSize;
            default:
                return defaultSize;
        }
    }

    public static FontLevel getCurrentLevel() {
        return getInstance().getCurrentLevel();
    }

    public enum FontLevel {
        STANDARD,
        LARGE,
        EXTRALARGE,
        ELDER
    }
}
