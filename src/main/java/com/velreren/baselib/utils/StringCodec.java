package com.velreren.baselib.utils;

import android.graphics.Paint;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * String helpers of the base library: emptiness checks, URL encoding, number and size formatting.
 */
public final class StringCodec {

    private StringCodec() {
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0 || "null".equals(str.toString());
    }

    /** isEmpty under the name the share channels call. */
    public static boolean isNullOrEmpty(String str) {
        return isEmpty(str);
    }

    /** A color or id that was never set (0). */
    public static boolean isEmpty(int value) {
        return value == 0;
    }

    public static boolean q(CharSequence str) {
        return isEmpty(str);
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static boolean hasText(CharSequence str) {
        return str != null && str.toString().trim().length() > 0;
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static String emptyIfNull(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    public static String toStr(Object obj) {
        return obj == null ? "" : String.valueOf(obj);
    }

    public static String getOrDefault(String str, String defaultValue) {
        return str == null ? defaultValue : str;
    }

    /** A negative column value (unset) gives the default. */
    public static int valueOrDefault(int value, int defaultValue) {
        return value < 0 ? defaultValue : value;
    }

    public static boolean isValid(CharSequence str) {
        return hasText(str) && !"null".equalsIgnoreCase(str.toString().trim());
    }

    public static double parseDouble(String value, double defaultValue) {
        try {
            return value == null ? defaultValue : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int toInt(Object value) {
        return toInt(value, 0);
    }

    public static int toInt(Object value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** URL-encodes in UTF-8; null gives "". */
    public static String encode(String str) {
        if (str == null) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    /** Like encode, with the spaces as %20 and '*' and '~' as the URI spec has them. */
    public static String encodeSpecial(String str) {
        return encode(str).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    public static String decode(String str, String charset) {
        if (str == null) {
            return "";
        }
        try {
            return URLDecoder.decode(str, charset);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return str;
        }
    }

    /** The hex MD5 digest of the string. */
    public static String encrypt(String str) {
        if (str == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean matches(String str, String prefix) {
        return str != null && prefix != null && str.toLowerCase(Locale.US).startsWith(prefix.toLowerCase(Locale.US));
    }

    public static String getHost(String url) {
        if (isEmpty(url)) {
            return "";
        }
        try {
            String host = new URI(url.trim()).getHost();
            return host == null ? "" : host;
        } catch (Exception e) {
            return "";
        }
    }

    /** Adds each pair as a query parameter, with '?' or '&' as the url needs. */
    public static String appendParams(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') >= 0 ? '&' : '?';
        if (url.endsWith("?") || url.endsWith("&")) {
            sep = 0;
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sep != 0) {
                sb.append(sep);
            }
            sb.append(e.getKey()).append('=').append(encode(e.getValue()));
            sep = '&';
        }
        return sb.toString();
    }

    /** Compares dotted versions part by part: negative when v1 is older than v2. */
    public static int compareVersion(String v1, String v2) {
        String[] a = v1 == null ? new String[0] : v1.split("\\.");
        String[] b = v2 == null ? new String[0] : v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toInt(a[i].replaceAll("\\D.*", ""), 0) : 0;
            int y = i < b.length ? toInt(b[i].replaceAll("\\D.*", ""), 0) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = -1;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", size, units[unit]);
    }

    /** Short name of formatSize. */
    public static String c(long bytes) {
        return formatSize(bytes);
    }

    /** Short name of encode. */
    public static String i(String str) {
        return encode(str);
    }

    public static String formatBytes(long bytes) {
        return formatSize(bytes);
    }

    public static String formatDecimal(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    public static String formatDate(Date date) {
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    public static float getTextWidth(String text, int textSize) {
        if (text == null) {
            return 0;
        }
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return paint.measureText(text);
    }
}
