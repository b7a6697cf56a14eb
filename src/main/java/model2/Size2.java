package model2;

import com.google.gson.annotations.SerializedName;

// 画布尺寸
public class Size2 {
    // 宽
    @SerializedName("width")
    public int width;
    // 高
    @SerializedName("height")
    public int height;
}
