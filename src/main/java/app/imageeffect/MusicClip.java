/*
 * Music clip on the timeline: a source passed to the constructor, a resource id, a name, a file,
 * an inner range, a duration, a volume and a speed. By default volume is 50, speed is 1, the inner
 * range runs 0 to -1, and id, order and duration are 0. getLabel returns resId.
 */
package app.imageeffect;

import com.google.gson.annotations.SerializedName;

public class MusicClip extends TimelineItem implements LabelProvider {
    @SerializedName("source")
    public int source;                     // 音乐源
    @SerializedName("muses_res_id")
    public String resId;                     // 资源ID
    /**
     * The JSON key id maps to clipId here, separate from TimelineItem's internal_id.
     */
    @SerializedName("id")
    public int clipId = 0;                     // 音乐片段ID
    @SerializedName("order")
    public int order = 0;                   // 排序值
    @SerializedName("volume")
    public int volume = 50;                     // 音量
    @SerializedName("name")
    public String displayName;               // 音乐名称
    @SerializedName("file")
    public String filePath;               // 音乐文件路径
    @SerializedName("inner_start")
    public int innerStart = 0;               // 内部开始时间
    @SerializedName("inner_end")
    public int innerEnd = -1;                 // 内部结束时间
    @SerializedName("duration")
    public int duration = 0;                     // 持续时间
    @SerializedName("speed")
    public float speed = 1.0f;                   // 播放速度

    public MusicClip(int source) {
        this.source = source;
    }

    @Override
    public String getLabel() {
        return resId;
    }
}
