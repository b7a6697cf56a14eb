package org.velreren.context.font;

/**
 * Font size provider interface
 */
public interface FontSizeProvider {
    /**
     * Level and key lookup. FontSizeTextView applies returned sizes as dp.
     */
    FontSizeManager.FontLevel getCurrentLevel();
    float getSizeByKey(String key);
}
