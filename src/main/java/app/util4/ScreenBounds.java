package app.util4;

import android.util.Base64;
import crypto.RsaUtil;
import java.io.ByteArrayOutputStream;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import javax.crypto.Cipher;

/**
 * RSA with the server's public key for the values that travel as Base64 text: the location sent
 * with requests, and the route configuration that the server signs.
 */
public final class ScreenBounds {

    private ScreenBounds() {
    }

    /** The value encrypted with the public key, as Base64; null where it can't be encrypted. */
    public static String encrypt(String data, String base64PublicKey) {
        byte[] encrypted = RsaUtil.encrypt(data, base64PublicKey);
        return encrypted == null ? null : Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /** Decrypts Base64 text that the matching private key encrypted, block by block. */
    public static String decryptByPublicKey(String base64Data, String base64PublicKey) throws Exception {
        PublicKey key = RsaUtil.createPublicKey("RSA", base64PublicKey);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] data = Base64.decode(base64Data, Base64.DEFAULT);
        int block = (((RSAPublicKey) key).getModulus().bitLength() + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int pos = 0; pos < data.length; pos += block) {
            out.write(cipher.doFinal(data, pos, Math.min(block, data.length - pos)));
        }
        return out.toString("UTF-8");
    }
}
