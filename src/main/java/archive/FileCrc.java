package archive;

import app.support.BiLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.CRC32;

public class FileCrc {
    public static boolean verifyCrc(File srcFile, String crcValue) {
        byte[] bytes = readFileBytes(srcFile, 1024);
        if (bytes == null) {
            return false;
        }

        CRC32 crc = new CRC32();
        crc.update(bytes);
        long value = crc.getValue();
        String hexValue = Long.toHexString(value).toUpperCase().toString();
        BiLogger.logObject("CRC", "value = " + hexValue);
        BiLogger.logObject("CRC", "crcValue = " + crcValue);

        return hexValue.equals(crcValue);
    }

    public boolean verifyCrcPath(String srcFilePath, String crcValue) {
        return verifyCrc(new File(srcFilePath), crcValue);
    }

    public static byte[] readFileBytes(File file, int count) {
        if (file == null || !file.exists() || !file.canRead() || count > 1024) {
            return null;
        }

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            long fileSize = file.length();
            byte[] buffer = new byte[count];
            if (fileSize < count) {
                buffer = new byte[(int) fileSize];
            }

            if (inputStream.read(buffer) > 0) {
                return buffer;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
}
