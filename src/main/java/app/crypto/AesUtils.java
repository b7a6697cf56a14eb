package app.crypto;

/**
 * AES of a device value for the web pages' common parameters: CipherUtil's URL-safe Base64 form.
 */
public class AesUtils {

    public static String encrypt(String content) {
        return CipherUtil.encryptBase64(content);
    }
}
