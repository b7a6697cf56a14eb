/*
 * Crop state of a video resource, stored by Gson and compared by value. It holds the scale,
 * translation, rotation, an inner-crop flag and a left/top/right/bottom box; scaleRatio, right and
 * bottom default to 1.
 */
package model2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 裁剪信息
 */
public class Crop implements Serializable {
    // 缩放比例
    @SerializedName("scale_ratio")
    public float scaleRatio = 1 * 1f;
    // 水平平移
    @SerializedName("translation_x")
    public float translationX;
    // 竖直平移
    @SerializedName("translation_y")
    public float translationY;
    // 左上Left
    @SerializedName("left")
    public float left;
    // 左上Top
    @SerializedName("top")
    public float top;
    // 旋转角度
    @SerializedName("angle")
    public float angle =0;
    // 是否内裁
    @SerializedName("inner_start")
    public int innerStart;
    // 右下Right
    @SerializedName("right")
    public float right = 1 * 1f;
    // 右下Bottom
    @SerializedName("bottom")
    public float bottom = 1 * 1f;

    /**
     * Compares scaleRatio, the two translations, left, top and angle with a tolerance of 0.0001,
     * so 1.00005 equals 1.0, and compares innerStart exactly.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Crop)) return false;
        Crop tar = (Crop) other;
        return Math.abs(scaleRatio - tar.scaleRatio) < 0.0001 &&
                Math.abs(translationX - tar.translationX) < 0.0001 &&
                Math.abs(translationY - tar.translationY) < 0.0001 &&
                Math.abs(left - tar.left) < 0.0001 &&
                Math.abs(top - tar.top) < 0.0001 &&
                Math.abs(angle - tar.angle) < 0.0001 &&
                innerStart == tar.innerStart;
    }
}
