/*
 * Transition resource with a path, an overlap flag and a duration. The label and getResId both
 * return musesResId, and getTransitionPath returns path.
 */
package model2;

import com.google.gson.annotations.SerializedName;

import app.imageeffect.LabelProvider;

/**
 * 转场素材
 */
public class TransitionItem extends BaseResource implements LabelProvider{
    // 素材ID
    @SerializedName("muses_res_id")
    public String musesResId;
    // 素材路径
    @SerializedName("path")
    public String path;
    // 是否重叠
    @SerializedName("is_overlap")
    public boolean overlap;

    // 时长
    @SerializedName("duration")
    public int duration;

    @Override
    public String getLabel() {
        return musesResId;
    }

    public String getTransitionPath() { return path; }
    public boolean isOverlap() { return overlap; }
    public String getResId() { return musesResId; }
}
