/*
 * Draft document for the editor, serialized to JSON with Gson: metadata, resources, tracks,
 * settings and video lists. clone deep-copies the draft by writing and re-reading JSON. updateFrom
 * overwrites the fields from JSON text but keeps a version that is not empty. The cache directory
 * fields have no @SerializedName, so Gson writes them under their Java names.
 */
package model2;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.imageeffect.MediaClip;

/**
 * 草稿对象
 */
public class Project extends BaseModel {

    /**
     * 草稿modal类版本
     */
    @SerializedName("ver")
    public String version;

    /**
     * 草稿id
     */
    @SerializedName("id")
    public String id;

    /**
     * 草稿名称
     */
    @SerializedName("name")
    public String name;

    /**
     * 草稿时长
     */
    @SerializedName("duration")
    public int duration;

    /**
     * 草稿创建时间戳
     */
    @SerializedName("created_on")
    public long createdOn;

    /**
     * 草稿修改时间戳
     */
    @SerializedName("modified_on")
    public long modifiedOn;

    /**
     * 草稿目录
     */
    @SerializedName("dir")
    public String dir;

    /**
     * 工程的资源
     */
    @SerializedName("resources")
    public Resources2 resources;
    // 轨道列表
    @SerializedName("tracks")
    public ArrayList<Track> tracks;

    /**
     * 草稿设置相关的数据
     */
    @SerializedName("settings")
    public Settings2 settings;

    /**
     * 滤镜资源json文件路径
     */
    @SerializedName("module_filter_path")
    public String moduleFilterPath;

    /**
     * 视频素材原始列表
     */
    @SerializedName("videos")
    public List<VideoItem> videos;
    /**
     * 选中的素材数据
     */
    @SerializedName("clips")
    public List<MediaClip> clips;
    /**
     * 视频素材分镜列表，配合{@link #videos}一起使用
     */
    @SerializedName("split_videos")
    public List<VideoItem> splitVideos;

    /**
     * 草稿类型
     */
    @SerializedName("data_type")
    public int dataType = 0;

    /**
     * 通过json序列化与反序列化实现深拷贝
     */
    @Override
    public Project clone() {
        // The round trip builds new objects for every non-transient field, nested lists included,
        // so the clone shares no objects with this draft.
        String json = toJson();
        Type type = new TypeToken<Project>() {}.getType();
        Project project = new Gson().fromJson(json, type);
        return project;
    }

    /**
     * 用json中的草稿数据更新当前对象，版本号仅在当前为空时更新
     */
    public void updateFrom(String json) {
        // Malformed text raises JsonSyntaxException, which is printed. The object is left as it
        // was, because no field is assigned until parsing has succeeded.
        Type type = new TypeToken<Project>() {}.getType();
        Gson gson = new Gson();
        try {
            Project project = gson.fromJson(json, type);
            // For null or empty json, fromJson returns null, and the current fields are kept.
            // Only JsonSyntaxException is caught below.
            if (project == null) {
                return;
            }
            // dataType and the three cache fields are not in this list, so they keep their current
            // values.
            id = project.id;
            name = project.name;
            // A non-empty current version wins: current "2" with incoming "3" stays "2", while a
            // current null or empty version takes "3".
            version = TextUtils.isEmpty(version) ? project.version : version;
            duration = project.duration;
            createdOn = project.createdOn;
            modifiedOn = project.modifiedOn;
            resources = project.resources;
            tracks = project.tracks;
            settings = project.settings;
            moduleFilterPath = project.moduleFilterPath;
            dir = project.dir;
            videos = project.videos;
            clips = project.clips;
            splitVideos = project.splitVideos;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    // Cache directories of the draft's preview, export and thumbnails; reset() drops them.
    public String previewCache;
    public String exportCache;
    public String thumbnailCache;

    /**
     * Returns the same JSON as toJson.
     */
    public String toJson3() { return toJson(); }
}
