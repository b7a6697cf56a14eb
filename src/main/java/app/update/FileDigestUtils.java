package app.update;

import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileDigestUtils {

    public static final char[] hexDigits = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
            'f'};

    public static char[] toHex(byte[] data) {
        int l = data.length;

        char[] out = new char[l << 1]; // two characters form the hex value.

        for (int i = 0, j = 0; i < l; i++) {
            out[j++] = hexDigits[(0xF0 & data[i]) >>> 4];
            out[j++] = hexDigits[0x0F & data[i]];
        }

        return out;
    }

    public static String fileDigest(String filePath) throws NoSuchAlgorithmException, IOException {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        MessageDigest messageDigest = MessageDigest.getInstance("");
        FileInputStream in = new FileInputStream(filePath);
        messageDigest.reset();
        byte[] buffer = new byte[2048];
        int len = 0;
        while ((len = in.read(buffer)) != -1) {
            messageDigest.update(buffer, 0, len);
        }
        byte[] bytes = messageDigest.digest();

        String res = new  String(toHex(bytes));
        in.close();
        return  res;
    }

}
