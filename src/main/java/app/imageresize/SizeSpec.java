/*
 * Mutable requested width and height; -2 marks a side that is derived from the aspect ratio.
 */
package app.imageresize;

/**
 * 期望的大小
 */
public class SizeSpec {
    public int width;
    public int height;

    public SizeSpec(int w, int h) {
        this.width = w;
        this.height = h;
    }

}
