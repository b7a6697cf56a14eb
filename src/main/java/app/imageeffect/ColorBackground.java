/*
 * Solid colour background with four channel values that all default to 1; its initializer sets
 * background type 0.
 */
package app.imageeffect;

import com.google.gson.annotations.SerializedName;

public class ColorBackground extends BackgroundEffect {
    /**
     * 红色值
     */
    @SerializedName("color_r")
    public float colorR = 1.0f;
    
    /**
     * 绿色值
     */
    @SerializedName("color_g")
    public float colorG = 1.0f;
    
    /**
     * 蓝色值
     */
    @SerializedName("color_b")
    public float colorB = 1.0f;
    
    /**
     * 透明度
     */
    @SerializedName("color_a")
    public float colorA = 1.0f;

    {
        backgroundType = 0;
    }
}
