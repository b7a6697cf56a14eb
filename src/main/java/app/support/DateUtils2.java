/*
 * Formats epoch-millisecond timestamps or Date objects as strings in the default time zone, by
 * default in the yyyyMMddHHmmss form. A new SimpleDateFormat is built on every call, so no
 * formatter is shared between calls.
 */
package app.support;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils2 {


    public static String formatDefault(long defaultValue) {
        Date date = new Date(defaultValue);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(date);
    }

    /**
     * The pattern must be valid SimpleDateFormat syntax; an invalid one makes the constructor
     * throw IllegalArgumentException before anything is formatted.
     */
    public static String formatWithPattern(long defaultValue,String pattern) {
        Date date = new Date(defaultValue);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }


    public static String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(date);
    }

}
