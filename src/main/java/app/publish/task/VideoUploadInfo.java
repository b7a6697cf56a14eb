/*
 * Carries the fields of one video upload or publish request as a plain bean that Gson maps to and
 * from JSON, with each field's JSON key given by its @SerializedName rather than its Java name.
 * Several String and int fields start with fixed defaults, and these stay in place until a caller
 * or parsed JSON overwrites them. It implements Serializable so an instance can be passed as a
 * whole. The uploadCallback store is marked to be skipped by Gson instances that honor @Expose.
 */
package app.publish.task;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.store.StringMapStore;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class VideoUploadInfo implements Serializable {

    /**
     * The class has an implicit no-argument constructor, so Gson builds instances through it. JSON
     * that lacks one of these keys therefore leaves the initializer value in place rather than
     * null.
     */
    @SerializedName("area")
    public String area = "bj";

    @SerializedName("private_policy")
    public String privatePolicy = "0";

    @SerializedName("channel_id")
    public String channelId = "34";

    @SerializedName("upload_type")
    public String uploadType = "3";

    @SerializedName("qy_upload_app_key")
    public String qyUploadAppKey = "";

    @SerializedName("logo")
    public String logo = "";

    @SerializedName("hash_tag")
    public String hashTag;

    @SerializedName("cover_outer_url")
    public String coverOuterUrl;

    @SerializedName("cover_inner_url")
    public String coverInnerUrl;

    @SerializedName("cover_swift_url")
    public String coverSwiftUrl;

    /**
     * This is a boxed Long, so an unset template stays null and, under Gson's default settings,
     * its key is left out of the output. Primitive fields such as draftId are always written, as 0
     * or false when unset.
     */
    @SerializedName("template_id")
    public Long templateId;

    @SerializedName("is_pgc")
    public boolean isPgc;

    @Deprecated
    @SerializedName("video_type")
    public int videoType = 4 ;

    @SerializedName("token")
    public String token;

    @SerializedName("draft_id")
    public long draftId;

    @SerializedName("app_publish_retry")
    public boolean appPublishRetry;

    @SerializedName("video_path")
    public String videoPath;

    @SerializedName("title")
    public String title;

    @SerializedName("tvid")
    public String tvid;

    @SerializedName("game_id")
    public String gameId;

    @SerializedName("source_from_type")
    public String sourceFromType;

    @SerializedName("cover_path")
    public String coverPath;

    @SerializedName("is_pre_combine")
    public boolean isPreCombine;

    @SerializedName("video_size")
    public long videoSize;

    @Expose(serialize = false,deserialize = false)
    public StringMapStore uploadCallback;

    @SerializedName("is_qyuploader")
    public boolean isQyUploader;

    @SerializedName("video_feedback_list")
    public String videoFeedbackList;

    @SerializedName("sha1")
    public String sha1;

    @SerializedName("hash_tag_id")
    public String hashTagId;

    @SerializedName("description")
    public String description;

    @SerializedName("tags")
    public List<String> tags;

    @SerializedName("upload_mode")
    public int uploadMode;
    @SerializedName("oss_type")
    public int ossType;
    @SerializedName("object_or_file_id")
    public String objectOrFileId;
    @SerializedName("cover_file_id")
    public String coverFileId;
    @SerializedName("cover_from")
    public String coverFrom = "0";
    @SerializedName("extend")
    public String extend;
    @SerializedName("music_id")
    public String musicId;
    @SerializedName("filter_id")
    public String filterId;
    @SerializedName("sticker_id")
    public String stickerId;
    @SerializedName("poi_list")
    public String poiList;
    /**
     * With no element type given, Gson reads each JSON element here as a map, list, Double, String
     * or Boolean, so numbers come back as Double.
     */
    @SerializedName("dynamic_cover_image_param")
    public List<Object> dynamicCoverImageParam;
    @SerializedName("oss_video_url")
    public String ossVideoUrl;
    @SerializedName("oss_cover_url")
    public String ossCoverUrl;
    @SerializedName("biz_param")
    public String bizParam;
    @SerializedName("business_type")
    public int businessType;
    @SerializedName("extra_params")
    public Map<String, String> extraParams;
    @SerializedName("custom_content_node")
    public int customContentNode;
    @SerializedName("short_video_id")
    public String shortVideoId;
    @SerializedName("file_id")
    public String fileId;
}
