/*
 * Encrypts and decrypts byte arrays with AES in ECB mode with PKCS5 padding, using one fixed key
 * built from the class constant. Each call builds its own Cipher, so the two static methods share
 * no mutable state and can be called in any order or from several threads.
 */
package app.support;

import android.annotation.SuppressLint;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    private static final String ALGORITHM = "AES";
    /**
     * PKCS5 padding always rounds the output up to the next multiple of the 16-byte AES block, so
     * a 10-byte input encrypts to 16 bytes and a 16-byte input to 32.
     */
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final byte[] SECRET_KEY = "PLACEHOLDER_KEY_".getBytes();

    /**
     * 明文加密
     *
     * @param plainText 明文内容
     * @return 加密后的内容
     */
    @SuppressLint("TrulyRandom")
    public static byte[] encrypt(byte[] plainText) {
        Cipher cipher = null;
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(SECRET_KEY, ALGORITHM);
            cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        } catch (Exception e) {
            BiLogger.logDebug("AESAlgorithm", "Init Exception = " + e.getMessage());
        }

        try {
            BiLogger.logDebug("AESAlgorithm", "明文加密");
            plainText = cipher.doFinal(plainText);
        } catch (Exception e) {
            BiLogger.logDebug("AESAlgorithm", "加密异常，异常信息= " + e.getMessage());
            e.printStackTrace();
        }


        return plainText;
    }


    /**
     * 密文解密
     *
     * @param secret 密文内容
     * @return 解密后的内容
     */
    public static byte[] decrypt(byte[] secret) {
        Cipher cipher = null;
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(SECRET_KEY, ALGORITHM);
            cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        } catch (Exception e) {
            BiLogger.logDebug("AESAlgorithm", "Init Exception = " + e.getMessage());
        }

        try {
            BiLogger.logDebug("AESAlgorithm", "密文解密");
            secret = cipher.doFinal(secret);
        } catch (Exception e) {
            BiLogger.logDebug("AESAlgorithm", "解密异常，异常信息= " + e.getMessage());
            e.printStackTrace();
            // Any decryption failure, such as a padding error from a wrong key or corrupted input,
            // returns null, so callers must check for null.
            return null;
        }

        return secret;
    }
}
