/*
 * Effect backed by a resource file: a path, a property name that starts empty, and a
 * texture-loading flag that starts true. The initializer sets type 19, which FlipEffect later
 * overrides.
 */
package app.imageeffect;

import com.google.gson.annotations.SerializedName;

public class ResourceEffect extends BaseEffect {
    /**
     * 资源文件路径
     */
    @SerializedName("path")
    public String resourcePath;
    
    /**
     * 属性名称
     */
    @SerializedName("property")
    public String propertyName = "";
    
    /**
     * 是否一次性加载纹理
     */
    @SerializedName("load_textures_at_once")
    public boolean loadTexturesAtOnce = true;

    {
        effectType = 19;
    }
}
