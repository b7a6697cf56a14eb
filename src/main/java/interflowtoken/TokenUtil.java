package interflowtoken;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The key of a sign-in exchange with another app, and the encoding of what each side sends the
 * other with it (the token, the signed-in name): AES with the first 16 bytes of the SHA-256 of the
 * key's decimal text, the result in Base64.
 */
public class TokenUtil {

    public static final String TOKEN_FAILED = "TOKEN_FAILED";

    private static final SecureRandom RANDOM = new SecureRandom();

    /** A new key for one exchange; always positive (the sign-in page takes 0 or less for none). */
    public static long generateKey() {
        long key;
        do {
            key = RANDOM.nextLong() & Long.MAX_VALUE;
        } while (key == 0L);
        return key;
    }

    /** The text encoded with the key, as the other app reads it (decryptToken); "" where it can't be encoded. */
    public static String encode(String text, long key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    /** The token that the other app encoded with the key, or TOKEN_FAILED where it can't be read. */
    public static String decryptToken(String encoded, long key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return TOKEN_FAILED;
        }
    }

    private static SecretKeySpec secretKey(long key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(key).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}
