/*
 * Video or image source held in Gson fields: the file and reverse paths, duration, size, type,
 * fps, crop and flags, with getters that give other names to the same fields. Keys absent from the
 * JSON keep the defaults fps 30, bitDepth 8, audioIndex -1, and true for hasBgm and isCrop.
 */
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

    @SerializedName("audio_index")
    public int audioIndex = -1;
    @SerializedName("source_path")
    public String sourcePath;

    /**
     * getHasAudio reads hasBgm, and isTrimmable reads mutable.
     */
    public boolean getHasAudio() { return hasBgm; }
    public boolean isTrimmable() { return mutable; }
    public int getMediaType() { return itemType; }
    public void setMediaType(int mediaType) { itemType = mediaType; }
    public String getFilePath() { return path; }
    public void setFilePath(String filePath) { path = filePath; }
    /**
     * getOrigDuration reads duration while getFileLength reads videoLength. They are separate
     * fields and can differ.
     */
    public int getOrigDuration() { return duration; }
    public void setOrigDuration(int origDuration) { duration = origDuration; }
    public int getFileLength() { return videoLength; }
    public void setFileLength(int fileLength) { videoLength = fileLength; }
    /**
     * getCrop returns the stored object itself and setCrop stores the given one, so both sides
     * share it. cropInfo stays null until it is set or read from JSON.
     */
    public Crop getCrop() { return cropInfo; }
    public int getExtType() { return imageExtType; }
    public boolean getLoop() { return isLoop; }
    public void setCrop(Crop crop) { cropInfo = crop; }

    // 是否仅本地有效, 是否为临时素材
    @SerializedName("is_local_only")
    public boolean isLocalOnly;
    @SerializedName("is_temporary")
    public boolean isTemporary;
}
