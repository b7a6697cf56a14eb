package app.window;

/**
 * One bubble look of BubbleStyles: the text's gravity, top margin and size, its colour and stroke,
 * and the bubble's fill, border and corner radius (0 where the text has no bubble). Sizes in px.
 */
public class BubbleStyle extends MessageStyle implements Cloneable {
    public int textColor;
    public int strokeWidth;
    public int strokeColor;
    public int backgroundColor;
    public int borderColor;
    public int borderWidth;
    public int cornerRadius;

    public BubbleStyle(int gravity, int topMargin, int fontSize, int textColor, int strokeWidth, int strokeColor,
                       int backgroundColor, int borderColor, int borderWidth, int cornerRadius) {
        this.gravity = gravity;
        this.topMargin = topMargin;
        this.fontSize = fontSize;
        this.textColor = textColor;
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
        this.backgroundColor = backgroundColor;
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public BubbleStyle clone() {
        try {
            return (BubbleStyle) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
