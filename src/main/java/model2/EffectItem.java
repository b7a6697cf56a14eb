/*
 * Filter or adjustment resource whose Gson fields hold its file, display name, resource ids,
 * strength, order and target. The getters give several names to the same fields. Because of
 * @JsonAdapter, Gson serializes the class through EffectAdapter instead of reflecting over the
 * fields.
 */
package model2;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.iqiyi.muses.data.adapter.EffectAdapter;

import app.imageeffect.LabelProvider;

/**
 * 滤镜/调节 资源
 */
@JsonAdapter(EffectAdapter.class)
public class EffectItem extends BaseResource implements LabelProvider {
    // 效果路径
    @SerializedName("path")
    public String path;

    // 效果显示名称
    @SerializedName("name")
    public String name;

    // 素材ID
    @SerializedName("muses_res_id")
    public String musesResId;

    // 外部id
    @SerializedName("outer_id")
    public int outerId;

    // 属性名称
    @SerializedName("property")
    public String property = "";

    // 效果类型
    @SerializedName("effect_type")
    public int effectType;

    // 应用目标类型
    @SerializedName("apply_target_type")
    public int applyTargetType = 2;

    // 效果强度值
    @SerializedName("value")
    public double value;

    // 修改类型
    @SerializedName("change_type")
    public int changeType;

    // 效果id
    @SerializedName("effect_id")
    public String effectId;

    // 效果应用先后顺序
    @SerializedName("apply_order")
    public int applyOrder;
    // 作用的视频order, 属性名, 识别码
    @SerializedName("video_order")
    public int videoOrder = -1;
    @SerializedName("property_name")
    public String propertyName;
    @SerializedName("identify_code")
    public int identifyCode;

    /**
     * 仅滤镜、特效滤镜和图像特效返回素材ID
     */
    @Override
    public String getLabel() {
        // Needs a non-null type, since a null type throws NullPointerException here. For the types
        // "filter", "effect_filter" and "image_effect" the label is musesResId; for any other type
        // it is null.
        if (type.equals("filter")) {
            return musesResId;
        }
        if (type.equals("effect_filter")) {
            return musesResId;
        }
        if (type.equals("image_effect")) {
            return musesResId;
        }
        return null;
    }

    /**
     * getFilePath, getEffectPath and their setters all read and write the one path field, so
     * setting one changes the other.
     */
    public String getFilePath() { return path; }
    public void setFilePath(String filePath) { path = filePath; }
    public String getRawJson() { return property; }
    public int getKind() { return effectType; }
    public String getResourceName() { return name; }
    public String getResId() { return musesResId; }
    public double getIntensity() { return value; }
    public String getEffectPath() { return path; }
    public void setEffectPath(String effectPath) { path = effectPath; }
    /**
     * The order accessors map to applyOrder, not to videoOrder.
     */
    public int getOrder() { return applyOrder; }
    public void setOrder(int order) { applyOrder = order; }
}
