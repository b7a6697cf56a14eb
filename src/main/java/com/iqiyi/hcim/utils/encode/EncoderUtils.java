package com.iqiyi.hcim.utils.encode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests: encodeMD5Byte gives the 16 raw bytes (the IM frames carry the tail of it as the body
 * check), encodeMD5 the lower-case hex text of a string's UTF-8 bytes.
 */
public class EncoderUtils {

    public static byte[] encodeMD5Byte(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data == null ? new byte[0] : data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encodeMD5(String text) {
        byte[] digest = encodeMD5Byte(text == null ? null : text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
