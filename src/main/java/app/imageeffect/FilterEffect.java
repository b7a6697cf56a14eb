/*
 * Filter settings on the timeline, kept apart from BaseEffect. It extends TimelineItem directly
 * and repeats fields such as resId, videoOrder, applyTargetType and videoMaterialId. The filter
 * type comes from the constructor, intensity starts at 100, and getLabel returns resId.
 */
package app.imageeffect;

import com.google.gson.annotations.SerializedName;

public class FilterEffect extends TimelineItem implements LabelProvider {
    @SerializedName("muses_res_id")
    public String resId;                     // 资源ID
    @SerializedName("filter_type")
    public int filterType;
    /**
     * The JSON key id maps to filterId here, separate from TimelineItem's internal_id.
     */
    @SerializedName("id")
    public int filterId;
    @SerializedName("filter_name")
    public String filterName;
    @SerializedName("filter_path")
    public String filterPath;
    @SerializedName("intensity")
    public float intensity = 100.0f;
    public boolean isLocalOnly = false;      //是否是本地有效
    @SerializedName("video_order")
    public int videoOrder = -1;
    @SerializedName("property")
    public String propertyName;          //滤镜属性名
    @SerializedName("apply_target_type")
    public int applyTargetType = 2;  //应用目标类型
    @SerializedName("video_material_id")
    public int videoMaterialId = -1;


    public FilterEffect(int filterType) {
        this.filterType = filterType;
    }

    @Override
    public String getLabel() {
        return resId;
    }
}
