/*
 * A deprecated, serializable data holder for one video publish: edit settings (volumes, music,
 * effects, cut range, cover frame), upload results (file id, token, object-storage URLs), post
 * metadata (title, description, hashtags, location, privacy) and draft or template flags. Gson
 * maps each @SerializedName field to its snake_case JSON key, and unannotated fields use their own
 * names as keys. @Keep retains the class and its members through code shrinking, so the fields
 * that Gson reads by reflection are still found. The only behaviour is parsing feedStr into a
 * JSONObject on demand, and all other state is public fields that callers set and read directly.
 */
package com.iqiyi.muses.publish.data.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@Deprecated
@Keep
public class CommonPublishEntity implements Serializable {
    public int proportionType;
    public boolean isAlbumVideo;
    public String albumVideoList;
    public boolean isIqiyiHao;
    public boolean isFromDraftBox;
    public boolean isPureCloud;
    public String videoVolume;
    public String musicVolume;
    public String musicStart;
    /**
     * Position of the frame chosen as cover; it stays 0 unless set or supplied by JSON.
     */
    public long coverFramePosition = 0L;
    public int volume;
    public String useType;

    public String musicInfo;
    public String materialInfo;
    public String inputMusicInfo;
    public String inputMusicId;
    public String tagURL;
    public String musicEffectList;
    public String specialEffectList;
    public String timeSpecialEffect;
    public String videoMaterialList;
    public String finalEffectList;
    public String topicName;
    public boolean isFromRN;
    public String needUnInit;
    @SerializedName("is_sv_from_local")
    public boolean isSVFromLocal;
    @SerializedName("is_qyuploader")
    public boolean isQYUploader;
    public String overlayTrackList;
    @SerializedName("is_pgc")
    public boolean isPGC;
    @SerializedName("custom_content_node")
    public int customContentMode;
    public int videoDuration;
    public int videoWidth;
    public int videoHeight;

    @SerializedName("file_id")
    public String fileId;
    @SerializedName("token")
    public String token;
    @SerializedName("video_size")
    public long videoSize;
    @SerializedName("object_or_file_id")
    public String objectOrFileId;
    @SerializedName("short_video_id")
    public String shortVideoId;
    @SerializedName("tvid")
    public String tvid;

    public String width;
    public String height;
    @SerializedName("description")
    public String description;
    @SerializedName("title")
    public String title;
    public String mcnt;
    @SerializedName("hash_tag")
    public String hashtag;
    @SerializedName("hash_tag_id")
    public String hashtagId;
    public String topicInfoJson;
    public String contentJson;

    public String poiName;
    @SerializedName("poi_list")
    public String poiList;

    public String cityName;
    @SerializedName("video_path")
    public String videoPath;
    public String inputHashtag;

    public String latitude;
    public String longitude;
    public String fakeId;
    public String extPublish;
    public String extUpload;

    @SerializedName("extend")
    public String extend;
    @SerializedName("biz_param")
    public String bizParam;
    /**
     * Gson reads and writes this as a flat JSON object of string pairs. Java serialization of the
     * whole entity succeeds only if the map instance placed here is itself serializable.
     */
    @SerializedName("extra_params")
    public Map<String, String> extraParams;

    @SerializedName("oss_type")
    public int ossType;
    @SerializedName("cover_outer_url")
    public String coverOuterUrl;
    @SerializedName("cover_inner_url")
    public String coverInnerUrl;
    @SerializedName("cover_swift_url")
    public String coverSwiftUrl;
    @SerializedName("oss_cover_url")
    public String ossCoverUrl;
    public String errorCode;
    public String status;
    @SerializedName("origin_cover_path")
    public String originCoverPath;
    @SerializedName("feed_str")
    public String feedStr;
    @SerializedName("biz_extend_params")
    public Map<String, String> bizExtendParams;
    @SerializedName("oss_video_url")
    public String ossVideoUrl;
    /**
     * Declared as List<Object>, so Gson gives back generic maps, lists, numbers and strings for
     * the elements, not typed objects.
     */
    @SerializedName("dynamic_cover_image_param")
    public List<Object> dynamicCoverParam;
    @SerializedName("filter_id")
    public String filterId;
    @SerializedName("sticker_id")
    public String stickerId;
    public String stickerList;
    @SerializedName("music_id")
    public String musicId;
    @SerializedName("game_id")
    public String gameId;
    @SerializedName("video_feedback_list")
    public String videoFeedbackList;

    //过滤器索引
    public String filterIndex;
    //剪裁起点
    public long cutStart;
    //剪裁终点
    public long cutEnd;
    //是否存为本地视频
    public boolean saveToLocal;
    //出现toast
    public String toastString;
    //封面路径
    @SerializedName("cover_path")
    public String coverPath;

    @SerializedName("from_type")
    public String fromType;
    @SerializedName("source_from_type")
    public String sourceFromType;

    @SerializedName("template_id")
    public String templateId;
    @SerializedName("business_type")
    public int businessType;
    /**
     * The class has a no-argument constructor, so Gson runs these initializers and any key missing
     * from the JSON keeps its default, here "3".
     */
    @SerializedName("upload_type")
    public String uploadType = "3";
    @SerializedName("template_type")
    public int templateType = 0;
    public String draftId;
    public boolean isModifyVideo;
    public String originTitle;
    public String updateTime;
    //第一帧地址
    @SerializedName("first_frame")
    public String firstFrame;
    public String feedItemId;
    public String publishId;
    public boolean isDraftVideoCombined;
    public String fromSource;
    public boolean isTemplate;
    public boolean coproduceOn;
    public String originVideoList;
    public boolean isVertical;

    /**
     * Like uploadType, these defaults survive deserialization when the JSON has no such key; area
     * defaults to "bj".
     */
    @SerializedName("cover_from")
    public String coverFrom = "0";
    public String locationType = "default_location";
    @SerializedName("area")
    public String area = "bj";
    @SerializedName("private_policy")
    public String privatePolicy = "0";

    /**
     * Parses feedStr again on each call and returns a new object every time. A value that is not a
     * JSON object makes the org.json constructor throw, which is why the method declares
     * Exception.
     */
    public JSONObject getFeedFromFeedStr() throws Exception {
        return new JSONObject(feedStr);
    }
}
