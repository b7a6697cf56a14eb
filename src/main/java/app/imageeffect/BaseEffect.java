/*
 * Shared fields for every effect placed on the timeline: identifiers, a type code, ordering and
 * target fields that Gson maps to JSON keys, and two flags kept out of JSON. Subclasses change
 * effectType and other defaults in their own initializer blocks. Those blocks run after the field
 * initializers here, so the subclass value wins.
 */
package app.imageeffect;

import android.graphics.PointF;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.iqiyi.muses.data.adapter.ImageEffectInfoAdapter;

/**
 * Gson handles this type through the named adapter rather than by reflection.
 */
@JsonAdapter(ImageEffectInfoAdapter.class)
public abstract class BaseEffect extends TimelineItem implements LabelProvider {
    @SerializedName("identify")
    public int identifyCode;
    // 资源类型 and id of the draft resource the effect comes from
    public int resourceType;
    public String id;

    @Expose(deserialize = false, serialize = false)
    public boolean isLocalOnly = false;
    @Expose(deserialize = false, serialize = false)
    public boolean isTemporary = false;

    @SerializedName("effect_type")
    public int effectType = 7;
    @SerializedName("muses_res_id")
    public String resId;

    @SerializedName("order")
    public int order;

    @SerializedName("dest_viewport")
    public PointF destViewport = new PointF(1, 1);
    @SerializedName("apply_target_type")
    public int applyTargetType = 2;
    @SerializedName("video_order")
    public int videoOrder = -1;
    @SerializedName("video_material_id")
    public int videoMaterialId = -1;

    @Override
    public String getLabel() {
        // The label is the resource id, so it is null until resId is set.
        return resId;
    }
}
