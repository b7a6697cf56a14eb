/*
 * Image background with a file path; alpha and blur both default to 1, and the initializer sets
 * background type 1.
 */
package app.imageeffect;

import com.google.gson.annotations.SerializedName;

public class ImageBackground extends BackgroundEffect {
    /**
     * 图片文件路径
     */
    @SerializedName("background_path")
    public String imagePath;
    
    /**
     * 透明度
     */
    @SerializedName("image_alpha")
    public float imageAlpha = 1.0f;
    
    /**
     * 模糊强度
     */
    @SerializedName("image_blur")
    public float imageBlur = 1.0f;

    {
        backgroundType = 1;
    }
}
