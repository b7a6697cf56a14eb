package heifinfo;

/**
 * The size of a decoded HEIF image: HeifDecoder hands one to the native decoder, which fills in
 * the width and height fields, and reads them back for the bitmap options.
 */
public class BaseCashierFragment {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
