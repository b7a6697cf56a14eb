/*
 * Converts Date values to fixed English text layouts in UTC or GMT and parses the HTTP date layout
 * back. The layouts are an RFC 3339-style stamp, an HTTP date, a compact day and a separator-free
 * timestamp. Each method builds its own SimpleDateFormat on every call, so callers share no
 * formatter state.
 */
package app.syvario

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.jvm.JvmStatic

object DateFormats {
    /** The callers that read it as a singleton's instance get the object itself. */
    val instance: DateFormats get() = this

    /**
     * 将 [Date] 对象格式化成 RFC 3339 规定的时间格式
     */
    @JvmStatic
    fun formatIso(d: Date): String {
        // The Z is a quoted literal, so it is only accurate because the zone is forced to UTC
        // here.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("UTC") }
        return dateFormat.format(d.time)
    }


    @JvmStatic
    fun formatHttpDate(date: Date): String {
        val calendar = Calendar.getInstance()
        calendar.time = date

        // The English locale keeps day and month abbreviations fixed whatever the device language
        // is.
        val dfs = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("GMT") }
        return dfs.format(calendar.time)
    }

    fun formatCompactDate(date: Date): String {
        // The output is eight digits, year first, for the GMT calendar day.
        val dfs = SimpleDateFormat("yyyyMMdd", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("GMT")
            isLenient = false
        }
        return dfs.format(date.time)
    }

    /**
     * 返回 ISO 8601 标准规定的日期时间格式(不含分隔符)
     */
    fun formatBasicTimestamp(date: Date): String {
        // The output is eight date digits, a T, six time digits and a literal Z, all in GMT.
        val df = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US)
        df.timeZone = TimeZone.getTimeZone("GMT")
        df.isLenient = false

        return df.format(date.time)
    }

    /**
     * 将 RFC 822 规定的日期时间格式解析成 [Date] 时间对象
     *
     * @param date 包含 RFC 822 规定的日期时间文本
     */
    fun parseHttpDate(date: String?): Date? {
        // Null or empty text returns null without parsing, and unparsable text also yields null
        // after printing the trace, so callers cannot tell these cases apart.
        if (date == null || date.isEmpty()) return null

        val dfs = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("GMT") }
        return try {
            dfs.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
            null
        }
    }
}
