/*
 * Draft-wide settings mapped by Gson: the canvas size, global speed and mute switches, and the
 * ratio-keeping flags.
 */
package model2;

import com.google.gson.annotations.SerializedName;

// 草稿设置
public class Settings2 {
    /**
     * 画布设置数据
     */
    @SerializedName("canvas_settings")
    public Size2 canvasSettings;

    // 全局变速
    @SerializedName("all_speed")
    public boolean allSpeed = false;
    // 全局静音
    @SerializedName("all_mute")
    public boolean allMute;
    //全局视频静音
    @SerializedName("video_mute")
    public boolean videoMute;

    /**
     * The canvas size accessors read and write canvasSettings, which stays null until it is set or
     * read from JSON.
     */
    public Size2 getCanvasSize() { return canvasSettings; }
    public void setCanvasSize(Size2 canvasSize) { canvasSettings = canvasSize; }

    @SerializedName("keep_ratio")
    public boolean keepRatio;
    @SerializedName("auto_keep_ratio")
    public boolean autoKeepRatio;
}
