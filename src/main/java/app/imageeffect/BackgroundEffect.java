/*
 * Common base for the background variants. Each subclass sets backgroundType, and this initializer
 * fixes the ordering fields when an instance is constructed.
 */
package app.imageeffect;

import com.google.gson.annotations.SerializedName;

public abstract class BackgroundEffect extends BaseEffect {
    /**
     * 背景类型：0-颜色，1-图片，2-模糊，3-视频，4-组合
     */
    @SerializedName("background_type")
    public int backgroundType = 0;

    {
        videoOrder = -1;
        // Superclass initializers run first, so internalOrder arrives here as TimelineItem's -1
        // and always becomes 0 at construction.
        if (internalOrder < 0)
            internalOrder = 0;
        effectType = 14;
    }
}
