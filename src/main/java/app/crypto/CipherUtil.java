/*
 * Converts strings to and from AES ciphertext, using the transformation named in
 * Cipher.getInstance and using secretKey both as the key and as the IV. encryptBase64 and
 * decryptBase64 wrap encryptBytes and decryptBytes with URL-safe Base64 that has no padding or
 * line breaks; decryptHex instead reads hex text through hexToBytes. These string wrappers catch
 * every exception and return a fallback value rather than throwing.
 */
package app.crypto;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtil {


    /**
     * 密钥，同时用作IV
     */
    public static final String secretKey;

    static {

        secretKey = "";
    }


    /**
     * 加密并进行Base64编码，失败时返回原文
     */
    public static String encryptBase64(String content) {
        // Null or empty input gives null, not an empty string.
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        try {
            return android.util.Base64.encodeToString(encryptBytes(secretKey, secretKey, content.getBytes()), android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP | android.util.Base64.URL_SAFE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure the input itself is returned, so the result is not always ciphertext.
        return content;
    }


    /**
     * Base64解码后解密，失败时返回null
     */
    public static String decryptBase64(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        try {
            // These flags must match encryptBase64's exactly, or the bytes will not round-trip.
            byte[] bytes = Base64.decode(content, android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP | android.util.Base64.URL_SAFE);
            // The bytes are turned back into text with the default charset, matching the
            // getBytes() call in encryptBase64.
            return new String(decryptBytes(secretKey, secretKey, bytes));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure this returns null, unlike encryptBase64, which returns its input.
        return null;
    }


    /**
     * 真正加密算法
     */
    public static byte[] encryptBytes(String ivStyle, String secretKey, byte[] content) throws Exception {
        // Key and IV bytes come from String.getBytes() in the default charset, and a new Cipher is
        // created on each call, so calls share no cipher state.
        SecretKeySpec k = new SecretKeySpec(secretKey.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("");// 创建密码器
        cipher.init(Cipher.ENCRYPT_MODE, k, new IvParameterSpec(ivStyle.getBytes()));// 初始化
        return cipher.doFinal(content);
    }

    /**
     * 真正解密算法
     */
    public static byte[] decryptBytes(String ivStyle, String secretKey, byte[] content) throws Exception {
        SecretKeySpec k = new SecretKeySpec(secretKey.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("");
        cipher.init(Cipher.DECRYPT_MODE, k, new IvParameterSpec(ivStyle.getBytes()));
        return cipher.doFinal(content);
    }

    /**
     * 解密16进制字符串，失败时返回null
     */
    public static String decryptHex(String content) {
        try {
            byte[] bytes = CipherUtil.hexToBytes(content);
            // The key and IV here are the literals in this call, not secretKey.
            return new String(decryptBytes("", "", bytes));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static byte[] hexToBytes(String text) {
        if (text == null || text.equals("")) {
            return null;
        } else {
            text = text.toUpperCase();
            // An odd-length string drops its last character because the length is halved with
            // integer division. Example: "1f" becomes "1F", giving (1 << 4) | 15 = 31.
            int length = text.length() / 2;
            char[] hexChars = text.toCharArray();
            byte[] bytes = new byte[length];

            for (int i = 0; i < length; ++i) {
                int pos = i * 2;
                bytes[i] = (byte) (hexValue(hexChars[pos]) << 4 & 255 | hexValue(hexChars[pos + 1]));
            }

            return bytes;
        }
    }

    public static byte hexValue(char c) {
        // Because hexToBytes uppercases its input first, lowercase digits match here; the index
        // found is the digit's value, 0 to 15.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

}
