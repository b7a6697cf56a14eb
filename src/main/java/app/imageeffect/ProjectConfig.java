/*
 * Top-level project settings: the original clip, reverse state, rotation, speed, a list of
 * effects, and one filter, one transition and one background music clip. Every object member
 * except originalVideoClip and reversedFile starts non-null.
 */
package app.imageeffect;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProjectConfig {
    @SerializedName("original_video_clip")
    public MediaClip originalVideoClip;          // 原始视频剪辑信息

    @SerializedName("reversed_file")
    public String reversedFile;           // 倒序文件路径

    @SerializedName("is_reversed")
    public boolean isReversed = false;                  // 是否为倒序视频

    @SerializedName("rotation_degree")
    public float rotationDegree;              // 旋转角度

    @SerializedName("speed_info")
    public SpeedInfo speedInfo = new SpeedInfo(1.0f, true, false, null);

    /**
     * Elements are declared as BaseEffect, so Gson reads them through the adapter named on that
     * class.
     */
    @SerializedName("effects")
    public List<BaseEffect> effects = new ArrayList<>();

    @SerializedName("filter")
    public FilterEffect filter = new FilterEffect(0);

    @SerializedName("transition")
    public TransitionEffect transition = new TransitionEffect(0);

    @SerializedName("background_music")
    public MusicClip backgroundMusic = new MusicClip(0);
}
