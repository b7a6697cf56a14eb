package app.window;

/**
 * The layout of a message window's text: what WindowConfig.applyFrom copies into a config.
 * Sizes are in px; one horizontal margin serves both sides.
 */
public class MessageStyle {
    public int gravity;
    public int topMargin;
    public int horizontalMargin;
    public float fontSize;
    public float alphaLevel = 1.0f;
    public int maxLines = 1;
    public int minLines = 1;
    public int paddingTop;
    public int paddingBottom;
    public int paddingStart;

    public int getGravity() {
        return gravity;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public int getHorizontalMargin() {
        return horizontalMargin;
    }

    public float getFontSize() {
        return fontSize;
    }

    public float getAlphaLevel() {
        return alphaLevel;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public int getMinLines() {
        return minLines;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getPaddingStart() {
        return paddingStart;
    }
}
