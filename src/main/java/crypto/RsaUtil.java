/*
 * Encrypts a string with an RSA public key using PKCS#1 padding in ECB mode, splitting its UTF-8
 * bytes into chunks and concatenating each chunk's ciphertext. createPublicKey decodes the key
 * string through BaseCashierFragment.decode and parses the bytes as an X.509 public key for
 * encrypt to use.
 */
package crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.velreren.basecore.utils.ExceptionUtils;

/**
 * RSA工具类
 */
public class RsaUtil {
    /**
     * 分段RSA公钥加密
     *
     * @param base64KeyData 公钥字符串
     */
    public static byte[] encrypt(String data, String base64KeyData) {
        byte[] encryData = null;
        ByteArrayOutputStream bytes = null;
        // Any failure inside is logged and leaves the result null; empty input skips the loop and
        // returns an empty array.
        try {
            PublicKey publicKey = createPublicKey("RSA", base64KeyData);
            final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            final byte[] originalBytes = data.getBytes("UTF-8");
            // Chunk size is the block size the cipher reports; with a block size of 100, 250 input
            // bytes are encrypted as chunks of 100, 100 and 50.
            final int length = cipher.getBlockSize();

            bytes = new ByteArrayOutputStream();
            int pos = 0;
            while (pos < originalBytes.length) {
                final byte[] seqBytes = cipher.doFinal(originalBytes, pos, originalBytes.length - pos < length ? originalBytes.length - pos : length);
                bytes.write(seqBytes);
                pos += length;
            }
            encryData = bytes.toByteArray();
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        } finally {
            try {
                if (bytes != null) {
                    bytes.close();
                }
            } catch (IOException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        return encryData;
    }

    /**
     * 创建公钥
     * @param rsaAlgorithm 密钥算法
     * @param rsaPublicKeyBase64 编码的公钥
     * @return 公钥
     */
    public static PublicKey createPublicKey(String rsaAlgorithm, String rsaPublicKeyBase64) throws NoSuchAlgorithmException, Exception {
        byte[] keyBytes = BaseCashierFragment.decode(rsaPublicKeyBase64);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(rsaAlgorithm);
        return keyFactory.generatePublic(keySpec);
    }
}
