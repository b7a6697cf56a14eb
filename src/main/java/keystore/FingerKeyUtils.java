package keystore;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;

/**
 * The finger login's device key: an EC key pair kept in the Android key store under one alias,
 * made by preRegisterFinger with the server's token as its attestation challenge. Its public key
 * and certificate go to the server base64-encoded, and sign() answers the server's challenge.
 * Every call answers "" (or false) where the key store or the key is not there.
 */
public class FingerKeyUtils {
    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String ALIAS = "passport_finger_key";

    public static boolean isFingerKeySupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        try {
            KeyStore.getInstance(KEY_STORE).load(null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Makes a new key pair for the finger registration that the token starts. */
    public static void preRegisterFinger(String token) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, KEY_STORE);
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(ALIAS, KeyProperties.PURPOSE_SIGN)
                    .setDigests(KeyProperties.DIGEST_SHA256);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && token != null && !token.isEmpty()) {
                builder.setAttestationChallenge(token.getBytes(StandardCharsets.UTF_8));
            }
            generator.initialize(builder.build());
            generator.generateKeyPair();
        } catch (Exception e) {
            // no key store here: the key stays absent and the getters answer ""
        }
    }

    public static String getBase64PublicKey() {
        Certificate cert = certificate();
        return cert == null ? "" : Base64.encodeToString(cert.getPublicKey().getEncoded(), Base64.NO_WRAP);
    }

    public static String getBase64Cert() {
        try {
            Certificate cert = certificate();
            return cert == null ? "" : Base64.encodeToString(cert.getEncoded(), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /** Signs the text with the device key (SHA256withECDSA), base64-encoded. */
    public static String sign(String text) {
        try {
            KeyStore store = KeyStore.getInstance(KEY_STORE);
            store.load(null);
            PrivateKey key = (PrivateKey) store.getKey(ALIAS, null);
            if (key == null || text == null) {
                return "";
            }
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(key);
            signature.update(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    private static Certificate certificate() {
        try {
            KeyStore store = KeyStore.getInstance(KEY_STORE);
            store.load(null);
            return store.getCertificate(ALIAS);
        } catch (Exception e) {
            return null;
        }
    }
}
