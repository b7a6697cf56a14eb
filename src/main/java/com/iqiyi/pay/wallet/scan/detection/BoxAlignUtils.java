package com.iqiyi.pay.wallet.scan.detection;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Finds whether a bank card lies along the scan frame: in the frame's luminance crop it looks for
 * a strong brightness step near each of the four sides.
 */
public class BoxAlignUtils {

    /** The mean brightness step (0-255) along a line that counts as a card edge. */
    public static final int EDGE_THRESHOLD = 24;

    /** The share of a side's length, from the crop's border inwards, searched for its edge. */
    public static final float BAND = 0.15f;

    public static class AlignResult {
        /** True when all four edges were found. */
        public boolean aligned;
        /** The card's image, set by the caller on an aligned frame. */
        public Bitmap bitmap;
        /** The searched box in the crop's coordinates. */
        public Rect box;
        /** Left, top, right and bottom: whether that edge was found. */
        public boolean[] edges = new boolean[4];
    }

    /**
     * Looks for the card's edges in a width by height luminance crop of the frame (one byte a
     * pixel, row after row). framingRect is the frame on the preview; the crop is that frame, so
     * only its size is read. Null for data that does not hold the crop.
     */
    public static AlignResult detect(byte[] yData, int width, int height, Rect framingRect) {
        if (yData == null || width < 8 || height < 8 || yData.length < width * height) {
            return null;
        }
        AlignResult result = new AlignResult();
        result.box = new Rect(0, 0, width - 1, height - 1);
        int bandX = Math.max(2, (int) (width * BAND));
        int bandY = Math.max(2, (int) (height * BAND));
        result.edges[0] = strongestColumnStep(yData, width, height, 1, bandX) >= EDGE_THRESHOLD;
        result.edges[1] = strongestRowStep(yData, width, 1, bandY) >= EDGE_THRESHOLD;
        result.edges[2] = strongestColumnStep(yData, width, height, width - bandX, width - 1) >= EDGE_THRESHOLD;
        result.edges[3] = strongestRowStep(yData, width, height - bandY, height - 1) >= EDGE_THRESHOLD;
        result.aligned = result.edges[0] && result.edges[1] && result.edges[2] && result.edges[3];
        return result;
    }

    /** The largest mean step between a column and the one left of it, for columns from to to. */
    private static int strongestColumnStep(byte[] y, int width, int height, int from, int to) {
        int best = 0;
        for (int x = Math.max(1, from); x <= to && x < width; x++) {
            long sum = 0;
            for (int row = 0; row < height; row++) {
                int i = row * width + x;
                sum += Math.abs((y[i] & 0xff) - (y[i - 1] & 0xff));
            }
            best = Math.max(best, (int) (sum / height));
        }
        return best;
    }

    /** The largest mean step between a row and the one above it, for rows from to to. */
    private static int strongestRowStep(byte[] y, int width, int from, int to) {
        int best = 0;
        int height = y.length / width;
        for (int row = Math.max(1, from); row <= to && row < height; row++) {
            long sum = 0;
            int start = row * width;
            for (int x = 0; x < width; x++) {
                sum += Math.abs((y[start + x] & 0xff) - (y[start + x - width] & 0xff));
            }
            best = Math.max(best, (int) (sum / width));
        }
        return best;
    }
}
