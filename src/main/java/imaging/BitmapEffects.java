package imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.image.ImageUtils2;

/**
 * Effects on a bitmap for the share poster page: the circular avatar, and the blurred, tinted
 * background made from the poster.
 */
public class BitmapEffects {

    public static Bitmap toCircle(Bitmap source) {
        return ImageUtils2.toCircle(source);
    }

    /**
     * A blurred copy of the bitmap: a box blur of the given radius in pixels, run three times each
     * way, which comes close to a gaussian blur. The copy is mutable, so it can be tinted after.
     */
    public static Bitmap blur(Context context, Bitmap source, int radius) {
        Bitmap output = source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return output;
        }
        int width = output.getWidth();
        int height = output.getHeight();
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        output.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        output.setPixels(pixels, 0, width, 0, 0, width, height);
        return output;
    }

    /** Paints the colour (with its alpha) over the whole bitmap, which must be mutable. */
    public static void tint(Bitmap bitmap, int color) {
        new Canvas(bitmap).drawColor(color);
    }

    /** One box blur along rows (horizontal) or columns, edges clamped, from in into out. */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[index(line, clamp(i, length), width, horizontal)];
                a += p >>> 24; r += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                out[index(line, i, width, horizontal)] =
                        ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int added = in[index(line, clamp(i + radius + 1, length), width, horizontal)];
                int removed = in[index(line, clamp(i - radius, length), width, horizontal)];
                a += (added >>> 24) - (removed >>> 24);
                r += ((added >> 16) & 0xFF) - ((removed >> 16) & 0xFF);
                g += ((added >> 8) & 0xFF) - ((removed >> 8) & 0xFF);
                b += (added & 0xFF) - (removed & 0xFF);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }
}
