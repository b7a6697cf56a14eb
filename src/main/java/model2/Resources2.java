package model2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 资源相关数据
 */
public class Resources2 {
    // 视频资源
    @SerializedName("videos")
    public List<VideoItem> videos;
    // 音频资源
    @SerializedName("audios")
    public List<AudioItem> audios;
    // 特效资源
    @SerializedName("effects")
    public List<EffectItem> effects;
    // 字体文字资源
    @SerializedName("texts")
    public List<TextItem> texts;
    // 转场资源
    @SerializedName("transitions")
    public List<TransitionItem> transitions;
    // 贴纸资源
    @SerializedName("stickers")
    public List<StickerItem> stickers;
    // 画布资源
    @SerializedName("canvases")
    public List<CanvasResource> canvases;

}
