/*
 * Colour adjustment effect whose float settings each map to their own JSON key. All of them start
 * at 0 except opacity, which starts at 1. The initializer sets the effect type code.
 */
package app.imageeffect;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ColorAdjustEffect extends BaseEffect {
    /**
     * 属性名称
     */
    @Expose(serialize = false)
    @SerializedName("property")
    public String propertyName;
    
    /**
     * 曝光
     */
    @SerializedName("exposure")
    public float exposure;
    
    /**
     * 饱和度
     */
    @SerializedName("saturation")
    public float saturation;
    
    /**
     * 对比度
     */
    @SerializedName("contrast")
    public float contrast;
    
    /**
     * 亮度
     */
    @SerializedName("luminance")
    public float luminance;
    
    /**
     * 色调
     */
    @SerializedName("hue")
    public float hue;
    
    /**
     * 锐化
     */
    @SerializedName("sharpen")
    public float sharpen;
    
    /**
     * 色温
     */
    @SerializedName("cct")
    public float colorTemperature;
    
    /**
     * 透明度
     */
    @SerializedName("opacity")
    public float opacity = 1.0f;

    {
        effectType = 22;
    }
}
