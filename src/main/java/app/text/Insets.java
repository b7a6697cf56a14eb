/*
 * Holds top, left, right and bottom float insets plus an extra value; the four-argument
 * constructor copies bottom into extra. Getters cover extra, bottom, right and left, while top is
 * read through the public field.
 */
package app.text;

public class Insets {

    public float bottom;
    public float left;
    public float right;
    public float top;
    public float extra;

    public Insets(float top, float left, float right, float bottom) {
        this(top, left, right, bottom, bottom);
    }

    public Insets(float top, float left, float right, float bottom, float extra) {
        this.bottom = bottom;
        this.right = right;
        this.left = left;
        this.top = top;
        this.extra = extra;
    }

    public float getExtra() {
        return extra;
    }

    public float getBottom() {
        return bottom;
    }

    public float getRight() {
        return right;
    }

    public float getLeft() {
        return left;
    }
}
