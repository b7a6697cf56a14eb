/*
 * Defines millisecond durations for reporting and reads the stored delivery period. If that read
 * throws, the result is 0.
 */
package tracking2;

import android.content.Context;

import app.support.BiLogger;
import app.support.SpHelper;

public class TimeConstants {

    // 1 minute = 60 000 milliseconds
    public static long minuteMs = 60 * 1000;

    /**
     * 60 × 60,000 gives 3,600,000 ms.
     */
    public static long hourMs = 60 * minuteMs;

    /**
     * The same 3,600,000 ms as hourMs, written out directly.
     */
    public static long reportHourMs = 60 * 60 * 1000;  //默认为1小时

    public static long twoHourMs = 2 * hourMs;

    /**
     * 获取上报策略配置的间隔时间
     */
    public static long getDeliverTime(Context context) {
        long deliverTime = 0;
        try {
            deliverTime = SpHelper.getInstance(context).getDeliverPeriod();
            // Logs whole hours by integer division, so 5,400,000 ms logs as 1.
            BiLogger.logObject("tv.pps.bi.TimeConstance", "deliverTime from sp:" + (deliverTime / (1000 * 60 * 60)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deliverTime;
    }

    /**
     * 五分钟
     */
    public static long fiveMinuteMs = 5 * minuteMs;

    /**
     * 最大数量
     */
    public static int maxCount = 300;

}
