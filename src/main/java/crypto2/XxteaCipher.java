package crypto2;

import java.io.UnsupportedEncodingException;

import app.log3.Logger2;

/**
 * xxtea 加解密方法。
 *
 * <pre>
 * String encrypt = XxteaCipher.encryptDefault("追伤痕", "key");
 * System.out.println("encrypted: " + encrypt);
 *
 * String dencrypt = XxteaCipher.decryptDefault(encrypt, "key");
 * System.out.println("decrypt: " + dencrypt);
 *
 * </pre>
 */
public class XxteaCipher {

    /**
     * 对某个 UTF-8 字符串加密，返回 hex 字符串。
     *
     * @param str
     *            要加密的字符串。
     * @param str_key
     *            要加密的 key。
     * @return 加密后的字符串。
     */
    public static String encryptDefault(final String str, final String str_key) {
        // The key text goes through getBytes in the platform default charset, then hex, then bytes
        // again; a null key throws before any null check.
        return encryptToString(str, "UTF-8", HexUtil.bytesToHex(str_key.getBytes()));
    }

    /**
     * 对某个 hex 字符串解密，返回 UTF-8 字符串。
     *
     * @param str
     *            要解密的字符串。
     * @param str_key
     *            要解密的 key。
     * @return 解密后的字符串。
     */
    public static String decryptDefault(final String str, final String str_key) {
        // Must use the same key text as encryptDefault to get the original string back.
        return decryptToString(str, "UTF-8", HexUtil.bytesToHex(str_key.getBytes()));
    }

    /**
     * 对某个 hex 字符串解密，返回字符串。
     *
     * @param str
     *            要解密的字符串。
     * @param encoding
     *            解密结果的编码。
     * @param hex_key
     *            要解密的 key。
     * @return 解密后的字符串。
     */
    public static String decryptToString(final String str, final String encoding, final String hex_key) {
        // Null is also returned when either hex string is invalid or the decrypted length check in
        // toBytes fails.
        if (str == null || encoding == null || hex_key == null) {
            return null;
        }

        byte[] ret = decryptBytes(HexUtil.hexToBytes(str), HexUtil.hexToBytes(hex_key));
        if (ret == null) {
            return null;
        }

        try {
            return new String(ret, encoding);
        } catch (UnsupportedEncodingException p_e) {
            Logger2.printStackTrace(p_e);
        }
        return null;
    }

    /**
     * 对某个 byte 字符串解密，返回字符串。
     *
     * @param data
     *            要解密的 byte 字符串。
     * @param key
     *            要解密的 key。
     * @return 解密后的 byte 字符串。
     */
    public static byte[] decryptBytes(final byte[] data, final byte[] key) {
        // Empty data gives null because there is no block to decrypt.
        if (data == null || data.length == 0 || key == null) {
            return null;
        }

        // 先转为 ints
        final int[] v = decryptInts(toInts(data, false), toInts(key, false));

        // 再转为 bytes
        return toBytes(v, true);
    }

    /**
     * 对某个 int 字符串解密，返回字符串。
     *
     * @param int_data
     *            要解密的 int 字符串。
     * @param int_key
     *            要解密的 key。
     * @return 解密后的 int 字符串。
     */
    public static int[] decryptInts(final int[] int_data, final int[] int_key) {
        // n is the index of the last int; data of fewer than two ints is returned unchanged.
        final int n = int_data.length - 1;

        if (n < 1) {
            return int_data;
        }
        int[] k;
        // Shorter keys are zero-padded to four ints; longer keys are used as they are, but only
        // the first four ints are ever read.
        if (int_key.length < 4) {
            k = new int[4];
            System.arraycopy(int_key, 0, k, 0, int_key.length);
        } else {
            k = int_key;
        }

        int z = int_data[n]; // z 是最后一个块的值。
        int y = int_data[0]; // y 是第一个块的值。
        // Start sum is rounds times the XXTEA delta, wrapping modulo 2^32; subtracting delta each
        // round reaches 0 after exactly that many rounds. For 3 ints: 6 + 52/3 = 23 rounds.
        int sum = (6 + 52 / (n + 1)) * 0x9E3779B9;

        while (sum != 0) {

            // e is bits 2 and 3 of sum (0 to 3) and picks which key int each step uses.
            final int e = sum >>> 2 & 3;

            // Walks from the last int down to the first, reversing the order used by encryptInts.
            for (int p = n; p > 0; p--) {
                z = int_data[p - 1];
                // In Java + binds tighter than ^, so this is (a + b) ^ (c + d) for the four
                // grouped terms.
                y = int_data[p] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
            }

            z = int_data[n];
            y = int_data[0] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[0 & 3 ^ e] ^ z);

            sum -= 0x9E3779B9;
        }
        return int_data;
    }

    /**
     * 对某个字符串加密，返回字符串。
     *
     * @param orig_str
     *            要加密的字符串。
     * @param encoding
     *            要加密的字符串的编码。
     * @param hex_key
     *            要加密的 key。
     * @return 加密后的 hex 字符串。
     */
    public static String encryptToString(final String orig_str, final String encoding, final String hex_key) {

        if (orig_str == null || encoding == null || hex_key == null) {
            return null;
        }

        try {
            final String hex = HexUtil.bytesToHex(encryptBytes(orig_str.getBytes(encoding), HexUtil.hexToBytes(hex_key)));
            return hex;
        } catch (UnsupportedEncodingException p_e) {
            Logger2.printStackTrace(p_e);

        }
        return null;
    }

    /**
     * 对某个 byte 字符串加密，返回字符串。
     *
     * @param data
     *            要加密的 byte 字符串。
     * @param key
     *            要加密的 key。
     * @return 加密后的 byte 字符串。
     */
    public static byte[] encryptBytes(final byte[] data, final byte[] key) {

        // toInts with true always adds a length slot, so any non-empty data yields at least two
        // ints and is really encrypted.
        if (data == null || data.length == 0 || key == null) {
            return null;
        }
        // 先转为 ints
        final int[] inttmp = encryptInts(toInts(data, true), toInts(key, false));
        // 再转为 bytes
        return toBytes(inttmp, false);
    }

    /**
     * 对某个 int 字符串加密，返回字符串。
     *
     * @param v
     *            要加密的 int 字符串。
     * @param k
     *            要加密的 key。
     * @return 加密后的 int 字符串。
     */
    public static int[] encryptInts(final int[] v, final int[] k) {

        // n is the index of the last int; fewer than two ints are returned unchanged.
        final int n = v.length - 1;

        if (n < 1) {
            return v;
        }
        int[] key;
        if (k.length < 4) {
            key = new int[4];
            System.arraycopy(k, 0, key, 0, k.length);
        } else {
            key = k;
        }
        int z = v[n]; // z 是最后一个块的值。
        int y = v[0]; // y 是第一个块的值。
        final int delta = 0x9E3779B9;
        // 6 + 52 / (n + 1) is the number of rounds.
        int q = 6 + 52 / (n + 1);
        int sum = 0;

        while (q-- > 0) {
            // sum grows by delta before each round; after the last round it equals the start sum
            // used in decryptInts.
            sum = sum + delta;
            final int e = sum >>> 2 & 3;
            int p = 0;
            for (p = 0; p < n; p++) {
                y = v[p + 1];
                z = v[p] += (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (key[p & 3 ^ e] ^ z);
            }
            y = v[0];
            // After the loop p equals n, so the last int uses key index n & 3 ^ e.
            z = v[n] += (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (key[p & 3 ^ e] ^ z);
        }

        return v;
    }

    /**
     * 将 int 数组转为 byte 数组。
     *
     * @param v
     *            要转换的 int 数组。
     * @param do_decrypt
     *            是否从 int 数组的最后一位获取 byte 数组的长度。
     * @return byte 数组。
     */
    public static byte[] toBytes(final int[] v, final boolean do_decrypt) {
        // Four bytes per int, least significant byte first.
        int n = v.length << 2;
        if (do_decrypt) { // 从 int 数组的最后一位获取 byte 数组的长度
            int m = v[v.length - 1];
            // The stored length must lie in 1..n, e.g. 3 ints allow 1 to 12; anything else gives
            // null.
            if (m > n || m <= 0) {
                return null;
            }
            n = m;
        }
        final byte[] a = new byte[n];

        int i = 0;
        for (i = 0; i < n; i++) {
            // Byte i comes from int i >>> 2 at bit offset (i & 3) * 8, e.g. i = 5 reads bits 8 to
            // 15 of int 1.
            a[i] = (byte) (0xff & v[i >>> 2] >>> ((i & 3) << 3));
        }
        return a;
    }

    /**
     * 将 byte 数组转为 int 数组。
     *
     * @param data
     *            要转为 int 数组的 byte 数组。
     * @param do_encrpt
     *            是否在 int 数组的最后一位记录 byte 数组的长度
     * @return int 数组。
     */
    public static int[] toInts(final byte[] data, final boolean do_encrpt) {
        int n = 0;
        int i = 0;

        // Rounds up to whole ints, e.g. 5 bytes need 2 ints.
        if ((data.length & 3) == 0) {
            n = data.length >>> 2;
        } else {
            n = (data.length >>> 2) + 1;
        }
        int[] result;

        if (do_encrpt) {
            result = new int[n + 1];
            // The extra last int holds the original byte count, e.g. 5 bytes give 3 ints with 5 in
            // the last one; toBytes in decrypt mode reads it back.
            result[n] = data.length;
        } else {
            result = new int[n];
        }
        n = data.length;
        for (i = 0; i < n; i++) {
            // Masking with 0xff stops negative bytes from setting the higher bits of the int.
            result[i >>> 2] |= (0xff & data[i]) << ((i & 3) << 3);
        }
        return result;
    }
}
