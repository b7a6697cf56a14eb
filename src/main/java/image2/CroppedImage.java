package image2;

/**
 * A crop rectangle of a larger buffer with one byte per pixel. The crop can be
 * mirrored horizontally in place when the image is created.
 */
public final class CroppedImage extends RowImage {
    public final byte[] data;
    public final int stride;
    public final int dataHeight;
    public final int cropLeft;
    public final int cropTop;

    public CroppedImage(byte[] data,
                                   int stride,
                                   int dataHeight,
                                   int cropLeft,
                                   int cropTop,
                                   int cropWidth,
                                   int cropHeight,
                                   boolean isFlip) {
        super(cropWidth, cropHeight);

        // Only the right and bottom edges are checked against stride and dataHeight. With stride
        // 100, cropLeft 20 allows a cropWidth of up to 80.
        if (cropLeft + cropWidth > stride || cropTop + cropHeight > dataHeight) {
            throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
        }

        this.data = data;
        this.stride = stride;
        this.dataHeight = dataHeight;
        this.cropLeft = cropLeft;
        this.cropTop = cropTop;
        // Flipping rewrites the caller's data array in place. It must come after the field
        // assignments, because flipHorizontally reads data, stride, cropLeft and cropTop.
        if (isFlip) {
            flipHorizontally(cropWidth, cropHeight);
        }
    }

    @Override
    public byte[] readRow(int y, byte[] row) {
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        // A caller's array that is longer than the width is reused, and its bytes past width are
        // left untouched.
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        // With y 2, cropTop 10, stride 100 and cropLeft 5, the offset is 1205.
        int offset = (y + cropTop) * stride + cropLeft;
        System.arraycopy(data, offset, row, 0, width);
        return row;
    }

    /**
     * Returns a new array containing the pixels of the crop rectangle, packed row by row.
     */
    public byte[] toPackedBytes() {
        int width = getWidth() / 1;
        int height = getHeight() / 1;
        // The result is a separate array, so later changes to data do not reach it.
        byte[] result = new byte[width * height];
        byte[] row = data;
        int offset = cropTop * stride + cropLeft;
        for (int y = 0; y < height; y++) {
            int outputOffset = y * width;
            for (int x = 0; x < width; x++) {
                result[outputOffset + x] = (byte) (row[offset + (x * 1)] & 0xff);
            }
            offset += stride * 1;
        }
        return result;
    }

    /**
     * Mirrors each row of the crop rectangle left to right, in place in the data array.
     */
    public final void flipHorizontally(final int width,
                                  final int height) {
        byte[] row = data;
        int offset = cropTop * stride + cropLeft;
        for (int y = 0; y < height; y++) {
            // Each pixel in the left half swaps with its mirror, so with an odd width the centre
            // pixel stays put. Width 5 swaps 0 with 4 and 1 with 3. Running the flip twice
            // restores the rows.
            for (int x = 0, xe = width / 2; x < xe; x++) {
                int xr = (offset + width - 1) - x;
                byte temp = row[offset + x];
                row[offset + x] = row[xr];
                row[xr] = temp;
            }
            offset += stride;
        }
    }
}
