package download;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unzips a downloaded resource archive into a folder (the beauty SDK's so and asset packs),
 * telling a listener how far it has got.
 */
public class ChargeInterceptor {

    public interface ProgressListener {
        /** The percent of the archive's bytes written so far, 0 to 100. */
        void onProgress(int progress);
    }

    /** Each entry is written under targetDir with its path. The listener may be null. */
    public static void unzipFile(String zipPath, String targetDir, ProgressListener listener) throws IOException {
        File target = new File(targetDir);
        if (!target.exists() && !target.mkdirs()) {
            throw new IOException("cannot create " + targetDir);
        }
        try (ZipFile zip = new ZipFile(zipPath)) {
            long total = 0;
            Enumeration<? extends ZipEntry> sizes = zip.entries();
            while (sizes.hasMoreElements()) {
                long size = sizes.nextElement().getSize();
                total += Math.max(size, 0);
            }
            long written = 0;
            int lastPercent = -1;
            byte[] buf = new byte[8192];
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(target, entry.getName());
                String base = target.getCanonicalPath();
                String outPath = out.getCanonicalPath();
                if (!outPath.equals(base) && !outPath.startsWith(base + File.separator)) {
                    throw new IOException("entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (InputStream in = zip.getInputStream(entry);
                     OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        os.write(buf, 0, n);
                        written += n;
                        int percent = total > 0 ? (int) Math.min(100, written * 100 / total) : 0;
                        if (listener != null && percent != lastPercent) {
                            lastPercent = percent;
                            listener.onProgress(percent);
                        }
                    }
                }
            }
            if (listener != null && lastPercent != 100) {
                listener.onProgress(100);
            }
        }
    }
}
