/*
 * A piece of a track. trackTimerange says where it sits on the track and resTimerange says which
 * part of its resource it plays; other fields hold playback, layering and transform settings,
 * mostly stored by Gson. Many getters and setters are second names for the same field, so a change
 * made through one name shows through all of them. The start and end helpers return fixed values
 * when a range is missing, and the range setters create the range on first use.
 */
package model2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 轨道片段
 */
public class Segment {
    /**
     * segment id
     */
    @SerializedName("id")
    public String id;

    /**
     * 素材外部id
     */
    @SerializedName("outer_id")
    public int outerId;
    /**
     * 素材内部id
     */
    @SerializedName("internal_id")
    public int internalId;
    /**
     * 音频内部id
     */
    @SerializedName("audio_internal_id")
    public int audioInternalId;
    // 素材内部order
    @SerializedName("internal_order")
    public int internalOrder;
    // 目标order
    @SerializedName("target_order")
    public int targetOrder;
    // 目标素材id
    @SerializedName("target_material_id")
    public int targetMaterialId;

    /**
     * Position on the track, as start plus duration; setTrackStart creates it when absent.
     */
    @SerializedName("track_timerange")
    public TimeRange trackTimerange;

    /**
     * The span of the source resource that this segment plays, as start plus duration.
     */
    @SerializedName("res_timerange")
    public TimeRange resTimerange;

    @SerializedName("extra_res_refs")
    public List<String> extraResRefs;

    @SerializedName("extra_internal_info")
    public Map<String, InternalInfo> extraInternalInfo;
    // 是否是变速曲线
    @SerializedName("is_curve")
    public boolean isCurve = false;
    @SerializedName("curve_speed")
    public String curveSpeed;

    // 变声开关
    @SerializedName("audio_change")
    public boolean audioChange = false;

    // 是否自动调整时间
    @SerializedName("auto_adjust_time")
    public boolean autoAdjustTime = true;

    // 音量
    @SerializedName("volume")
    public int volume;
    // 上次非静音音量
    @SerializedName("last_nonzero_volume")
    public int lastNonzeroVolume;

    // 是否倒放
    @SerializedName("reverse")
    public boolean reverse;
    // 媒体资源id
    @SerializedName("res_id")
    public String resId;
    // 速度
    @SerializedName("speed")
    public float speed;

    @SerializedName("clip")
    public Transform clip;
    // 画面范围
    @SerializedName("rect")
    public Rect2 rect;

	@SerializedName("mutable")
    public boolean mutable;

    @SerializedName("attach_info")
    public AttachInfo attachInfo;

    @SerializedName("property_inputs")
    public int[] propertyInputs;

    // 层级, and the order and layer of the segment it belongs to
    @SerializedName("z_order")
    public int zOrder;
    @SerializedName("owner_z_order")
    public int ownerZOrder;
    @SerializedName("rank")
    public int rank;
    // 素材入点/出点
    @SerializedName("clip_in")
    public int clipIn;
    @SerializedName("clip_out")
    public int clipOut;
    // 引擎素材id, handed out by the engine when the segment is added to it
    public transient int materialId = -1;
    // 引擎素材id of the video segment an effect applies to
    public transient int videoMaterialId = -1;
    // 资源类型
    @SerializedName("resource_type")
    public int resourceType;
    // 片段id
    @SerializedName("clip_id")
    public int clipId;
    // 声道平衡
    @SerializedName("pan")
    public int pan = 50;
    @SerializedName("muted")
    public boolean muted;
    // 是否为叠加顺序
    @SerializedName("overlay_order")
    public boolean overlayOrder;

    /**
     * Sets targetMaterialId, internalOrder and targetOrder to -1, speed to 1, and creates empty
     * ref and info collections. Gson calls this constructor when reading a segment, so fields
     * missing from the JSON keep these values, and the transient material ids stay -1 after any
     * JSON round trip.
     */
    public Segment() {
        targetMaterialId = internalOrder = targetOrder = -1;
        speed = (float) 1d;
        extraResRefs = new ArrayList<String>();
        extraInternalInfo = new HashMap<String, InternalInfo>();
    }

    /**
     * Copies field by field. A null source returns early, leaving only the field initializers (pan
     * 50, autoAdjustTime true, material ids -1), with speed 0 and null collections, because the
     * no-argument constructor does not run.
     */
    public Segment(Segment other) {

        if (other == null) return;

        this.id = other.id;
        this.outerId = other.outerId;
        this.internalId = other.internalId;
        this.audioInternalId = other.audioInternalId;

        this.internalOrder = other.internalOrder;
        this.targetOrder = other.targetOrder;
        this.targetMaterialId = other.targetMaterialId;
        this.speed = other.speed;
        this.audioChange = other.audioChange;
        this.volume = other.volume;
        this.lastNonzeroVolume = other.lastNonzeroVolume;
        this.reverse = other.reverse;
        this.resId = other.resId;
        this.curveSpeed = other.curveSpeed;
        this.isCurve = other.isCurve;
        // 深拷贝
        if (other.trackTimerange != null)
            this.trackTimerange = new TimeRange(other.trackTimerange);
        // The source's extraResRefs must be non-null, or this throws NullPointerException; the new
        // list holds the same strings.
        this.extraResRefs = new ArrayList<String>(other.extraResRefs);
        if (other.resTimerange != null)
            this.resTimerange = new TimeRange(other.resTimerange);
        if (other.clip != null)
            this.clip = new Transform(other.clip);
        // The Rect2 and AttachInfo copies accept null. A missing rect becomes 0, 0, 1.0, 1.0 and a
        // missing attach info becomes a null id with offset 0, so the copy never has these fields
        // null.
        this.rect = new Rect2(other.rect);
        this.mutable = other.mutable;
        this.autoAdjustTime = other.autoAdjustTime;
        this.attachInfo = new AttachInfo(other.attachInfo);
        this.zOrder = other.zOrder;
        this.ownerZOrder = other.ownerZOrder;
        this.rank = other.rank;
        this.clipIn = other.clipIn;
        this.clipOut = other.clipOut;
        this.resourceType = other.resourceType;
        this.clipId = other.clipId;
        this.pan = other.pan;
        this.muted = other.muted;
        this.overlayOrder = other.overlayOrder;

        // A non-empty source array is shared with the copy, not duplicated. A null or empty one
        // becomes a new zero-length array, so a copy's propertyInputs is never null.
        if (other.propertyInputs != null && other.propertyInputs.length > 0) {
            propertyInputs = other.propertyInputs;
        } else
            this.propertyInputs = new int[0];
        // Entries of the source's extraInternalInfo are not carried over; the copy starts with an
        // empty map.
        extraInternalInfo = new HashMap<String, InternalInfo>();
    }

    /**
     * 获取素材原始start
     */
    public int getResStart() {
        // The start is 0 when there is no source range.
        if (resTimerange != null) return resTimerange.start;
        return 0;
    }

    /**
     * 获取素材原始end
     */
    public int getResEnd() {
        // The end is start plus duration, e.g. start 500 and duration 2000 give 2500; it is 0 when
        // there is no range.
        if (resTimerange != null) return resTimerange.start + resTimerange.duration;
        return 0;
    }

    /**
     * 获取轨道start
     */
    public int getTrackStart() {
        if (trackTimerange != null) return trackTimerange.start;
        return 0;
    }

    /**
     * 获取轨道end
     */
    public int getTrackEnd() {
        // Returns -1, not 0, when there is no track range. getSegmentAt therefore never matches
        // such a segment, because no time is both >= 0 and < -1.
        if (trackTimerange != null) return trackTimerange.start + trackTimerange.duration;
        return -1;
    }

    // The edit model's names for the fields above: one value, two names.
    public String getResourceId() { return resId; }
    public void setResourceId(String resourceId) { resId = resourceId; }
    public int getOrder() { return internalOrder; }
    public void setOrder(int order) { internalOrder = order; }
    public int getOwnerOrder() { return targetOrder; }
    public void setOwnerOrder(int ownerOrder) { targetOrder = ownerOrder; }
    public TimeRange getTimeRange() { return trackTimerange; }
    public void setTimeRange(TimeRange timeRange) { trackTimerange = timeRange; }
    public TimeRange getSourceRange() { return resTimerange; }
    public void setSourceRange(TimeRange sourceRange) { resTimerange = sourceRange; }
    public Map<String, InternalInfo> getInternalInfos() { return extraInternalInfo; }
    public List<String> getExtraIds() { return extraResRefs; }

    /**
     * Moves the start only; the duration is kept, so the end shifts by the same amount.
     */
    public void setTrackStart(int start) {
        if (trackTimerange == null) trackTimerange = new TimeRange();
        trackTimerange.start = start;
    }

    public void setResStart(int start) {
        if (resTimerange == null) resTimerange = new TimeRange();
        resTimerange.start = start;
    }

    /**
     * Derives the duration from the current start, so call setResStart first. Start 200 then end
     * 1200 gives duration 1000. Setting end 1200 on a fresh range and then start 200 leaves
     * duration 1200 and an end of 1400.
     */
    public void setResEnd(int end) {
        if (resTimerange == null) resTimerange = new TimeRange();
        resTimerange.duration = end - resTimerange.start;
    }
    public List<String> getRefIds() { return extraResRefs; }
    /**
     * getEffectId, getVideoId and getResourceId all read resId, so a segment holds one id whatever
     * its kind.
     */
    public String getEffectId() { return resId; }
    public void setEffectId(String effectId) { resId = effectId; }
    public int getType() { return resourceType; }
    public void setType(int type) { resourceType = type; }
    public int getLayer() { return zOrder; }
    public void setLayer(int layer) { zOrder = layer; }
    public int getRenderIndex() { return internalId; }
    /**
     * getMaterialIds and getInputs return the same array, and setMaterialIds replaces it without
     * copying.
     */
    public int[] getMaterialIds() { return propertyInputs; }
    public int[] getInputs() { return propertyInputs; }
    public void setMaterialIds(int[] materialIds) { propertyInputs = materialIds; }
    public Transform getTransform() { return clip; }
    public void setTransform(Transform transform) { clip = transform; }
    public Rect2 getOverlayRect() { return rect; }
    public void setOverlayRect(Rect2 overlayRect) { rect = overlayRect; }
    public String getVideoId() { return resId; }
    public void setVideoId(String videoId) { resId = videoId; }
    public boolean isMuted() { return muted; }
    public void setMuted(boolean muted) { this.muted = muted; }
    public boolean isOverlayOrder() { return overlayOrder; }
    public void setOverlayOrder(boolean overlayOrder) { this.overlayOrder = overlayOrder; }
}
