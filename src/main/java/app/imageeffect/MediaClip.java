/*
 * Media clip on the timeline, built from a MediaClipBuilder, by copying another clip, or read from
 * JSON. The copy constructor carries over the file, range, speed and overlay fields. copy() adds
 * the internal id and order. deepCopy() also gives the new clip its own overlayRect. isLocalOnly,
 * isTemporary and resourceType are never carried over by any of these paths.
 */
package app.imageeffect;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MediaClip extends TimelineItem {
    @Expose(deserialize = false, serialize = false)
    public boolean isLocalOnly = false;
    
    @Expose(deserialize = false, serialize = false)
    public boolean isTemporary = false;
    
    @SerializedName("file")
    public String filePath;               //文件路径
    @SerializedName("curve_speed")
    public String curveSpeed;
    @SerializedName("file_length")
    public int fileLength = 0;
    @SerializedName("type")
    public int mediaType = 0;
    @SerializedName("image_ext_type")
    public int imageExtType = 0;
    @SerializedName("fps")
    public int fps = 0;
    @SerializedName("is_loop")
    public boolean isLoop = false;
    @SerializedName("bit_depth")
    public int bitDepth = 8;
    @SerializedName("inner_start")
    public int innerStart = 0;
    @SerializedName("inner_end")
    public int innerEnd = -1;
    @SerializedName("orig_duration")
    public int origDuration = -1;
    @SerializedName("order")
    public int order = 0;
    @SerializedName("is_curve")
    public boolean isCurve = false;
    @SerializedName("auto_adjust_time")
    public boolean autoAdjustTime = true;  // 是否自适应时间
    @SerializedName("is_overlay_order")
    public boolean isOverlayOrder = false;  // 是否为叠加顺序
    @SerializedName("has_bgm")
    public boolean hasBgm = true;
    // 资源类型 of the draft resource the clip comes from
    public int resourceType;
    @SerializedName("overlay_rect")
    public OverlayRect overlayRect = new OverlayRect(0, 0, 1, 1);

    /**
     * A null other leaves every field at its default. Fields not listed, including the two flags,
     * resourceType, internalId and internalOrder, keep their defaults. overlayRect points at the
     * same object as in other, so a change to one clip's rect shows in both.
     */
    public MediaClip(MediaClip other) {
        if (other != null) {        
            filePath = other.filePath;
            mediaType = other.mediaType;
            imageExtType = other.imageExtType;
            fps = other.fps;
            isLoop = other.isLoop;
            bitDepth = other.bitDepth;
            innerStart = other.innerStart;
            innerEnd = other.innerEnd;
            origDuration = other.origDuration;
            order = other.order;
            isCurve = other.isCurve;
            curveSpeed = other.curveSpeed;
            autoAdjustTime = other.autoAdjustTime;
            isOverlayOrder = other.isOverlayOrder;
            hasBgm = other.hasBgm;
            overlayRect = other.overlayRect;
            timelineStart = other.timelineStart;
            timelineEnd = other.timelineEnd;
            fileLength = other.fileLength;
        }
    }

    /**
     * Starts from copy(), then writes overlayRect to JSON and reads it back with a default Gson.
     * The new clip therefore holds a separate rect with the same serialised values, and a null
     * rect stays null.
     */
    public MediaClip deepCopy() {
        MediaClip clip = copy();
        Gson gson = new Gson();
        clip.overlayRect = gson.fromJson(gson.toJson(overlayRect), OverlayRect.class);
        return clip;
    }

    /**
     * The copy constructor skips internalId and internalOrder, so they are set here; the timeline
     * start and end already come through that constructor.
     */
    public MediaClip copy(){
        MediaClip clip = new MediaClip(this);
        clip.internalId = this.internalId;
        clip.internalOrder = this.internalOrder;
        return clip;
    }

    /**
     * Takes the builder's values as they stand. fps, isLoop, bitDepth and fileLength keep their
     * defaults of 0, false, 8 and 0, and the timeline range stays 0 to -1. overlayRect is the
     * builder's own object, not a copy.
     */
    public MediaClip(MediaClipBuilder builder) {
        filePath = builder.filePath;
        mediaType = builder.mediaType;
        imageExtType = builder.imageExtType;
        innerStart = builder.innerStart;
        innerEnd = builder.innerEnd;
        origDuration = builder.origDuration;
        order = builder.order;
        isCurve = builder.isCurve;
        curveSpeed = builder.curveSpeed;
        autoAdjustTime = builder.autoAdjustTime;
        isOverlayOrder = builder.isOverlayOrder;
        hasBgm = builder.hasBgm;
        overlayRect = builder.overlayRect;
    }

    /**
     * Only the file path goes through the constructor, and only mediaType has a chained setter;
     * the other fields are public and are set directly before build().
     */
    public static class MediaClipBuilder {
        public String filePath;
        public int mediaType = 0;
        public boolean isCurve;
        public String curveSpeed;
        public int imageExtType = 0;
        public int innerStart = 0;
        public int innerEnd = -1;
        public int origDuration = -1;
        public int order = 0;
        public boolean autoAdjustTime = true;
        public boolean isOverlayOrder = false;
        public boolean hasBgm = true;
        public OverlayRect overlayRect = new OverlayRect(0, 0, 1.0f, 1.0f);

        public MediaClipBuilder(String filePath){
            this.filePath = filePath;
        }

        public MediaClipBuilder setMediaType(int type) {
            this.mediaType = type;
            return this;
        }

        /**
         * Each call makes a new clip, but every clip built from the same builder shares its
         * overlayRect.
         */
        public MediaClip build() {
            return new MediaClip(this);
        }
    }
}
