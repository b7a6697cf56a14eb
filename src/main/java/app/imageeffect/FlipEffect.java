/*
 * Flip effect built on ResourceEffect. Its constructor runs after ResourceEffect's initializer, so
 * type 23 replaces 19.
 */
package app.imageeffect;

import com.google.gson.annotations.SerializedName;

/**
 * 图像翻转特效类
 */
public class FlipEffect extends ResourceEffect {
    /**
     * 翻转类型
     */
    @SerializedName("flip_type")
    public int flipType;
    
    public FlipEffect() {
        effectType = 23;
    }
}
