/*
 * Transition settings with a source set by the constructor, a type defaulting to 3 and a duration
 * of 500, plus shape, count, direction, text, mask, font and scale options. PathTransitionEffect
 * reuses this class and changes only the type. getLabel returns resId, and isLocalOnly stays out
 * of JSON under an @Expose-honouring Gson.
 */
package app.imageeffect;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransitionEffect extends TimelineItem implements LabelProvider {
    @SerializedName("source")
    public int source;                     // 转场源
    @SerializedName("muses_res_id")
    public String resId;                     // 资源ID
    @SerializedName("type")
    public int type = 3;                     // 转场类型
    @SerializedName("direction")
    public int direction = 0;                 // 转场方向
    @SerializedName("duration")
    public int duration = 500;                     // 持续时间
    @SerializedName("is_overlap")
    public boolean isOverlap = false;               // 是否为叠加转场
    @SerializedName("orientation")
    public int orientation = 0;
    @SerializedName("shape_type")
    public int shapeType = 0;
    /**
     * lipCount defaults to 20, while gearCount and clockwise default to 1. clockwise is an int,
     * not a boolean.
     */
    @SerializedName("lip_count")
    public int lipCount = 20;
    @SerializedName("gear_count")
    public int gearCount = 1;
    @SerializedName("clockwise")
    public int clockwise = 1;
    @SerializedName("mask_path")
    public String maskPath = "";                              //蒙版路径
    @SerializedName("font_path")
    public String fontPath = "";  //字体路径
    @SerializedName("text")
    public String text = "";  //文字内容

    /**
     * All four scale values start at 0.
     */
    @SerializedName("scale_from_x")
    public float scaleFromX = 0;  //起始X缩放
    @SerializedName("scale_from_y")
    public float scaleFromY = 0;  //起始Y缩放
    @SerializedName("scale_to_x")
    public float scaleToX = 0;     //结束X缩放
    @SerializedName("scale_to_y")
    public float scaleToY = 0;    //结束Y缩放

    @Expose(deserialize = false, serialize = false)
    public boolean isLocalOnly = false;

    /**
     * Only source is set here; every other field keeps its initializer value. For example, new
     * TransitionEffect(0) has type 3, duration 500 and empty mask, font and text strings.
     */
    public TransitionEffect(int source) {
        this.source = source;
    }

    @Override
    public String getLabel() {
        return resId;
    }
}
