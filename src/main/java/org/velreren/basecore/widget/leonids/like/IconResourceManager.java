package org.velreren.basecore.widget.leonids.like;

import android.graphics.Bitmap;

/**
 * The like effect's images once loaded (LikeViewClickHelper's callback triggers the load): the
 * particle icons, the digits 0 to 9 of the like count and its four background tiers. The arrays
 * stay empty until then, which turns the effect off.
 */
public final class IconResourceManager {

    public static Bitmap[] iconBitmaps = new Bitmap[0];
    public static Bitmap[] likecountDrawables = new Bitmap[0];
    public static Bitmap[] like_count_bgDrawables = new Bitmap[0];

    private IconResourceManager() {
    }
}
