/*
 * Computes an HMAC-SHA1 of a byte array under a key and returns it as lowercase hex through
 * HexUtil. If the JCA setup or the computation throws one of the caught exceptions, it logs the
 * exception and returns an empty string.
 */
package crypto2;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import app.log3.Logger2;

public class HmacUtil {

    /**
     * 用 keyBytes 对 plainBytes 计算 HmacSHA1。
     *
     * @param plainBytes
     * @param keyBytes
     * @return 摘要的 hex 字符串，失败时返回空字符串。
     */
    public static String hmacSha1(byte[] plainBytes, byte[] keyBytes) {

        try {
            // SecretKeySpec throws IllegalArgumentException for a null or empty key, and that
            // exception is not caught here.
            SecretKey secretKey = new SecretKeySpec(keyBytes, "HmacSHA1");
            Mac mac = Mac.getInstance(secretKey.getAlgorithm());
            mac.init(secretKey);

            byte[] digest = mac.doFinal(plainBytes);
            // SHA-1 gives a 20-byte digest, so a successful result is 40 hex characters.
            return HexUtil.bytesToHex(digest);

        } catch (NoSuchAlgorithmException p_e) {
            Logger2.printStackTrace(p_e);
        } catch (InvalidKeyException p_e) {
            Logger2.printStackTrace(p_e);
        } catch (IllegalStateException p_e) {
            Logger2.printStackTrace(p_e);
        }

        return "";
    }
}
