/*
 * Decrypts data with AES in CBC mode using the fixed key and IV fields, removing no padding; any
 * cipher error is logged and rethrown as IllegalStateException.
 */
package fingerprint3;

import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    /**
     * The IV must be 16 bytes, and the key 16, 24 or 32 bytes, in the default charset.
     */
    public static final byte[] iv = "PLACEHOLDER_IV16".getBytes();
    public static final byte[] key = "PLACEHOLDER_KEY0".getBytes();

    public static byte[] decrypt(byte[] data) {
        SecretKeySpec spec = new SecretKeySpec(key, "AES");
        try {
            // With NoPadding, the input length must be a multiple of 16 and the output keeps the
            // same length.
            Cipher instance = Cipher.getInstance("AES/CBC/NoPadding");
            // Mode 2 is Cipher.DECRYPT_MODE.
            instance.init(2, spec, new IvParameterSpec(iv));
            return instance.doFinal(data);
        } catch (Throwable th) {
            FpDebugLog.log(th.getMessage());
            throw new IllegalStateException("AES decryption failed", th);
        }
    }
}
