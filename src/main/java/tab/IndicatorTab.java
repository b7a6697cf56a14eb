package tab;

/**
 * One tab of a tab indicator (a text tab or an image tab): the indicator selects it, marks it
 * with a dot and styles its text, underline and background.
 */
public interface IndicatorTab {

    int getIndex();

    void setSelected(boolean selected);

    void setTabDotVisible(boolean isVisible);

    void setTabTextColors(int selectedColor, int normalColor);

    void setTabTextSizes(int selectedSize, int normalSize);

    void setUnderlineColor(int color);

    void setUnderlineBackground(int resId);

    void setTabBackground(int resId);
}
