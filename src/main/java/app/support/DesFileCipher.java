/*
 * Decrypts a DES-encrypted file with a key derived from a number. decryptFile builds the key text,
 * createDesKey turns it into a SecretKey, and processCipherFile streams the source file through a
 * decrypting CipherOutputStream into the target. Both paths come from DeviceInfoUtils applied to
 * the same input string.
 */
package app.support;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesFileCipher {

    public static String keySuffix = "DES_KEY_SUFFIX";

    /**
     * DESKeySpec uses only the first 8 bytes of key.getBytes() and throws if there are fewer. Any
     * failure is printed and null is returned, which decryptFile turns into false.
     */
    public static SecretKey createDesKey(String key) {
        try {
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            return keyFactory.generateSecret(dks);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean decryptFile(long iv, String in) {
        // For iv 12345 the number takes 5 characters, so only the suffix's first 3 characters
        // reach the 8-byte key. An iv with 8 or more digits leaves the suffix unused.
        String key = String.valueOf(iv) + keySuffix;
        SecretKey secretKey = createDesKey(key);
        if (null == secretKey) return false;

        String unzipFile = DeviceInfoUtils.getUnzipFilePath(in);
        String decryptFile = DeviceInfoUtils.getDecryptFilePath(in);
        BiLogger.logObject("tv.pps.bi.DESAlgorithm", "decrypt>>unzipFilePath = " + unzipFile);
        BiLogger.logObject("tv.pps.bi.DESAlgorithm", "decrypt>>decryptFilePath = " + decryptFile);
        return processCipherFile(unzipFile, decryptFile, secretKey);
    }

    // Decrypts the file at inPath with DES and writes the plain data to outFile.
    public static boolean processCipherFile(String inPath, String outFile,
                                    SecretKey secretKey) {
        FileInputStream in = null;
        FileOutputStream out = null;
        CipherOutputStream cout = null;
        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            in = new FileInputStream(inPath);
            out = new FileOutputStream(outFile);
            cout = new CipherOutputStream(out, cipher);
            byte[] cache = new byte[1024];
            int nRead;
            // read returns -1 only at end of file, so a read of 0 bytes writes nothing and the
            // loop continues.
            while ((nRead = in.read(cache)) >= 0) {
                cout.write(cache, 0, nRead);
            }
            // Closing the cipher stream runs the final decryption step, and true is returned only
            // after that succeeds. The finally block closes the streams again.
            cout.close();
            return true;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cout) {
                try {
                    cout.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (null != out) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (null != in) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
