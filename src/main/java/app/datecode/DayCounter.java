/*
 * Converts a timestamp to a whole-day count by formatting it with the shared day format, parsing
 * it back and dividing the millis by MILLIS_PER_DAY; a parse failure returns null.
 */
package app.datecode;

import java.text.ParseException;

import dateformat.DateFormats;
import dateformat.DayDateFormat;

public class DayCounter {
    public static final Long MILLIS_PER_DAY = 1000*3600*24L;

    public static Long toDayCount(Long nowTimestamp){
        Long dayCount = null;
        try {
            DayDateFormat formatter = DateFormats.dayFormat;
            dayCount = formatter.parseDate(formatter.format(nowTimestamp)).getTime()/MILLIS_PER_DAY;
        } catch (ParseException ex) {
        }
        return dayCount;
    }
}
