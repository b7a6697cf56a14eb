package share3;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import sharelog.ShareLog;

/** Copies a local file into the share directory (ShareUtils.getShareDir) so that a share app can read it. */
public final class ShareFileCopier {

    private ShareFileCopier() {
    }

    /** Returns false when the copy failed; the target is then left out of date. */
    public static boolean copyFile(File source, File target) {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            ShareLog.print("ShareFileCopier", "copy failed: " + e.getMessage());
            return false;
        }
    }

    public static boolean copy(File source, File target) {
        return copyFile(source, target);
    }

    /** The path under which the share app reads the copy. */
    public static String getCopiedPath(Context context, File copiedFile) {
        return copiedFile.getAbsolutePath();
    }
}
