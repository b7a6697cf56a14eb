/*
 * Decrypts Base64 text with DES using a Base64-encoded key.
 */
package app.mcs;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public abstract class DesCipher {
    public static String decrypt(String ciphertextBase64, String keyBase64) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher instance = Cipher.getInstance("DES");
        // Mode 2 is Cipher.DECRYPT_MODE. "DES" alone uses the provider's default mode and padding.
        instance.init(2, buildDesKey(keyBase64));
        // Flag 0 is Base64.DEFAULT. The plaintext is read in the platform default charset and
        // trimmed of surrounding whitespace.
        return new String(instance.doFinal(Base64.decode(ciphertextBase64, 0)), Charset.defaultCharset()).trim();
    }

    public static Key buildDesKey(String keyBase64) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
        // DESKeySpec uses the first 8 decoded key bytes and throws InvalidKeyException if there
        // are fewer.
        return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(Base64.decode(keyBase64, 0)));
    }
}
