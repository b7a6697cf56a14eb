package archive;

import android.text.TextUtils;

import com.velreren.baselib.utils.StringCodec;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractor {
    public static String getExtractDir(String zipFilePath) {
        return buildDirPath(zipFilePath, true);
    }

    public static boolean unzipFile(String zipFilePath) {
        if (TextUtils.isEmpty(zipFilePath)) {
            return false;
        }

        String directory = getExtractDir(zipFilePath);
        return extractAll(zipFilePath, directory);
    }

    public static boolean extractAll(String zipFile, String directory) {
        if (TextUtils.isEmpty(zipFile) || TextUtils.isEmpty(directory)) {
            return false;
        }

        File file = new File(zipFile);
        if (!file.exists()) {
            return false;
        }

        File destDir = new File(directory);
        if (!destDir.exists()) {
            destDir.mkdir();
        }

        boolean flag = true;
        ZipFile zf = null;
        try {
            zf = new ZipFile(file);
            for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                int status = extractEntry(zf, entry, directory);
                if (status < -1) {
                    flag = false;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zf != null) {
                try {
                    zf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return flag;
    }

    public static int extractEntry(ZipFile zf, ZipEntry entry, String outputDir) {
        if (entry == null) {
            return -2;
        }

        String fileName = StringCodec.getOrDefault(entry.getName(), "");
        if (TextUtils.isEmpty(fileName)) {
            return -1;
        }

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;

        try {
            bis = new BufferedInputStream(zf.getInputStream(entry));
            File outFile = new File(outputDir + fileName);
            // refuse entries that would be written outside the output directory
            String dirPath = new File(outputDir).getCanonicalPath() + File.separator;
            if (!outFile.getCanonicalPath().startsWith(dirPath)) {
                return -2;
            }
            if (entry.isDirectory()) {
                outFile.mkdirs();
                return 0;
            }
            File parent = outFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            fos = new FileOutputStream(outFile);
            bos = new BufferedOutputStream(fos, 8192);

            byte[] buffer = new byte[8192];
            int len;
            while ((len = bis.read(buffer, 0, 8192)) != -1) {
                bos.write(buffer, 0, len);
            }

            bos.flush();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -2;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String buildDirPath(String zipFilePath, boolean endWithSlash) {
        String dirPath = zipFilePath.substring(0, zipFilePath.length() - ".zip".length());
        String result = StringCodec.getOrDefault(dirPath, "");
        return result + (endWithSlash ? File.separator : "");
    }
}
