/*
 * A start and a duration as ints; the end is start plus duration.
 */
package model2;

import com.google.gson.annotations.SerializedName;

/**
 * 时间区间
 */
public class TimeRange {

    // 开始时间
    @SerializedName("start")
    public int start;
    // 持续多长时间
    @SerializedName("duration")
    public int duration;

    /**
     * Needs a non-null source.
     */
    public TimeRange (TimeRange timeRange) {
        this.start = timeRange.start;
        this.duration = timeRange.duration;
    }

    public TimeRange() {

    }
}
