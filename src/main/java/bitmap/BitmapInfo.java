/*
 * Holds a bitmap together with its position, size and scale values.
 */
package bitmap;

import android.graphics.Bitmap;

public class BitmapInfo {
    public int x;
    public int y;
    public int width;
    public int height;
    public float scale;
    public Bitmap bitmap;
}
