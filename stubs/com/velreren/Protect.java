// Stand-in for the native request-signing library that signs the app's requests to its servers
// ("qdsc", "qdsf"); no registry serves it. Each signature here is the SHA-256 of the inputs, in
// lower-case hex: the same inputs give the same signature, other inputs another.
package com.velreren;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Protect {

    private Protect() {
    }

    /** The signature of an object's text with the seed. */
    public static String getQdsc(Object object, String seed) {
        return sign(String.valueOf(object), seed);
    }

    /** The signature of a request text at a time, for the app's package. */
    public static String getQdsf(Context context, long timestamp, String text) {
        return sign(packageName(context), String.valueOf(timestamp), text);
    }

    /** The signature of a key hint at a time with a random number, for the app's package. */
    public static String getQdsf(Context context, long timestamp, String keyHint, long random) {
        return sign(packageName(context), String.valueOf(timestamp), keyHint, String.valueOf(random));
    }

    private static String packageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    private static String sign(String... parts) {
        StringBuilder joined = new StringBuilder();
        for (String part : parts) {
            joined.append(part == null ? "" : part).append('\n');
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(joined.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
