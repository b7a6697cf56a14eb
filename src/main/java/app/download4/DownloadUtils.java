/*
 * Static helpers for download storage. They map a task type to a subfolder name, join paths and
 * optionally create them, delete files or whole trees, test for existence and emptiness, compare
 * ids loosely, and define the numbered states reported to listeners.
 */
package app.download4;

import android.text.TextUtils;

import java.io.File;

import app.util4.FileUtils2;

public class DownloadUtils {
    public static String rootFolder = "AppDown";

    /**
     * Types 2 and 4 share one folder; any type other than 1 to 4, including the default 0, falls
     * into the catch-all folder.
     */
    public static String getSubDir(int type) {
        if (type == 1) {
            return "AppWebp";
        } else if (type == 2 || type == 4) {
            return "AppZip";
        } else if (type == 3) {
            return "AppSound";
        }
        return "AppAll";
    }

    public static boolean isDirEmpty(String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        File mFile = new File(url);
        if (!mFile.exists() || !mFile.isDirectory()) {
            return true;
        }
        String[] strArray = mFile.list();
        // A missing path, a path that is not a directory, or a directory with fewer than two
        // entries all count as empty, so a folder holding a single file is empty.
        return strArray == null || strArray.length < 2;
    }

    /**
     * Returns "" for an empty folder and the folder alone for an empty sub. A slash is added only
     * when the folder lacks one, so "a" and "b" give "a/b", and so do "a/" and "b". With exists
     * set, the result is whatever FileUtils2.ensureDirectory returns.
     */
    public static String joinPathRaw(String folder, String sub, boolean exists) {
        if (TextUtils.isEmpty(folder)) {
            return "";
        }
        if (TextUtils.isEmpty(sub)) {
            return folder;
        }
        String old_url;
        if (folder.endsWith("/")) {
            old_url = folder + sub;
        } else {
            old_url = folder + "/" + sub;
        }
        return exists ? FileUtils2.ensureDirectory(old_url) : old_url;
    }

    public static String joinPath(String folder, String sub) {
        return joinPathRaw(folder, sub, true);
    }

    public static void deleteFile(String mPath) {
        if (TextUtils.isEmpty(mPath)) {
            return;
        }
        File mFile = new File(mPath);
        if (!mFile.exists()) {
            return;
        }
        if (mFile.isDirectory()) {
            FileUtils2.deleteFileRecursive(mFile);
        } else {
            mFile.delete();
        }
    }

    public static boolean hasFlag(int byteValue, int bitValue) {
        // True when the two values share a set bit with a positive result, so hasFlag(6, 2) gives
        // 2 > 0, true.
        return (byteValue & bitValue) > 0;
    }

    /**
     * Nulls never match, not even two nulls. Two strings compare ignoring case. Two Integers, or
     * two Longs, compare by value, while an Integer against a Long gives false. A string against
     * another type compares against that value's text, so "12" matches Integer 12.
     */
    public static boolean equalsValue(Object v1, Object v2) {
        if (v1 == null && v2 == null) {
            return false;
        }
        if (v1 == null || v2 == null) {
            return false;
        }
        if (v1 instanceof String && v2 instanceof String) {
            return ((String) v1).equalsIgnoreCase(v2.toString());
        } else if ((v1 instanceof Integer) && (v2 instanceof Integer)) {
            return v1.equals(v2);
        } else if ((v1 instanceof Long) && (v2 instanceof Long)) {
            return v1.equals(v2);
        } else if (v1 instanceof String) {
            return v1.equals(v2 + "");
        } else if (v2 instanceof String) {
            return v2.equals(v1 + "");
        }
        return false;
    }

    public static boolean exists2(String url) {
        // Any exception while checking is reported as the file not existing.
        try {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            File mFile = new File(url);
            return mFile.exists();
        } catch (Exception e) {
            return false;
        }
    }

    public static String TAG = "APP-DOWN";
    public static String LOG_TAG = TAG;

    public enum DownloadState {

        /**
         * Numbered 1 to 8 in declaration order; the number is what notifyState sends as arg1.
         */
        Downstart(1), DownProcess(2), DownErr(3), DownFinished(4), UnZipStart(5),
        UnZipSuccess(6), UnzipError(7), TaskFinished(8);
        public int value;

        DownloadState(int value) {
            this.value = value;
        }
        public int getValue(){
            return this.value;
        }
    }
}
