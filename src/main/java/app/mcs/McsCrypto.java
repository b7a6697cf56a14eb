/*
 * decryptString returns "" for empty input or any failure, logging the exception message through
 * McsLog.error. The key is the UTF-8 bytes of a fixed string with adjacent byte pairs swapped,
 * read back as UTF-8 and handed to DesCipher, which Base64-decodes it.
 */
package app.mcs;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class McsCrypto {
    public static String decryptString(String cipherText) {
        if (!TextUtils.isEmpty(cipherText)) {
            try {
                return DesCipher.decrypt(cipherText, getKey());
            } catch (Exception ex) {
                McsLog.error("desDecrypt-" + ex.getMessage());
            }
        }
        return "";
    }

    public static String getKey() {
        byte[] swapped = swapBytePairs(toUtf8Bytes("com.nearme.mcs"));
        // toUtf8Bytes returns an empty array rather than null, so the null branch gives "" only if
        // swapBytePairs returns null.
        return swapped != null ? new String(swapped, Charset.forName("UTF-8")) : "";
    }

    public static byte[] toUtf8Bytes(String value) {
        if (value == null) {
            return new byte[0];
        }
        try {
            return value.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    // Swaps each pair of adjacent bytes in place; a trailing odd byte is left as is.
    public static byte[] swapBytePairs(byte[] data) {
        // Example: [1, 2, 3] becomes [2, 1, 3], because the loop stops before the unpaired last
        // index.
        int length = data.length % 2 == 0 ? data.length : data.length - 1;
        for (int index = 0; index < length; index += 2) {
            byte temp = data[index];
            data[index] = data[index + 1];
            data[index + 1] = temp;
        }
        return data;
    }
}
