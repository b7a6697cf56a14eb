/*
 * Static helpers for text-heavy UI code. They validate and compare strings, parse ints, longs and
 * colors with fallback values instead of exceptions, and format counts with 万, 亿, k or w suffixes.
 * They also cut strings to a GBK byte width, build and read URL query strings, and style text with
 * spans for a TextView. Shared state is limited to static compiled patterns, one static
 * DecimalFormat and a static HashMap of date formats. The alias methods at the end pass straight
 * through to the helpers above them, and no method depends on another being called first.
 */
package com.iqiyi.ishow.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.widget.TextView;

import app.log10.TextFormat;
import app.device4.IconFlags;

import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static members and two nested span classes, so callers use it without creating an
 * instance.
 */
public class StringUtils {

    /**
     * Used through matches() in isEmail, so the whole input must fit the pattern, not just contain
     * an address.
     */
    public static final Pattern emailPattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    /**
     * A single static HashMap shared by every caller and keyed by a string.
     */
    public static Map<String, DateFormat> dateFormatCache = new HashMap<String, DateFormat>();
    /**
     * Anchored at both ends; requires a leading '#' followed by exactly three or six hex digits.
     */
    public static Pattern hexColorPattern = Pattern.compile("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{3})$");
    /**
     * Anchored only at the end, so with find() it picks up the last three or six hex digits of a
     * longer string.
     */
    public static Pattern hexColorSuffixPattern = Pattern.compile("([0-9a-fA-F]{6}|[0-9a-fA-F]{3})$");
    /**
     * With matches() the whole string must be exactly eight hex digits with no '#', as isArgbHex
     * relies on.
     */
    public static Pattern hexArgbPattern = Pattern.compile("([0-9a-fA-F]{8})$");
    /**
     * With matches() the whole string must be exactly six hex digits with no '#', as isRgbHex
     * relies on.
     */
    public static Pattern hexRgbPattern = Pattern.compile("([0-9a-fA-F]{6})$");


    public static boolean isValidLength(String str) {
        // Accepts lengths 5 through 11; null returns false rather than throwing.
        return str != null && str.length() < 12 && str.length() >= 5;
    }

    //判断空格
    public static boolean isWhitespace(char c) {
        // Returns true only for the char codes listed in the first group. The explicit 8199 case
        // and any other value fall through to false.
        switch (c) {
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 32:
            case 133:
            case 5760:
            case 8192:
            case 8193:
            case 8194:
            case 8195:
            case 8196:
            case 8197:
            case 8198:
            case 8200:
            case 8201:
            case 8202:
            case 8232:
            case 8233:
            case 8287:
            case 12288: {
                return true;
            }
            case 8199: {
                return false;
            }
        }
        return false;
    }

    //去掉字符串的尾部多余空格
    public static CharSequence trimTrailingWhitespace(CharSequence source) {

        int i = source.length();

        // loop back to the first non-whitespace character, the first character is always kept
        while (--i > 0 && isWhitespace(source.charAt(i))) {
        }

        // For an empty source the loop ends with i at -1, so this returns an empty sequence.
        // Example: for "ab  ", i stops at 1 ('b') and the result is "ab".
        return source.subSequence(0, i + 1);
    }

    public static String appendQueryParam(String url, String key, String value) {
        // If url, key or value is null or empty, the url comes back unchanged. The value is
        // appended exactly as given.
        if (!isNullOrEmpty(url) && !isNullOrEmpty(key) && !isNullOrEmpty(value)) {
            String append = "?";
            // The separator is chosen by inspecting the url. With a '?' but no '=' nothing is
            // added, so "a?" becomes "a?k=v". With both present, '&' is used. Otherwise '?' is
            // used, even when the url has an '=' but no '?'.
            if (url.contains("?") && !url.contains("=")) {
                append = "";
            } else if (url.contains("?") && url.contains("=")) {
                append = "&";
            }
            return url + append + key + "=" + value;
        }
        return url;
    }

    public static String ellipsizeGbk(int width, String str) {
        // Null or empty input returns "" rather than null.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            final String GBK = "GBK";
            // Width is counted in GBK bytes, where CJK characters take two bytes and ASCII takes
            // one. A string that already fits is returned unchanged with no ellipsis.
            if (String.valueOf(str).getBytes(GBK).length > width) {
                StringBuilder sb = new StringBuilder();
                int currentLength = 0;
                // Chars are added until the running byte count would pass width. The "..." is
                // added on top, so the result can exceed width by three bytes. Example: width 5
                // and "中文字" (6 bytes) gives counts 2 and 4, then 6 stops the loop, and the result
                // is "中文...".
                for (char c : str.toCharArray()) {
                    currentLength += String.valueOf(c).getBytes(GBK).length;
                    if (currentLength > width) {
                        break;
                    }
                    sb.append(c);
                }
                sb.append("...");
                return sb.toString();
            }
        } catch (UnsupportedEncodingException | IndexOutOfBoundsException | OutOfMemoryError e) {
            e.printStackTrace();
            // Fallback if encoding fails: it keeps width/2 chars, on the assumption that each char
            // takes two bytes.
            if (str.length() > width / 2)
                str = str.substring(0, width / 2) + "...";
        }

        return str;
    }

    public static String truncateGbk(int width, String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            final String GBK = "GBK";
            // Same byte counting as ellipsizeGbk, but nothing is appended, so the result never
            // exceeds width bytes.
            if (String.valueOf(str).getBytes(GBK).length > width) {
                StringBuilder sb = new StringBuilder();

                int currentLength = 0;
                for (char c : str.toCharArray()) {
                    currentLength += String.valueOf(c).getBytes(GBK).length;
                    if (currentLength > width) {
                        break;
                    }
                    sb.append(c);
                }
                return sb.toString();
            }
        } catch (UnsupportedEncodingException | IndexOutOfBoundsException | OutOfMemoryError e) {
            e.printStackTrace();
            // Fallback keeps width/2 chars with no suffix.
            if (str.length() > width / 2)
                str = str.substring(0, width / 2);
        }

        return str;
    }

    public static int getDisplayWidth(String content) {
        // A null content throws NullPointerException at the first length() call.
        int valueLength = 0;
        String chinese = "[\u0391-\uFFE5]";
        for (int i = 0; i < content.length(); i++) {
            String temp = content.substring(i, i + 1);

            if (temp.matches(chinese)) {
                valueLength += 2;
            } else {
                valueLength += 1;
            }
        }
        return valueLength;
    }

    public static String formatWan(long num) {
        // "####.#" keeps at most one decimal and drops a trailing .0, and DecimalFormat rounds
        // HALF_EVEN by default.
        DecimalFormat df = new DecimalFormat("####.#");
        String formatNum = String.valueOf(num);
        // Values below 10000, including negatives, are returned as plain digits. Example: 12345
        // gives "1.2万" and 10000 gives "1万".
        if (num >= 10000) {
            formatNum = df.format(num / 10000d) + "万";
        }

        return formatNum;
    }

    public static String formatCountK(long num) {
        DecimalFormat df = new DecimalFormat("####.#");
        // Rounding DOWN truncates, so a count is never shown larger than it is. Example: 1999
        // gives "1.9k" and 19999 gives "1.9w".
        df.setRoundingMode(RoundingMode.DOWN);
        String formatNum = String.valueOf(num);
        // Only 1000 to 9999 uses the k form. Anything under 1000 stays plain digits.
        if (num < 10000 && num >= 1000) {
            formatNum = df.format(num / 1000d) + "k";
        } else if (num >= 10000) {
            formatNum = df.format(num / 10000D) + "w";
        }

        return formatNum;
    }

    public static String formatCountW(int num) {
        DecimalFormat df = new DecimalFormat("####.#");
        String formatNum = String.valueOf(num);
        // Unlike formatCountK this uses the default HALF_EVEN rounding. Example: 19999 gives "2w",
        // while formatCountK gives "1.9w".
        if (num >= 10000) {
            formatNum = df.format(num / 10000.0) + "w";
        }

        return formatNum;
    }

    public static String formatThousands(long num) {
        // Example: 1234567 gives "1,234,567", with the grouping separator taken from the default
        // locale.
        return thousandsFormat.format(num);
    }

    /**
     * One DecimalFormat instance shared by every call to formatThousands.
     */
    public static final DecimalFormat thousandsFormat = new DecimalFormat("#,###");

    /**
     * 大于一亿用亿 小于转成字符串
     */
    public static String formatLargeCount(long count) {
        DecimalFormat df = new DecimalFormat("####.#");
        // Example: 123456789 gives "1.2亿".
        if (count >= 100000000) {
            return df.format(count / 100000000D) + "亿";
        }else{
            // Below the 亿 threshold the value fits in an int, so the narrowing cast keeps it
            // before the 万 formatting.
            return formatCount((int)count);
        }
    }

    public static String formatCount(int num) {
        // Same output as formatWan, but the int argument is widened to long.
        return formatWan(num);
    }

    public static int getDisplayLength(String content) {
        // Computes exactly what getDisplayWidth computes.
        int valueLength = 0;
        String chinese = "[\u0391-\uFFE5]";
        for (int i = 0; i < content.length(); i++) {
            String temp = content.substring(i, i + 1);

            if (temp.matches(chinese)) {
                valueLength += 2;
            } else {
                valueLength += 1;
            }
        }
        return valueLength;
    }

    public static final String getQueryParam(String url, String key) {
        HashMap<String, String> map = parseQuery(url);
        // Returns null both when the url yields no map and when the key is absent.
        return map != null ? map.get(key) : null;
    }

    public static final HashMap<String, String> parseQuery(String url) {
        if (url != null) {
            // Only text after the first '?' is kept when that '?' is past index 0. With a leading
            // '?', as in "?a=1", the '?' stays and ends up in the first key.
            int q = url.indexOf('?');
            if (q > 0) {
                url = url.substring(q + 1, url.length());
            }
            // A remaining query shorter than four characters returns null rather than an empty
            // map.
            if (url.length() >= 4) {
                HashMap<String, String> map = new HashMap<String, String>();
                String[] args = url.split("&");
                for (String kvs : args) {
                    // Only pairs that split into exactly two parts are kept, so "a=" and "a=b=c"
                    // are dropped. A repeated key keeps its last value, and nothing is
                    // URL-decoded.
                    String[] kv = kvs.split("=");
                    if (kv.length == 2) {
                        map.put(kv[0], kv[1]);
                    }
                }
                return map;
            }
        }
        return null;
    }


    public static String getStringSafe(Context context, int redId) {
        String str = "";
        // Returns "" instead of throwing when there is no context, the Activity is finishing or
        // destroyed, or no Resources are available.
        if (context == null) {
            return str;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                return str;
            }
        }
        Resources res = context.getResources();
        if (res == null) {
            return str;
        }
        // An unknown resource id still throws Resources.NotFoundException, because this call is
        // not guarded.
        str = res.getString(redId);

        return str;
    }

    public static SpannableStringBuilder highlightMatches(String text, String regex, String color) {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(text);
        // The "(?i)" prefix makes the match case-insensitive. The argument is treated as a regex,
        // so its special characters keep their meaning.
        Pattern p = Pattern.compile("(?i)" + regex);
        Matcher m = p.matcher(text);

        while (m.find()) {
            // Color.parseColor runs once per match, so an invalid color throws only if at least
            // one match exists.
            spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spanBuilder;
    }

    /**
     * 判断输入的String是ARGB 8位Hex颜色格式
     *
     * @param colorValue
     * @return
     */
    public static boolean isArgbHex(String colorValue) {
        // The blank check keeps null away from the matcher.
        if (isBlank(colorValue)) return false;
        return hexArgbPattern.matcher(colorValue).matches();
    }

    /**
     * 判断输入的String是RGB 6位Hex颜色格式
     *
     * @param colorValue
     * @return
     */
    public static boolean isRgbHex(String colorValue) {
        if (isBlank(colorValue)) return false;
        return hexRgbPattern.matcher(colorValue).matches();
    }

    /**
     * 判断字符串是否空白，包括null, ""， “ ”等
     *
     * @param str 字符串对象
     * @return true表示是空白值，false表示有内容
     */
    public static boolean isBlank(String str) {
        // Differs from isWhitespace: only space, tab, carriage return and line feed count as blank
        // here.
        if (str == null || "".equals(str)) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }

    public static boolean looseEquals(Object lhs, Object rhs) {
        // Two nulls are equal, and one null is never equal to a non-null.
        if (lhs == null && rhs == null) return true;

        if (lhs == null || rhs == null) return false;

        if (lhs instanceof String && rhs instanceof String) {
            // Two Strings are compared ignoring case. Example: "ABC" and "abc" give true.
            return ((String) lhs).equalsIgnoreCase(rhs.toString());
        }

        // Same-type Integers or Longs compare by value. An Integer 5 and a Long 5 reach the final
        // false.
        if (lhs instanceof Integer && rhs instanceof Integer) {
            return lhs.equals(rhs);
        }

        if (lhs instanceof Long && rhs instanceof Long) {
            return lhs.equals(rhs);
        }

        // With exactly one String, the other side's String.valueOf form is compared
        // case-sensitively. Example: "5" and Integer 5 give true.
        if (lhs instanceof String)
            return lhs.equals(String.valueOf(rhs));
        else if (rhs instanceof String)
            return rhs.equals(String.valueOf(lhs));

        return false;
    }

    /**
     * compare two string, allowing nullable
     *
     * @param a : nullable a
     * @param b : nullable b
     * @return true if string is same, else return false
     */
    public static boolean equalsNullable(String a, String b) {
        // Returns true when both are null or when a.equals(b) holds. Otherwise it returns false,
        // including when exactly one side is null.
        return (a == b) || (a == null && b == null) || (a != null && a.equals(b));
    }

    /**
     * parse the string form of value to int
     *
     * @param value
     * @return target int, 0 if value is null or invalid
     */

    public static int toInt(Object value) {
        // Goes through toString, so both "12" and Integer 12 pass through the same string parser.
        return value == null ? 0 : toIntOrDefault(value.toString(), 0);
    }

    /**
     * parse idStr (like "999") to int value<br/>
     * if any exception throws out, defaultValue will be return
     *
     * @param str          : string to parse
     * @param defaultValue : if any exception throw, this value will be return
     * @return target int
     */
    public static int toIntOrDefault(String str, int defaultValue) {
        try {
            // defaultValue is returned only when TextFormat.parseIntOrZero throws. Otherwise its
            // result is passed through unchanged.
            return TextFormat.parseIntOrZero(str);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * parse str to long value<br/>
     *
     * @param str : string to parse
     * @return target long, 0 if str is invalid
     */
    public static long toLongOrZero(String str) {
        try {
            // Null, blank, decimal or padded input such as " 12" makes Long.parseLong throw
            // NumberFormatException, which is turned into 0.
            return Long.parseLong(str);
        } catch (Exception e) {
            return 0;
        }
    }

    /** toLongOrZero under the name that app/live/manage/EndLiveFragment calls. */
    public static long toLong(String str) {
        return toLongOrZero(str);
    }

    /**
     * parse colorStr to color value<br/>
     * if any exception throws out, defaultColor will be return
     *
     * @param colorStr     : string to parse
     * @param defaultColor : if any exception throw, this value will be return
     * @return target color
     */
    public static int parseColorOrDefault(String colorStr, int defaultColor) {

        // color changes only after a parse succeeds, so any failure leaves defaultColor.
        int color = defaultColor;
        if (!isBlank(colorStr)) {
            try {
                // if colorStr start with 0x as Hex-Integer number
                if (colorStr.startsWith("0x")) {
                    // replace swaps every "0x" in the string, not just the prefix. Example:
                    // "0xFF0000" becomes "#FF0000".
                    color = Color.parseColor(colorStr.replace("0x", "#"));
                    // if colorStr start with # as RGB or RGBA String
                } else if (colorStr.startsWith("#")) {
                    color = Color.parseColor(colorStr);
                } else {
                    // A bare value gets a '#' prefix. A color name such as "red" becomes "#red",
                    // which throws and falls back to the default.
                    color = Color.parseColor("#" + colorStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return color;
    }

    /**
     * parse colorStr to color value<br/>
     *
     * @param colorStr : string to parse
     * @return 0x00FFFFFF if colorStr is invalid
     */
    public static int parseColorOrWhite(String colorStr) {
        // The default has zero alpha, so an invalid input comes back fully transparent.
        return parseColorOrDefault(colorStr, 0x00FFFFFF);
    }

    /**
     * parse colorStr to color value<br/>
     * if any exception throws out, 0 will be return
     *
     * @param colorStr
     * @return
     */
    public static int parseColorSafe(String colorStr) {
        int targetColor = 0;
        if (!isBlank(colorStr)) {
            try {
                // Unlike parseColorOrDefault there is no "0x" handling, so "0xFF0000" fails and
                // yields 0.
                if (colorStr.startsWith("#")) {
                    targetColor = Color.parseColor(colorStr);
                } else {
                    targetColor = Color.parseColor(String.format("#%s", colorStr));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return targetColor;
    }

    /**
     * convert a nullable string into empty format<br/>
     * ie:
     * <li>nullToEmpty(null) -> ""
     * <li>nullToEmpty("abc") -> "abc"
     *
     * @param input: input string, it can be null
     * @return if input string is not null, return it self, else""
     */
    public static String nullToEmpty(String input) {
        return (input == null) ? "" : input;
    }

    public static String getFallbackIconUrl(String key, String inUrl) {
        String iconUrl = inUrl;
        if (TextUtils.isEmpty(iconUrl)) {
            // Used only when inUrl is null or empty, and key is inserted as-is. A null key becomes
            // the text "null".
            iconUrl = String.format("http://www.images.example/live/fix/sc/%sgzpz_icon@3x.png?w=72&h=32", key);
        }

        return iconUrl;
    }

    public static boolean isEmail(String email) {
        // Null and whitespace-only input return false before the pattern runs.
        return !(email == null || email.trim().length() == 0) && emailPattern.matcher(email).matches();
    }

    public static boolean isNullOrEmpty(String string) {
        return string == null || string.equals("");
    }

    public static class StrokeStyle extends CharacterStyle {

        @Override
        public void updateDrawState(TextPaint tp) {
            // Painting both the fill and a 1.5-pixel stroke thickens each glyph.
            tp.setStyle(Paint.Style.FILL_AND_STROKE);
            tp.setStrokeWidth(1.5f);
        }
    }

    public static String joinWithComma(String a, String b) {
        // Null arguments appear as the text "null".
        return a + "," + b;
    }

    public static int parseHexColor(String color) {

        try {
            // A '#' is always prepended, so input that already starts with '#' fails. The failure
            // is caught as a Throwable and returns opaque white.
            return Color.parseColor("#" + color);

        } catch (Throwable tx) {
            return 0xffffffff;
        }
    }

    public static SpannableStringBuilder buildSpannable(Object... params) {
        try {
            // params must come in groups of four: String text, int size in pixels, int color, and
            // Typeface. A group may pass a null Typeface, which CustomTypefaceSpan replaces with
            // the default.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            int start, end, color, size;
            Typeface tf;
            String desc;
            int index = 0;
            while (index < params.length) {
                desc = (String) params[index++];
                size = (int) params[index++];
                color = (int) params[index++];
                tf = (Typeface) params[index++];
                // start and end cover only the text just appended, so each group's three spans
                // apply to its own segment.
                start = spannableStringBuilder.length();
                end = start + desc.length();
                spannableStringBuilder.append(desc);//string拼接在一起
                spannableStringBuilder.setSpan(new AbsoluteSizeSpan(size), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new StringUtils.CustomTypefaceSpan(desc, tf), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return spannableStringBuilder;
        } catch (Exception e) {
            // A wrong type, a short final group, a null text or a null size or color causes an
            // exception here, so the method returns null instead of a partial result.
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isNumeric(String str) {
        // Blank input returns false, so an empty string never matches the "[0-9]*" pattern.
        if (isBlank(str)) return false;

        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        // Only ASCII digits pass: "-1" and "1.5" give false.
        return isNum.matches();
    }

    public static String buildThumbnailUrl(String urlPrefix, String number) {
        //一位数字前补0
        String displayNumber = number;
        // Padding applies only to the THUMB_URL_PREFIX prefix. Example: number "7", if parsed
        // below 10, gives prefix + "07_30x30.png", while "12" is left as is.
        if (IconFlags.THUMB_URL_PREFIX.equals(urlPrefix)) {
            if (!TextUtils.isEmpty(displayNumber) && TextFormat.parseIntOrZero(displayNumber) < 10) {
                displayNumber = "0" + displayNumber;
            }
        }
        return urlPrefix + displayNumber + "_30x30" + ".png";
    }

    public static String buildImageUrl(String urlPrefix, String number) {
        //一位数字前补0
        String displayNumber = number;
        // Same padding rule as buildThumbnailUrl but for IMAGE_URL_PREFIX, and with no size
        // suffix.
        if (IconFlags.IMAGE_URL_PREFIX.equals(urlPrefix)) {
            if (!TextUtils.isEmpty(displayNumber) && TextFormat.parseIntOrZero(displayNumber) < 10) {
                displayNumber = "0" + displayNumber;
            }
        }
        return urlPrefix + displayNumber + ".png";
    }

    public static boolean isPhoneNumber(String num) {
        // Only the length is checked; the characters are not.
        return num != null && num.length() == 11;
    }

    /**
     * Lets a span carry a specific Typeface object rather than a family name.
     */
    public static class CustomTypefaceSpan extends TypefaceSpan {

        /**
         * The field is public and may be reassigned, which is why applyTypeface checks it for null
         * again.
         */
        public Typeface typeface;

        /**
         * Creates a new TypefaceSpan wrapping the provided Typeface.
         *
         * @param typeface the typeface
         */
        public CustomTypefaceSpan(String old, Typeface typeface) {
            // The string is passed to TypefaceSpan as a family name, and applyTypeface later
            // replaces the typeface.
            super(old);
            if (typeface == null) {
                typeface = Typeface.DEFAULT;
            }

            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super runs first so that applyTypeface overrides the typeface it sets.
            super.updateDrawState(ds);
            applyTypeface(ds);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            super.updateMeasureState(paint);
            // The same typeface is applied during measurement so layout widths match what is
            // drawn.
            applyTypeface(paint);
        }

        public final void applyTypeface(Paint paint) {
            if (typeface == null) {
                typeface = Typeface.DEFAULT;
            }

            Typeface old = paint.getTypeface();
            // A paint without a typeface counts as style 0.
            int oldStyle = old == null ? 0 : old.getStyle();

            if (typeface != null) {
                // fake holds the styles the paint already had but the new typeface lacks. Example:
                // a bold paint (1) with a normal typeface (0) gives fake 1, so bold is emulated.
                int fake = oldStyle & ~typeface.getStyle();
                if ((fake & Typeface.BOLD) != 0) {
                    paint.setFakeBoldText(true);
                }

                if ((fake & Typeface.ITALIC) != 0) {
                    // Italic is emulated with a -0.25 horizontal skew.
                    paint.setTextSkewX(-0.25f);
                }

                paint.setTypeface(typeface);
            }
        }

    }

    public static void setOutlinedText(TextView textView, String srcString) {
        // Does nothing for a null view or empty text.
        if (textView == null || TextUtils.isEmpty(srcString)) return;


        SpannableString strukte = new SpannableString(srcString);

        // The stroke span covers the whole string.
        strukte.setSpan(new StrokeStyle(),
                0, srcString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


        textView.setText(strukte);


    }

    // The names below are the ones that callers use for the helpers above.

    public static boolean isEmpty(String string) {
        // Checks only for null or "", so whitespace-only text is not empty here, unlike isBlank.
        return isNullOrEmpty(string);
    }

    public static boolean w(String string) {
        // Same check as isEmpty.
        return isNullOrEmpty(string);
    }

    public static boolean isEqual(String a, String b) {
        return equalsNullable(a, b);
    }

    public static boolean isEquals(String a, String b) {
        return equalsNullable(a, b);
    }

    public static boolean y(String a, String b) {
        // Same as isEqual and isEquals: a case-sensitive comparison that accepts null.
        return equalsNullable(a, b);
    }

    public static boolean objectEquals(Object a, Object b) {
        // Strict equals without the String or case handling of looseEquals, so "5" and Integer 5
        // give false.
        return a == null ? b == null : a.equals(b);
    }

    public static String emptyIfNull(String input) {
        return nullToEmpty(input);
    }

    public static String toRequestParam(String input) {
        // Only replaces null with ""; any other text passes through unchanged, with no encoding.
        return nullToEmpty(input);
    }

    public static boolean isRgbColor(String colorValue) {
        // Exactly six hex digits, with no '#'.
        return isRgbHex(colorValue);
    }

    public static boolean isArgbColor(String colorValue) {
        return isArgbHex(colorValue);
    }

    public static int parseColor(String colorStr) {
        // Returns 0 on failure, while the two-argument overload returns the given default.
        return parseColorSafe(colorStr);
    }

    public static int parseColor(String colorStr, int defaultColor) {
        return parseColorOrDefault(colorStr, defaultColor);
    }

    public static int parseInt(String str, int defaultValue) {
        // Passes through to toIntOrDefault.
        return toIntOrDefault(str, defaultValue);
    }

    public static SpannableStringBuilder buildStyledText(Object... params) {
        // Returns null on malformed params, so callers must check the result.
        return buildSpannable(params);
    }

    /**
     * A contact (phone or QQ number) is 5 to 11 characters long.
     */
    public static boolean isValidContact(String contact) {
        return isValidLength(contact);
    }

    public static boolean isQQNumber(String number) {
        // Requires 5 to 11 ASCII digits. Example: "12345" gives true, and "1234a" gives false.
        return isNumeric(number) && isValidLength(number);
    }
}
