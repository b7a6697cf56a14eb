package model2;

import com.google.gson.annotations.SerializedName;

/**
 * 视频素材
 */
public class VideoItem extends BaseResource {

    // 视频路径
    @SerializedName("path")
    public String path;
    // 视频时长
    @SerializedName("duration")
    public int duration;

    // 原素材的宽度
    @SerializedName("width")
    public int width;
    // 原素材的高度
    @SerializedName("height")
    public int height;

    // 倒放的素材路径
    @SerializedName("reverse_path")
    public String reversePath;
    // 素材类型
    @SerializedName("item_type")
    public int itemType;

    /**
     * Uses the same JSON key as Segment.mutable, but holds a separate value; nothing in this class
     * ties the two together.
     */
    @SerializedName("mutable")
    public boolean mutable;

    // 图片格式对应的类型
    @SerializedName("image_ext_type")
    public int imageExtType = 0;
    // 是否是云视频
    @SerializedName("is_yun_video")
    public boolean isYunVideo;

    // 帧率
    @SerializedName("fps")
    public int fps = 30;

    // 是否有背景音
    @SerializedName("has_bgm")
    public boolean hasBgm = true;

    // crop 信息
    @SerializedName("crop")
    public Crop cropInfo;

    // 视频长度
    @SerializedName("video_length")
    public int videoLength;
    // 是否裁剪
    @SerializedName("is_crop")
    public boolean isCrop = true;

    /**
     * 位深
     */
    @SerializedName("bit_depth")
    public int bitDepth = 8;
    // 是否为循环素材
    @SerializedName("is_loop")
    public boolean isLoop;
}
