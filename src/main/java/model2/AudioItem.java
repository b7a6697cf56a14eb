/*
 * Describes an audio resource as Gson-mapped fields, including the inherited id and type. It
 * exposes them through LabelProvider and through plain getters that give other names to the same
 * fields.
 */
package model2;

import com.google.gson.annotations.SerializedName;

import app.imageeffect.LabelProvider;

/**
 * 音频素材
 */
public class AudioItem extends BaseResource implements LabelProvider{
    // 素材路径
    @SerializedName("path")
    public String path;

    // 声音素材id
    @SerializedName("muses_res_id")
    public String musesResId;

    // 时长
    @SerializedName("duration")
    public int duration;

    // 展示的名称
    @SerializedName("name")
    public String name;

    // 来源
    @SerializedName("source")
    public int source = 0;

    /**
     * The label is the muses resource id, the same value that getMusicId returns.
     */
    @Override
    public String getLabel() {
        return musesResId;
    }

    @SerializedName("source_path")
    public String sourcePath;
    /**
     * Returns the source field, which defaults to 0, under the material id name.
     */
    public int getMaterialId() { return source; }
    public String getFilePath() { return path; }
    public String getDisplayName() { return name; }
    public String getMusicId() { return musesResId; }
}
