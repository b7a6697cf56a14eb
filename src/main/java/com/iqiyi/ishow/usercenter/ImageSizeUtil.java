package com.iqiyi.ishow.usercenter;

import android.graphics.Rect;

/**
 * Sizes for the crop page's images.
 */
public class ImageSizeUtil {

    /**
     * The source size scaled, aspect kept, to the smallest size that covers the target, so a
     * crop viewport of the target size is always filled. For example 400x200 to 100x100 gives
     * 200x100.
     */
    public static Rect getScaledRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        float scale = Math.max(dstWidth / (float) srcWidth, dstHeight / (float) srcHeight);
        return new Rect(0, 0, Math.round(srcWidth * scale), Math.round(srcHeight * scale));
    }
}
