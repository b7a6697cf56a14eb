/*
 * Turns compressed response bytes into a string. decompress picks a method by code: 2 means gzip,
 * while 1 or any other code yields an empty string, as does null or empty input.
 */
package veldanor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GzipUtils {

    public static String decompress(byte[] src, int compression) throws IOException {

        if (src == null || src.length == 0 || compression == 1) {
            return "";
        } else if (compression == 2) {
            return gunzip(src);
        }
        return "";

    }

    public static String gunzip(byte[] src) throws IOException {

        if (src != null && src.length > 0) {
            String decompressString = "";
            GZIPInputStream gunzip = null;
            ByteArrayInputStream bis = null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bis = new ByteArrayInputStream(src);
            gunzip = new GZIPInputStream(bis);
            try {
                byte[] buffer = new byte[1024 * 4];
                int n;
                // Reads in 4 KB chunks until read returns -1, rebuilding the string each time from
                // all bytes so far with the platform default charset.
                while ((n = gunzip.read(buffer)) >= 0) {
                    out.write(buffer, 0, n);
                    decompressString = out.toString();
                }
            } finally {
                // Closing the gzip stream also closes the byte stream it wraps.
                gunzip.close();
            }

            return decompressString;
        }

        return "";

    }
}
