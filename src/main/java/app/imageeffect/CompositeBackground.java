/*
 * Layered background holding colour, image and video backgrounds as nested objects. Each layer is
 * null until set, and the background type becomes 4.
 */
package app.imageeffect;

import com.google.gson.annotations.SerializedName;

public class CompositeBackground extends BackgroundEffect {
    /**
     * 颜色层
     */
    @SerializedName("color")
    public ColorBackground colorLayer = null;
    
    /**
     * 图片层
     */
    @SerializedName("image")
    public ImageBackground imageLayer = null;
    
    /**
     * 视频层
     */
    @SerializedName("video")
    public VideoBackground videoLayer = null;

    {
        backgroundType = 4;
    }
}
