package com.iqiyi.security.crypto;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for the security SDK's request cipher (a native library whose cipher and keys are not
 * in the tree). a() packs the password pages' request JSON for the "content" field as Base64 of its
 * UTF-8 bytes, so a server on this machine reads it back as it is; it encrypts nothing.
 */
public final class CryptoToolbox {
    private CryptoToolbox() {
    }

    public static String a(String plain) {
        if (plain == null) {
            return null;
        }
        return Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
    }
}
