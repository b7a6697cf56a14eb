/*
 * Video background whose blur and alpha default to 1 and rotation to 0. The initializer sets
 * background type 3, replacing BackgroundEffect's 0.
 */
package app.imageeffect;

import com.google.gson.annotations.SerializedName;

public class VideoBackground extends BackgroundEffect {
    /**
     * 模糊
     */
    @SerializedName("video_blur")
    public float videoBlur = 1.0f;
    
    /**
     * 透明度
     */
    @SerializedName("video_alpha")
    public float videoAlpha = 1.0f;
    
    /**
     * 旋转角度
     */
    @SerializedName("video_rotation")
    public float videoRotation = 0.0f;

    {
        backgroundType = 3;
    }
}
