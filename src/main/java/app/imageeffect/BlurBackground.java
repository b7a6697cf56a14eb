/*
 * Blur background whose intensity defaults to 20. Its initializer sets background type 2, the blur
 * entry in BackgroundEffect's list.
 */
package app.imageeffect;

import com.google.gson.annotations.SerializedName;

public class BlurBackground extends BackgroundEffect {
    /**
     * 模糊强度
     */
    @SerializedName("blur_intensity")
    public int blurIntensity = 20;

    {
        backgroundType = 2;
    }
}
