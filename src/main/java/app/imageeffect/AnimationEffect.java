/*
 * Animation effect record with a named animation and a duration; an initializer block sets its
 * effect type code.
 */
package app.imageeffect;

import com.google.gson.annotations.SerializedName;

public class AnimationEffect extends BaseEffect {
    @SerializedName("animation_type")
    public String animationType = "FadeIn";

    @SerializedName("duration")
    public float duration = 0.2f;

    {
        effectType = 7;
    }
}
