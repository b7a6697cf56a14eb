/*
 * Base for everything placed on the timeline: a start and end time, an internal id and order, and
 * a deprecated slot kept out of JSON under an @Expose-honouring Gson. The start defaults to 0,
 * while the end, id and order default to -1.
 */
package app.imageeffect;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimelineItem {
    @SerializedName("timeline_start")
    public int timelineStart = 0;    // 在时间轴上的开始时间
    @SerializedName("timeline_end")
    public int timelineEnd = -1;      // 在时间轴上的结束时间

    @SerializedName("internal_id")
    public int internalId = -1;             //内部序号
    @SerializedName("internal_order")
    public int internalOrder = -1;           //内部排序

    @Expose(deserialize = false, serialize = false)
    @Deprecated
    public Object legacyData = null;

    // The converter's names for the timeline range.
    public int getTrackStart() { return timelineStart; }
    /**
     * These accessors read and write the same two fields, so setTrackEnd(900) makes timelineEnd
     * 900 and getTrackEnd() then returns it.
     */
    public void setTrackStart(int trackStart) { timelineStart = trackStart; }
    public int getTrackEnd() { return timelineEnd; }
    public void setTrackEnd(int trackEnd) { timelineEnd = trackEnd; }
}
