/*
 * Static string helpers with no shared state: null-tolerant checks and defaults, a SHA-1 hex
 * digest, a reflective system-property lookup, and two gzip-plus-Base64 encoders that differ in
 * header, blank handling and Base64 flags. The digest, property and compression methods catch
 * their own exceptions and return a fallback (null, the default or "") instead of throwing.
 */
package app.util8;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public final class StringUtils2 {

    public static String stackTraceToString(Throwable e) {
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        e.printStackTrace(pw);
        return writer.toString();
    }

    /**
     * A key that is present but mapped to null is treated the same as a missing key and yields
     * defValue.
     */
    public static String getMapValue(Map<String, String> map, String key, String defValue) {
        if (map == null) return defValue;

        String value = map.get(key);
        return value == null ? defValue : value;
    }

    /**
     * Null, empty and whitespace-only strings such as " \t\n" count as blank, with
     * Character.isWhitespace deciding which characters are whitespace.
     */
    public static boolean isBlank(String str) {
        if ((str == null) || (str.length() == 0)) {
            return true;
        }
        int len = str.length();
        for (int i = 0; i < len; ++i) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEqual(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }


    public static String getSystemProperty(String key, String defValue) {
        String parameter = defValue;
        try {
            // The class is reached through reflection; if lookup or invocation fails, the
            // exception is swallowed and defValue is returned unchanged.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", new Class[]{String.class, String.class});
            parameter = (String) get.invoke(null, new Object[]{key, defValue});
        } catch (Exception e) {
            //No Action required.
        }
        return parameter;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static boolean isPrintableAscii(String str) {
        // Bytes come from the platform default charset, and any byte from 0x00 to 0x1F or equal to
        // 0x7F gives false, so "a\tb" is rejected.
        for (byte b : str.getBytes()) {
            if (b >= 0 && b < 0x20 || b >= 0x7f)
                return false;
        }

        return true;
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static String sha1Hex(String imei) {
        try {
            if (isBlank(imei))
                return null;

            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(imei.getBytes("UTF-8"));
            byte[] bytes = sha1.digest();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < bytes.length; ++i) {
                // %02x keeps leading zeros, so each of the 20 digest bytes becomes two lowercase
                // hex digits and the result is 40 characters; blank input or any exception yields
                // null instead.
                builder.append(String.format("%02x", bytes[i]));
            }

            return builder.toString();
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Gzips the string, prefixes its length (little endian) and encodes the result as URL-safe Base64.
     */
    public static String compressWithLengthHeader(String id) {
        try {
            // The header holds id.length(), the count of UTF-16 chars rather than encoded bytes;
            // for "abc" it is the four bytes 03 00 00 00.
            byte[] len = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(id.length()).array();

            ByteArrayOutputStream bos = new ByteArrayOutputStream(id.length());
            GZIPOutputStream gzip = new GZIPOutputStream(bos);
            gzip.write(id.getBytes("UTF-8"));
            // Closing the gzip stream writes its trailer, so bos holds a complete gzip stream only
            // after this call.
            gzip.close();
            bos.close();

            byte[] b = new byte[4 + bos.toByteArray().length];
            //head
            System.arraycopy(len, 0, b, 0, len.length);
            //data
            System.arraycopy(bos.toByteArray(), 0, b, len.length, bos.toByteArray().length);

            // DEFAULT combined with URL_SAFE keeps padding and line wrapping but uses '-' and '_';
            // a null id or any failure returns "" instead.
            return Base64.encodeToString(b, Base64.DEFAULT | Base64.URL_SAFE);
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * gzip压缩base64
     */
    public static String compressToBase64(String str) {
        // Unlike compressWithLengthHeader, blank input returns "" early, no length header is
        // added, and the output uses the standard alphabet with NO_WRAP, so it is a single line.
        if (isBlank(str)) {
            return "";
        }
        try {
            ByteArrayInputStream srcData = new ByteArrayInputStream(str.getBytes("utf-8"));

            ByteArrayOutputStream compressionOsm = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(compressionOsm);
            byte[] buf = new byte[1024];
            int num;
            while ((num = srcData.read(buf, 0, buf.length)) != -1) {
                gzip.write(buf, 0, num);
            }
            gzip.flush();
            gzip.close();
            byte[] compressDatab = compressionOsm.toByteArray();

            compressionOsm.flush();
            compressionOsm.close();
            srcData.close();
            return new String(Base64.encode(compressDatab, Base64.NO_WRAP));
        } catch (Exception e) {
            //All ignored, return default
        }
        return "";
    }

}
