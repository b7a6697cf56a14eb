/*
 * Stand-in for the AES helper of the WebRTC engine's fork (org.webrtc here; no registry serves
 * it): it opens the player's configuration, which comes as Base64 of AES (ECB, PKCS5 padding)
 * under the given key; null when that fails.
 */
package org.webrtc;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtil {

    private AesUtil() {
    }

    public static String decrypt2(String base64, String key) {
        try {
            byte[] keyBytes = java.util.Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            return new String(cipher.doFinal(Base64.decode(base64, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
