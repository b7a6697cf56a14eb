/*
 * Base64-encodes strings in standard or URL-safe form, returning an empty string for null or empty
 * input.
 */
package com.norvabex.cupid.utils;

import android.text.TextUtils;
import android.util.Base64;

public class CupidUtils {
    public static String base64Encode(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        return new String(Base64.encode(data.getBytes(), Base64.NO_WRAP));
    }

    public static String base64EncodeUrlSafe(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        // Example: "a" encodes to "YQ==", which becomes "YQ".
        return base64Encode(data).replace("+", "-").replace("/", "_").replace("=", "");
    }
}
