/*
 * Builds byte arrays from primitives, by concatenation or from random bytes, and encodes them as
 * Base64. Multi-byte numbers are written least-significant byte first. All random bytes come from
 * one lazily created SecureRandom shared by every caller.
 */
package app.crypto2;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Byte类型的工具类
 * 用于实现基础的操作
 */
public class ByteUtils {

    /**
     * Volatile so that the double-checked creation in getSecureRandom hands other threads a fully
     * built instance.
     */
    public static volatile SecureRandom secureRandom;

    public static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

    public static SecureRandom getSecureRandom() {
        if (secureRandom != null) {
            return secureRandom;
        }

        synchronized (ByteUtils.class) {
            if (secureRandom == null) {
                secureRandom = new SecureRandom();
            }
            return secureRandom;
        }
    }

    public static byte[] concat(byte[]... bytesArray) {
        int size = 0;
        for (byte[] bytes : bytesArray) {
            size += bytes.length;
        }
        // The first array is copied into a buffer of the total size, and later arrays follow at
        // the running offset. For example, {1,2} and {3} give size 3, then [1,2,0], then [1,2,3].
        // With no arguments the result stays null.
        byte[] result = null;
        int offset = 0;
        for (byte[] a : bytesArray) {
            if (result == null) {
                result = Arrays.copyOf(a, size);
                offset = a.length;
            } else {
                System.arraycopy(a, 0, result, offset, a.length);
                offset += a.length;
            }
        }
        return result;
    }

    public static String toBase64(byte[] bytes) {
        // No trailing padding and no line breaks, so 2 bytes encode to 3 characters.
        return Base64.encodeToString(bytes, Base64.NO_PADDING | Base64.NO_WRAP);
    }

    public static byte[] fromByte(byte b) {
        return new byte[]{b};
    }

    public static byte[] fromChars(char c1, char c2) {
        // Keeps only the low 8 bits of each char, so a char above 255 loses its high byte.
        return new byte[]{(byte) (c1 & 255), (byte) (c2 & 255)};
    }

    public static byte[] fromLong(long a) {
        // Little-endian: 0x0102 gives 02 01 00 00 00 00 00 00. fromShort uses the same order.
        return new byte[]{(byte) a,
                (byte) (a >> 8),
                (byte) (a >> 16),
                (byte) (a >> 24),
                (byte) (a >> 32),
                (byte) (a >> 40),
                (byte) (a >> 48),
                (byte) (a >> 56),};
    }

    public static byte[] fromShort(short a) {
        return new byte[]{(byte) a, (byte) (a >> 8),};
    }


    /**
     * 通过 SecureRandom 生成长度为2的随机数组
     *
     * @return 随机数组
     */
    public static byte[] randomTwoBytes() {
        byte[] bytes = new byte[2];
        getSecureRandom().nextBytes(bytes);
        return bytes;
    }

    /**
     * 通过 SecureRandom 生成长度为4的随机数组
     *
     * @return 随机数组
     */
    public static byte[] randomFourBytes() {
        byte[] bytes = new byte[4];
        getSecureRandom().nextBytes(bytes);
        return bytes;
    }
}
