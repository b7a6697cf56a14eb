/*
 * Static helpers that turn timestamps, second counts and clock strings into display text with
 * Chinese unit suffixes, and that read the current date or time from the system clock. Most
 * methods build a fresh SimpleDateFormat on each call; DATE_TIME_FORMAT is the one shared
 * formatter, and only formatRelativeTime uses it. The duration formatters split a second count by
 * 86400, 3600 and 60 and differ in how many units they show and what they return below one unit.
 */
package app.util4;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateUtils2 {

    /**
     * Fixed to the Chinese locale; formatRelativeTime keeps its first ten characters, the
     * yyyy-MM-dd part.
     */
    public static final DateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public static final String formatDate(long timeInMillis) {
        // Uses the device's default locale and time zone, so the same millis can give different
        // days on devices in different zones.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(new Date(timeInMillis));
    }

    /**
     * 将字符串日期，转换为指定格式
     *
     * @param dateString    待转换的字符串日期
     * @param oldPattern    原来的格式
     * @param newPattern    准换后的格式
     * @return 返回字符串
     */
    public static String convertDateFormat(String dateString, String oldPattern, String newPattern) {
        SimpleDateFormat oldFormatter = new SimpleDateFormat(oldPattern, Locale.CHINA);
        SimpleDateFormat newFormatter = new SimpleDateFormat(newPattern, Locale.CHINA);

        try {
            // A parse failure is printed and falls through to return null, so callers must handle
            // null. parse reads from the start of the text and ignores anything after the pattern
            // ends.
            return newFormatter.format(oldFormatter.parse(dateString));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String formatDuration(long amount, final TimeUnit unit) {
        // TimeUnit conversions truncate. With 90 minutes in MINUTES, days is 0 and hours is 1, so
        // the result is "1小时". Under one hour the result is minutes, which may be "0分钟".
        long days = unit.toDays(amount);
        if (days >= 1000) {
            return "一千+天";
        } else if (days > 0 && days < 1000) {
            return days + "天";
        }
        long temp = unit.toHours(amount);
        // Once days is 0, hours can't reach 24, so this only filters out zero or negative hours.
        if (temp > 0 && temp < 24) {
            return temp + "小时";
        }
        temp = unit.toMinutes(amount);
        return temp + "分钟";
    }

    /**
     * 获取当前日
     *
     * @return 日
     */
    public static final int getDayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取当前月
     *
     * @return 月
     */
    public static final int getMonth() {
        // Calendar.MONTH is zero-based, so the +1 gives 1 to 12.
        return Calendar.getInstance().get(Calendar.MONTH)+1;
    }

    /**
     * 获取当前年
     *
     * @return 年
     */
    public static final int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static String getCurrentDate(){
        long time = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return formatter.format(new Date(time));
    }

    public static String getCurrentDateTime() {
        long time = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return formatter.format(new Date(time));
    }

    public static String getCurrentTime() {
        long time = System.currentTimeMillis();
        // isInTimeRange parses this string back with the same pattern, so only the time of day is
        // compared there.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        return formatter.format(new Date(time));
    }

    public static final String getTodayDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    public static String getYesterdayDate() {
        Calendar cal = Calendar.getInstance();
        // Adding to DATE rolls the month and year as needed, so the first day of a month gives the
        // last day of the previous one.
        cal.add(Calendar.DATE, -1);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        return formatter.format(cal.getTime());
    }

    public static int getCurrentMinute() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        return calendar.get(Calendar.MINUTE);
    }

    public static String formatDaysLeft(long leftSeconds) {
        // Integer division truncates, so 86399 seconds gives 0 and returns "当天", while 172800
        // gives "2天".
        long days = leftSeconds / (24 * 60 * 60);
        if (days > 0) {
            return days + "天";
        } else {
            return "当天";
        }
    }

    public static String formatDaysUntilEnd(int leftSeconds) {
        // Widens to long so both overloads share the same day logic.
        return formatDaysUntilEnd((long) leftSeconds);
    }

    public static String formatDaysUntilEnd(long leftSeconds) {
        long days = leftSeconds / (24 * 60 * 60);
        if (days > 0) {
            return days + "天后结束";
        } else {
            return "最后一天";
        }
    }

    /**
     * Shows only the largest non-zero unit, truncated. For 3700 there are 0 days and 1 hour,
     * giving "1小时". Anything under 60 seconds, including 0 or a negative value, returns "1分钟".
     */
    public static String formatRemaining(long seconds) {
        long temp;

        temp = seconds / (24 * 60 * 60);
        if (temp > 0) {
            return temp + "天";
        }

        temp = seconds / (60 * 60);
        if (temp > 0) {
            return temp + "小时";
        }

        temp = seconds / 60;
        if (temp > 0) {
            return temp + "分钟";
        }

        return "1分钟";
    }

    /**
     * Joins days, hours and minutes, leaving out zero parts and leftover seconds. For "90061" this
     * is 1 day, 1 hour and 1 minute, giving "1天1小时1分钟". Null returns "", input under 60 gives "",
     * and non-numeric text throws NumberFormatException from Long.valueOf.
     */
    public static String formatSecondsText(String strSeconds) {
        String text = "";
        if (strSeconds == null) {
            return text;
        }

        Long seconds = Long.valueOf(strSeconds);

        long temp = seconds / (24 * 60 * 60);
        if (temp > 0) {
            text += temp + "天";
        }

        temp = (seconds % (24 * 60 * 60)) / (60 * 60);
        if (temp > 0) {
            text += temp + "小时";
        }

        temp = (seconds % (24 * 60 * 60)) % (60 * 60) / 60;
        if (temp > 0) {
            text += temp + "分钟";
        }

        return text;
    }

    /**
     * All three values are parsed with HH:mm:ss onto the same base day, so only the time of day
     * matters, at second precision. Endpoints count as inside. Start must come before end: a range
     * whose start is later than its end matches only at its two endpoints. Empty or unparsable
     * strings return false.
     */
    public static boolean isInTimeRange(String startTime,String endTime){
        if(TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)){
            return false;
        }
        try {
            final Date dateTime = new SimpleDateFormat("HH:mm:ss").parse(getCurrentTime());
            final Date startDateTime = new SimpleDateFormat("HH:mm:ss").parse(startTime);
            final Date endTimeDateTime = new SimpleDateFormat("HH:mm:ss").parse(endTime);
            if(dateTime.getTime()==startDateTime.getTime() || dateTime.getTime()==endTimeDateTime.getTime()){
                return true;
            }
            final Calendar date = Calendar.getInstance();
            date.setTime(dateTime);

            final Calendar start = Calendar.getInstance();
            start.setTime(startDateTime);

            final Calendar end = Calendar.getInstance();
            end.setTime(endTimeDateTime);


            // Strict after and before, because equality with either endpoint was already handled
            // above.
            if (date.after(start) && date.before(end)) {
                return true;
            } else {
                return false;
            }
        }catch (ParseException e){
            return false;
        }
    }

    /**
     * Zero or less gives the short "00:00". Under an hour gives "00:MM:SS". Above 99 hours the
     * result is clamped to "99:59:59". For 3725, minutes is 62 and hours is 1, so the result is
     * "01:02:05": 62%60 gives 2 minutes, and 3725-3600-120 gives 5 seconds.
     */
    public static String formatClock(int seconds) {
        String secondsText;
        int minutes;
        int hours;

        if (seconds <= 0) {
            secondsText = "00:00";
        } else {
            minutes = seconds / 60;

            if (minutes < 60) {
                secondsText = "00:" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds%60);
            } else {
                hours = minutes / 60;

                if (hours > 99) {
                    secondsText = "99:59:59";
                } else {
                    secondsText = padTwoDigits(hours) + ":" + padTwoDigits(minutes%60) + ":" +
                            padTwoDigits(seconds-hours*60*60-(minutes%60)*60);
                }
            }
        }

        return secondsText;
    }

    public static String padTwoDigits(int value) {
        // Only 0 to 9 get a leading zero; adding a char to a String concatenates, so '0' with "7"
        // gives "07". Negative values and values of 10 or more come back unchanged.
        return value >= 0 && value < 10 ? '0' + Integer.toString(value) : value + "";
    }

    /**
     * 将时间细化到具体的天、时、分、秒
     */
    public static String formatDetailedDuration(long seconds) {
        // Leading zero units are dropped but inner zeros are kept, so 3605 gives "1小时0分5秒" and 0
        // gives "0秒".
        long daySections, hourSections, minuteSections, calSection, secondSections;

        daySections = seconds / (24 * 60 * 60);
        calSection = seconds % (24 * 60 * 60);

        hourSections = calSection / (60 * 60);
        calSection = calSection % (60*60);

        minuteSections = calSection / 60;
        calSection = calSection % 60;

        secondSections = calSection;

        if (daySections > 0) {
            return daySections + "天" + hourSections + "小时" + minuteSections + "分" + secondSections + "秒";
        } else {
            if (hourSections > 0) {
                return hourSections + "小时" + minuteSections + "分" + secondSections + "秒";
            } else {
                if (minuteSections > 0) {
                    return minuteSections + "分" + secondSections + "秒";
                } else {
                    return secondSections+"秒";
                }
            }
        }
    }

    public static long getNowMillis() {
        Date now = new Date();
        return now.getTime();
    }

    public static String formatRelativeTime(Date date) {
        if (date == null) {
            return "";
        }

        // Formats before any branch, because the date-only fallback at the end needs this text.
        String createTimeStr = DATE_TIME_FORMAT.format(date);
        String relativeTimeStr = "";
        long createTimeStamp = date.getTime();
        long now = System.currentTimeMillis();
        long millis = now - createTimeStamp;
        long seconds = millis / 1000;
        // A fractional day count lets the branches below tell "within a day" from "between one and
        // two days".
        double days = (millis / 1000.0) / 86400.0;

        // Strictly between 0 and 1 day. A difference of exactly 0 ms, a future date, or exactly
        // one day falls through to the date-only text.
        if (days > 0 && days < 1) { // 一天以内
            // seconds is below 86400 here, so the modulo leaves it unchanged. 5400 seconds gives
            // "1小时30分钟前", and under a minute gives "0分钟前".
            long temp = seconds % 86400;
            long hours = temp / 3600;

            if (hours > 0) {
                relativeTimeStr = hours + "小时" + temp%3600/60 + "分钟前";
            } else {
                relativeTimeStr = temp%3600/60 + "分钟前";
            }

            return relativeTimeStr;
        }

        if (days > 1 && days < 2) {
            relativeTimeStr = "昨天";
            return relativeTimeStr;
        }

        // The shared format yields 19 characters for four-digit years, so the substring keeps the
        // yyyy-MM-dd part for anything two or more days old.
        if (!TextUtils.isEmpty(createTimeStr) && createTimeStr.length() >= 10) {
            relativeTimeStr = createTimeStr.substring(0, 10);
            return relativeTimeStr;
        }

        return relativeTimeStr;
    }
}
