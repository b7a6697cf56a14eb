/*
 * Hashes a byte array with the named MessageDigest algorithm and formats the digest as lowercase
 * two-digit hex pairs joined by colons, e.g. bytes 0x0A, 0xFF give "0a:ff". An unknown algorithm
 * name throws NoSuchAlgorithmException to the caller.
 */
package app.support;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {

    public static String digestHex(byte[] bytes, String type) throws NoSuchAlgorithmException {
        MessageDigest instance = MessageDigest.getInstance(type);
        instance.update(bytes);
        StringBuilder fingerprintBuilder = new StringBuilder("");
        byte[] digestBytes = instance.digest();
        for(int j = 0; j < digestBytes.length; j++) {
            if (j != 0) {
                fingerprintBuilder.append(":");
            }

            // The mask turns a signed byte such as -1 into 255, so it prints as "ff" rather than
            // "ffffffff".
            int digestByte = digestBytes[j] & 0xFF;
            String hexString = Integer.toHexString(digestByte);
            if(hexString.length() == 1)
                fingerprintBuilder.append("0");
            fingerprintBuilder.append(hexString);
        }
        return fingerprintBuilder.toString();
    }
}
