/*
 * Sticker resource with a path, size, play mode and a texture-loading flag. Width, height and play
 * mode default to 0, and loadTexturesAtOnce defaults to true, when the JSON lacks them.
 */
package model2;

import com.google.gson.annotations.SerializedName;

import app.imageeffect.LabelProvider;

/**
 * 贴纸资源
 */
public class StickerItem extends BaseResource implements LabelProvider{
    //素材ID
    @SerializedName("muses_res_id")
    public String musesResId;

    // 效果路径
    @SerializedName("path")
    public String path;

    // 宽度
    @SerializedName("width")
    public int width = 0;

    // 高度
    @SerializedName("height")
    public int height = 0;

    // 播放模式
    @SerializedName("play_mode")
    public int playMode = 0;

    // 是否一次加载全部纹理 默认true
    @SerializedName("load_textures_at_once")
    public boolean loadTexturesAtOnce = true;

    /**
     * The label is musesResId.
     */
    @Override
    public String getLabel() {
        return this.musesResId;
    }
}
