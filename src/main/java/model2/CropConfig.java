/*
 * Crop settings for a user resource, built on BaseModel. A deep copy is made by a Gson round trip
 * through toJson.
 */
package model2;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 裁剪相关配置对象
 */
public class CropConfig extends BaseModel {

    /**
     * 实际裁剪时，图片的宽高比设定值
     */
    @SerializedName("crop_user_resource_ratio_wh")
    public float cropRatioWh = 1 * -1f;

    /**
     * 是否需要对用户资源裁剪
     */
    @SerializedName("is_crop_user_resource")
    public boolean isCropUserResource = true;

    /**
     * 资源ID
     */
    @SerializedName("id")
    public String resourceId;

    /**
     * 裁剪方式
     */
    public int cropType = 0;

    /**
     * 通过json序列化与反序列化实现深拷贝
     */
    @Override
    public CropConfig clone() {
        // Gson writes fields that have no @SerializedName, such as cropType, under their Java
        // names, so they survive the round trip too.
        String json = toJson();
        Type type = new TypeToken<CropConfig>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
