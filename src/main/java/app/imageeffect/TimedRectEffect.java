/*
 * Effect holding time-ranged groups of rectangles. Each TimedRects entry has a start time and an
 * end time, both 0 by default, plus its own empty list of RectF. The outer items list starts
 * empty, and the initializer sets type 20.
 */
package app.imageeffect;

import android.graphics.RectF;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TimedRectEffect extends BaseEffect {
    /**
     * 时间矩形列表
     */
    @SerializedName("items")
    public ArrayList<TimedRects> items = new ArrayList<>();

    {
        effectType = 20;
    }

    /**
     * 时间矩形信息
     */
    public static class TimedRects {
        /**
         * 开始时间
         */
        @SerializedName("start_time")
        public int startTime = 0;
        
        /**
         * 结束时间
         */
        @SerializedName("end_time")
        public int endTime = 0;
        
        /**
         * 矩形列表
         */
        @SerializedName("rects")
        public List<RectF> rects = new ArrayList<>();
    }
}
