/*
 * Date helpers built on Calendar and SimpleDateFormat in the device's default locale and time
 * zone: they shift a date by a calendar field, format, parse, and turn a creation timestamp in
 * milliseconds into a short relative label. The two label methods first compute boundaries around
 * the creation day: the end of its first minute, its start and end, the following day, and the end
 * of its year. They then compare the current time against those boundaries. They differ only in
 * branch order and in the formats used for older times.
 */
package app.chat.dialog;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatUtils {
    /**
     * A null date shifts from the current time. removeHead negates amount, so amount 2 with
     * removeHead true moves two units back.
     */
    public static Date shiftDate(Date date, int calendarField, int amount, boolean removeHead) {
        Calendar cal = Calendar.getInstance();
        if(date != null)
            cal.setTime(date);
        if (removeHead) {
            amount *= -1;
        }
        cal.add(calendarField, amount);
        return cal.getTime();
    }

    /**
     * Always adds; only a negative amount moves backward.
     */
    public static Date addDateField(Date date, int calendarField, int substrackAmount) {
        return shiftDate(date, calendarField, substrackAmount, false);
    }

    /**
     * A new formatter is built on each call, so callers share no formatter state. A null date
     * gives null.
     */
    public static String formatDate(Date date, String parttern) {
        if (date == null) return null;
        SimpleDateFormat df = new SimpleDateFormat(parttern);
        return df.format(date);
    }

    public static Date parseDateTime(String dateTime) {
        return parseDate(dateTime, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Null or empty input, or text the pattern cannot parse, gives null rather than an exception.
     */
    public static Date parseDate(String date, String pattern) {
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(pattern)) {
            return null;
        }
        Date resu = null;
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            resu = sdf.parse(date);
        } catch (ParseException e) {
            // unparseable input yields null
        }
        return resu;
    }

    public static String formatChatTime(Long createdAt){
        if (createdAt == null)return"";
        long currentTime = System.currentTimeMillis();
        // Digits in these patterns are not pattern letters, so they are copied literally.
        // Formatting the creation time with "yyyy-MM-dd 23:59:59" and parsing it back gives the
        // last second of that day, and "yyyy-12-31 23:59:59" gives the last second of that year.
        // Each round trip parses because the text comes from a matching pattern.
        long justNowEnd = addDateField(new Date(createdAt), Calendar.MINUTE, 1).getTime();
        long todayE = DateFormatUtils.parseDateTime(DateFormatUtils.formatDate(new Date(createdAt), "yyyy-MM-dd 23:59:59")).getTime();
        long todayS = DateFormatUtils.parseDateTime(DateFormatUtils.formatDate(new Date(createdAt), "yyyy-MM-dd 00:00:00")).getTime();
        // Shifted one day forward, so this range covers the day after creation: a message created
        // at 22:00 and read at 09:00 the next morning is labeled 昨天.
        long yesterdayS = DateFormatUtils.addDateField(new Date(todayS), Calendar.DATE, 1).getTime();
        long yesterdayE = DateFormatUtils.addDateField(new Date(todayE), Calendar.DATE, 1).getTime();
        long thisYearRangeEnd =  DateFormatUtils.addDateField(new Date(todayS), Calendar.DATE, 2).getTime();
        long thisYearRangeStart =  DateFormatUtils.parseDateTime(DateFormatUtils.formatDate(new Date(createdAt), "yyyy-12-31 23:59:59")).getTime();
        // Worked through for a message created at 10:00: read at 10:00:40 it gives 刚刚, and read at
        // 15:00 the same day it gives 10:00. Read from two days after the creation day's start up
        // to the end of the creation year, it gives month and day. A creation time later than now
        // matches no branch and gets the full year format.
        if (currentTime >= createdAt && currentTime <= justNowEnd) {
            return "刚刚";
        } else if (yesterdayS < currentTime && yesterdayE >= currentTime) {
            return "昨天";
        } else if (currentTime > justNowEnd && currentTime <= todayE) {
            return DateFormatUtils.formatDate(new Date(createdAt), "HH:mm");
        } else if (thisYearRangeEnd < currentTime && thisYearRangeStart >= currentTime) {
            return DateFormatUtils.formatDate(new Date(createdAt), "MM月dd日 HH:mm");
        }
        return DateFormatUtils.formatDate(new Date(createdAt), "yyyy年MM月dd日 HH:mm");
    }

    public static String formatFeedTime(Long createdAt){
        if (createdAt == null)return"";
        long currentTime = System.currentTimeMillis();
        long justNowEnd = addDateField(new Date(createdAt), Calendar.MINUTE, 1).getTime();
        long todayE = DateFormatUtils.parseDateTime(DateFormatUtils.formatDate(new Date(createdAt), "yyyy-MM-dd 23:59:59")).getTime();
        long todayS = DateFormatUtils.parseDateTime(DateFormatUtils.formatDate(new Date(createdAt), "yyyy-MM-dd 00:00:00")).getTime();
        long yesterdayS = DateFormatUtils.addDateField(new Date(todayS), Calendar.DATE, 1).getTime();
        long yesterdayE = DateFormatUtils.addDateField(new Date(todayE), Calendar.DATE, 1).getTime();
        long thisYearRangeEnd =  DateFormatUtils.addDateField(new Date(todayS), Calendar.DATE, 2).getTime();
        long thisYearRangeStart =  DateFormatUtils.parseDateTime(DateFormatUtils.formatDate(new Date(createdAt), "yyyy-12-31 23:59:59")).getTime();
        // Same ranges as formatChatTime, but HH:mm is checked before 昨天. The ranges do not
        // overlap, so the order changes no result, and both later branches give yyyy-MM-dd.
        if (currentTime >= createdAt && currentTime <= justNowEnd) {
            return "刚刚";
        } else if (currentTime > justNowEnd && currentTime <= todayE) {
            return DateFormatUtils.formatDate(new Date(createdAt), "HH:mm");
        } else if (yesterdayS < currentTime && yesterdayE >= currentTime) {
            return "昨天";
        } else if (thisYearRangeEnd < currentTime && thisYearRangeStart >= currentTime) {
            return DateFormatUtils.formatDate(new Date(createdAt), "yyyy-MM-dd");
        }
        return DateFormatUtils.formatDate(new Date(createdAt), "yyyy-MM-dd");
    }
}
