/*
 * A track of segments with an id, type, order, and background-music and mute flags; getSegmentAt
 * finds a segment by time.
 */
package model2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 轨道
 */
public class Track {

    /**
     * 轨道id
     */
    @SerializedName("id")
    public String id;

    /**
     * 轨道类型
     */
    @SerializedName("type")
    public String type;

    @SerializedName("segments")
    public List<Segment> segments;

    // 轨道order
    @SerializedName("order")
    public int order;

    /**
     * 是否播放背景音乐
     */
    @SerializedName("enable_bgm")
    public boolean enableBgm;

    public Track () {}

    /**
     * Builds a track whose id is "track_" plus a random UUID, with an empty segment list and
     * enableBgm on. The no-argument constructor leaves segments null.
     */
    public Track(String type, int order) {
        this.id = "track_" + UUID.randomUUID();
        this.type = type;
        this.segments = new ArrayList<Segment>();
        this.order = order;
        this.enableBgm = true;
    }

    /**
     * 获取指定位置的Segment，返回第一个符合条件的segment
     */
    public Segment getSegmentAt(int time) {
        // Needs a non-null segments list. Returns the first segment whose half-open range [start,
        // end) holds the time; e.g. with segments at 0–1000 and 1000–2500, time 1000 gives the
        // second.
        for (Segment segment :
                segments) {
            if (time >= segment.getTrackStart() && time < segment.getTrackEnd())
                return segment;
        }

        // 边界的情况 返回最后一个segment
        if (!segments.isEmpty() && time == segments.get(segments.size() - 1).getTrackEnd()) {
            // A time equal to the last segment's end, e.g. 2500 above, returns that segment
            // instead of null.
            return segments.get(segments.size() - 1);
        }

        return null;
    }

    @SerializedName("mute")
    public boolean mute;

    /**
     * Treats a null list as 0 segments.
     */
    public int getSegmentCount() { return segments == null ? 0 : segments.size(); }
}
