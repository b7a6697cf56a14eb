package crypto2;

/**
 * 关于 byte[] 与 hex 之间的转换的方法。
 */
public class HexUtil {

    /**
     * Lowercase digits, so every hex string produced here is lowercase.
     */
    public static final char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
            'f'};


    /**
     * 将 hex 字符串转为 byte 数组。
     *
     * @param hex
     *            hex 字符串。
     * @return byte 数组，格式无效时返回 null。
     */
    public static byte[] hexToBytes(final String hex) {
        // Null, whitespace-only or odd-length input gives null, e.g. "abc" has 3 chars and is
        // rejected.
        if ((isBlank(hex)) || (hex.length() % 2 > 0)) {
            System.out.println("hex2Bytes: invalid HEX string:" + hex);
            return null;
        }

        final int byteSize = hex.length() / 2;
        final byte[] bytes = new byte[byteSize];

        int highbits = 0;
        int lowbits = 0;
        for (int tmpIndex = 0, byteIndex = 0; byteIndex < byteSize; byteIndex++) {
            // Two chars make one byte, high nibble first; both cases of a to f are accepted, e.g.
            // "1A" gives 0x1A = 26.
            int tmpChar = hex.charAt(tmpIndex++);
            if (tmpChar >= '0' && tmpChar <= '9') {

                highbits = tmpChar - '0';

            } else if (tmpChar >= 'a' && tmpChar <= 'f') {

                highbits =  tmpChar - 'a' + 10;

            } else if (tmpChar >= 'A' && tmpChar <= 'F') {

                highbits =  tmpChar - 'A' + 10;

            } else {
                System.out.println("hex2Bytes: invalid HEX string:" + hex);
                return null;
            }

            bytes[byteIndex] = (byte) (highbits << 4);

            tmpChar = hex.charAt(tmpIndex++);
            if (tmpChar >= '0' && tmpChar <= '9') {

                lowbits = tmpChar - '0';

            } else if (tmpChar >= 'a' && tmpChar <= 'f') {

                lowbits = tmpChar - 'a' + 10;

            } else if (tmpChar >= 'A' && tmpChar <= 'F') {

                lowbits = tmpChar - 'A' + 10;

            } else {
                System.out.println("hex2Bytes: invalid HEX string:" + hex);
                return null;
            }
            // The low four bits are still zero here, so adding 0 to 15 cannot carry into the high
            // nibble.
            bytes[byteIndex] += (byte) lowbits;
        }

        return bytes;
    }

    /**
     * 将 byte 数组转为 hex 字符串。
     *
     * @param b
     *            用于转换的 byte 数组。
     * @param begin
     *            第一个 index。
     * @param end
     *            结束 index（不含）。
     * @return hex 字符串。
     */
    public static String bytesToHexRange(final byte[] b, final int begin, final int end) {
        final char[] hexChars = new char[(end - begin) * 2];
        int h = 0;
        int l = 0;
        int idx = 0;
        for (int i = begin; i < end; i++) {
            // Masking with 0xff stops sign extension, so byte -1 gives "ff" and never a negative
            // index.
            h = (b[i] & 0xff) >> 4;
            hexChars[idx++] = HEX_CHARS[h];
            l = b[i] & 0xf;
            hexChars[idx++] = HEX_CHARS[l];
        }
        return new String(hexChars);
    }

    /**
     * 返回 s 是否为空。
     *
     * @param s
     *            待检的字符串。
     * @return true 为空，false 不为空。
     */
    public static boolean isBlank(final String s) {
        // A whitespace-only string counts as blank.
        return s == null || s.trim().length() == 0;
    }

    /**
     * 将 byte 数组转为 hex 字符串。
     *
     * @param b
     *            待转换的byte 数组。
     * @return hex 字符串。
     */
    public static String bytesToHex(final byte[] b) {
        return bytesToHexRange(b, 0, b.length);
    }
}
