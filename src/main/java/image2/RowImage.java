package image2;

/**
 * A rectangular image of one byte per pixel that is read one row at a time.
 *
 * Subclasses supply the rows through {@link #readRow(int, byte[])}.
 */
public abstract class RowImage {
    /**
     * Sizes are stored as given, with no check for zero or negative values.
     */
    public final int width;
    public final int height;

    public RowImage(int width, int height) {
        this.height = height;
        this.width = width;
    }

    /**
     * Renders the image as text, one character per pixel from dark ('#') to light (' ').
     */
    @Override
    public final String toString() {
        // The same buffer is used for every row, so each row needs only one array.
        int width = getWidth();
        byte[] row = new byte[width];
        // The capacity allows one newline per row.
        StringBuilder result = new StringBuilder(height * (width + 1));
        for (int y = 0; y < height; y++) {
            // readRow may hand back a new array, so the returned array becomes the buffer for the
            // next row.
            row = readRow(y, row);
            for (int x = 0; x < width; x++) {
                // The mask reads the byte as 0..255. Without it, values from 128 up would be
                // negative and all map to '#'. Bands are 64 wide, so 100 gives '+' and 200 gives '
                // '.
                int pixel = row[x] & 0xff;
                char c;
                if (pixel < 64) {
                    c = '#';
                } else if (pixel < 128) {
                    c = '+';
                } else if (pixel < 192) {
                    c = '.';
                } else {
                    c = ' ';
                }
                result.append(c);
            }
            result.append('\n');
        }
        return result.toString();
    }

    public final int getHeight() {
        return height;
    }

    /**
     * Fetches a single row of pixels from the image.
     *
     * @param y The row to fetch, which must be in [0,getHeight())
     * @param row An optional preallocated array. If null or too small, a new
     * array is used instead. Always use the returned object.
     */
    public abstract byte[] readRow(int y, byte[] row);

    public final int getWidth() {
        return width;
    }
}
