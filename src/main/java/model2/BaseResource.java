package model2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 视频，音频，特效，贴纸等素材资源类基类
 */
public abstract class BaseResource implements Serializable {

    // 素材id
    @SerializedName("id")
    public String id;

    // 素材类型
    @SerializedName("type")
    public String type;

    // Effects name their kind ("filter", "effect_filter", "image_effect") by type.
    public String getCategory() { return type; }
    public String getResourceType() { return type; }
}
