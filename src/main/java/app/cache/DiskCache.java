/*
 * Stores bitmaps as files in per-type cache directories, each named by the MD5 hex of its key. put
 * writes to a ".w" file and renames it to the ".r" name that readBitmap and contains look for, so
 * a file under the read name appears only after its output stream has closed. currentSize is a
 * running byte total shared by every type: put adds each renamed file, and trimCache recounts it
 * and subtracts deleted files on a background thread. getDir picks external cache storage when it
 * is mounted, otherwise internal storage, and remembers the directory per type.
 */
package app.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.SparseArray;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.cache.ImageLoaderBase.ImageFormat2;
import log2.LogUtils2;
import app.util7.StringUtils2;

public class DiskCache {
    /**
     * Relative subdirectory paths under the cache root; getDirName falls back to defaultDir for
     * any type without a name.
     */
    public static final String defaultDir;
    public static final String adDir;
    /**
     * Keyed by directory type: type 0 maps to the default directory with a 20971520-byte limit (20
     * × 1024 × 1024), and type 1 maps to the ad directory with a 10485760-byte limit.
     */
    public static SparseArray<String> dirNames;
    public static SparseArray<Long> maxSizes;
    /**
     * Per-type memo of resolved directories, one map for each storage choice getDir can make, so
     * the lookup and path building happen once per type.
     */
    public SparseArray<File> internalDirs = null;
    public SparseArray<File> externalDirs = null;
    /**
     * Sum of file lengths in bytes. Zero also means "not yet counted", which makes trimCache start
     * a recount; writes happen under synchronized(this).
     */
    public volatile long currentSize = 0L;
    /**
     * Non-null while a trim runs, so trimCache starts no second cleanup thread until the running
     * one clears it.
     */
    public Thread cleanupThread = null;
    public SparseArray<String> dirSuffixes = null;

    static {
        defaultDir = "image_cache" + File.separator + "default";
        adDir = "image_cache" + File.separator + "ad";
        dirNames = new SparseArray<>(3);
        maxSizes = new SparseArray<>(3);
        dirNames.put(0, defaultDir);
        maxSizes.put(0, 20971520L);
        dirNames.put(1, adDir);
        maxSizes.put(1, 10485760L);
    }

    public DiskCache() {
        this.internalDirs = new SparseArray<>(3);
        this.externalDirs = new SparseArray<>(3);
        this.dirSuffixes = new SparseArray<>(3);
    }

    /**
     * Each byte is masked with 0xff so negative bytes do not sign-extend, then padded to two
     * digits: a byte of -1 gives "ff" and 10 gives "0a".
     */
    public static String toHex(byte[] data) {
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < data.length; index++) {
            String value = Integer.toHexString(data[index] & 0xff);
            if (value.length() == 1) {
                builder.append('0');
            }
            builder.append(value);
        }
        return builder.toString();
    }

    /**
     * Gives 32 hex characters for the 16-byte digest. If MD5 is unavailable, it uses the decimal
     * hashCode instead. getBytes uses the platform default charset.
     */
    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            return toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(s.hashCode());
        }
    }

    /**
     * Always hashes the key, because readData is false.
     */
    public CacheValue get(Context context, String key, ImageFormat2 format, boolean skipDecode, int flag) {
        return readBitmap(context, key, format, skipDecode, flag, false);
    }

    /**
     * When readData is true, key is used directly as a file path; otherwise it is hashed and
     * resolved to the ".r" file. Returns null for a null context, a missing file, GIF format
     * (nothing is decoded), a failed decode or an OutOfMemoryError. format must be non-null.
     */
    public CacheValue readBitmap(Context context, String key, ImageFormat2 format, boolean justDecodeBounds, int flag, boolean readData) {
        if (context == null) {
            return null;
        }

        File file;
        if (readData) {
            file = new File(key);
        } else {
            file = getReadFile(context, md5(key), flag);
        }

        CacheValue<Bitmap> cacheValue = null;
        if (file != null && file.exists()) {
            if (!format.equals(ImageFormat2.GIF)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                try {
                    // Sampling happens only when justDecodeBounds is false; when it is true, the
                    // file is decoded at full size.
                    if (!justDecodeBounds) {
                        // This first pass reads only the dimensions, which computeSampleSize
                        // needs.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        options.inSampleSize = BitmapUtil2.computeSampleSize(options, 480, 384000);
                    }
                    // Must be reset, or the second decode would again return no pixels.
                    options.inJustDecodeBounds = false;
                    options.inDither = false;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    Bitmap finalBitmap = bitmap;

                    // For CIRCLE the source is recycled only when toCircle produced a new bitmap;
                    // if toCircle returns null, the undecorated bitmap is returned.
                    switch (format) {
                        case CIRCLE:
                            Bitmap out = bitmap == null ? null : BitmapUtil2.toCircle(bitmap);
                            if (out != null) {
                                finalBitmap = out;
                                bitmap.recycle();
                            }
                            break;
                    }

                    if (finalBitmap != null) {
                        cacheValue = new CacheValue<>();
                        cacheValue.setData(finalBitmap);
                        return cacheValue;
                    }
                    return null;
                } catch (OutOfMemoryError outOfMemoryError) {
                    // Asks for a collection and falls through, returning null.
                    System.gc();
                }
            }
        }
        return cacheValue;
    }

    /**
     * Only checks that the finished ".r" file exists; nothing is decoded.
     */
    public boolean contains(Context context, String key, int flag) {
        File file = getReadFile(context, md5(key), flag);
        return file != null && file.exists();
    }

    public void put(Context context, String key, CacheValue<Bitmap> cacheValue, ImageFormat2 format, int dir) {
        String md5;
        if (cacheValue == null || key == null || context == null) {
            return;
        }
        // Trimming runs before the write, so the limit applies to what was already cached.
        trimCache(context, dir);
        md5 = md5(key);
        File file = getWriteFile(context, md5, dir);
        if (file == null) {
            return;
        }

        // A leftover ".w" file from an earlier write is removed first; if that fails, the write is
        // abandoned.
        if (file.exists() && !file.delete()) {
            return;
        }
        try {
            if (!file.createNewFile()) {
                return;
            }
        } catch (IOException e) {
            LogUtils2.logDebug("DiskCache", "创建文件异常，msg=" + e.getMessage());
            return;
        }

        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            LogUtils2.logDebug("DiskCache", e.getMessage());
            if (file.exists()) {
                file.delete();
            }
            return;
        }

        try {
            if (!format.equals(ImageFormat2.GIF)) {
                Bitmap bitmap = cacheValue.getData();

                switch (format) {
                    case JPG:
                        // JPEG cannot store alpha, so a JPG request for a bitmap with transparency
                        // is written as PNG instead.
                        if (bitmap.hasAlpha()) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        } else {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        }
                        break;
                    case PNG:
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        break;
                    default:
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        break;
                }
            }
        } finally {
            // Closing in finally releases the stream even when compress throws.
            try {
                fos.close();
            } catch (IOException e) {
                LogUtils2.logDebug(e.getMessage());
            }
        }

        // Any existing ".r" file must be deleted before the rename. If the delete or the rename
        // fails, the ".w" file is removed so no partial file is left.
        File readFile = getReadFile(context, md5, dir);
        if (readFile != null) {
            if (readFile.exists() && !readFile.delete()) {
                if (file.exists()) {
                    file.delete();
                }
                return;
            }

            if (!file.renameTo(getReadFile(context, md5, dir))) {
                if (file.exists()) {
                    file.delete();
                }
                return;
            } else {
                // The size is counted only after a successful rename, from the file's new name.
                File temp = getReadFile(context, md5, dir);
                if (temp != null) {
                    synchronized (this) {
                        currentSize += temp.length();
                    }
                }
            }
        }
    }

    // Once the directory exceeds its limit, deletes the oldest third of its files on a background thread.
    public void trimCache(final Context context, final int type) {
        // Proceeds when currentSize is 0 or above the type's limit. For example, with a limit of
        // 20971520, a total of 0 starts a recount thread, and a total of 5000000 returns at once.
        if (context == null || getMaxSize(type) >= currentSize && currentSize != 0) {
            return;
        }
        if (cleanupThread != null) {
            return;
        }
        cleanupThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 10 is the Android background thread priority, which keeps disk scanning from
                // competing with UI work.
                android.os.Process.setThreadPriority(10);
                File file = getDir(context, type);
                ArrayList<File> fileList = new ArrayList<>();

                if (file != null) {
                    synchronized (DiskCache.this) {
                        File[] files = file.listFiles();
                        if (files != null) {
                            // The total is rebuilt from this one directory's listing, replacing
                            // the earlier running sum.
                            currentSize = 0;
                            for (File i : files) {
                                if (i != null && i.exists() && i.isFile()) {
                                    currentSize += i.length();
                                    fileList.add(i);
                                }
                            }
                        }
                    }
                }

                if (currentSize > getMaxSize(type)) {
                    // Oldest first by modification time, so the deletion loop below removes the
                    // least recently written files.
                    Collections.sort(fileList, new FileAgeComparator());
                    // Removes size / 3 files with integer division: 10 files delete 3, and fewer
                    // than 3 files delete none.
                    for (int index = 0; index < fileList.size() / 3; index++) {
                        File i = fileList.get(index);
                        if (i != null && i.exists() && i.isFile()) {
                            synchronized (DiskCache.this) {
                                currentSize -= i.length();
                            }
                            i.delete();
                        }
                    }
                }
                // Cleared at the end so a later put can start the next trim.
                cleanupThread = null;
            }
        }, "DiskCache");
        cleanupThread.start();
    }

    public final File getDir(Context context, int dirType) {
        if (context == null) {
            return null;
        }

        File baseDir;
        String state = Environment.getExternalStorageState();
        // "mounted" is Environment.MEDIA_MOUNTED. If getExternalCacheDir returns null, the
        // internal cache is used, but the result is still remembered in externalDirs.
        if ("mounted".equals(state)) {
            baseDir = externalDirs.get(dirType);
            if (baseDir == null) {
                baseDir = context.getExternalCacheDir();
                if (baseDir == null) {
                    baseDir = context.getCacheDir();
                }
                baseDir = new File(baseDir, getDirName(dirType));
                externalDirs.put(dirType, baseDir);
            }
        } else {
            baseDir = internalDirs.get(dirType);
            if (baseDir == null) {
                baseDir = new File(context.getCacheDir(), getDirName(dirType));
                internalDirs.put(dirType, baseDir);
            }
        }

        // Checked on every call, so the directory is recreated if it was removed after being
        // memoized.
        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }
        return baseDir;
    }

    public final long getMaxSize(int type) {
        Long value = maxSizes.get(type);
        // A missing limit or one of 1000 bytes or less falls back to 20971520.
        if (value == null || value <= 1000L) {
            value = 20971520L;
        }
        return value;
    }

    public final String getDirName(int type) {
        String dirName = dirNames.get(type);
        if (StringUtils2.isEmpty(dirName)) {
            dirName = defaultDir;
        }
        return dirName;
    }

    public final File getFile(Context context, String key, int type) {
        return new File(getDir(context, type), key);
    }

    public final File getReadFile(Context context, String key, int type) {
        // ".r" marks a finished entry and ".w" an entry being written; both share the same hashed
        // key.
        return getFile(context, key + ".r", type);
    }

    public final File getWriteFile(Context context, String key, int type) {
        return getFile(context, key + ".w", type);
    }

    /**
     * Orders files by ascending lastModified using explicit comparisons, so equal times compare as
     * 0.
     */
    public static class FileAgeComparator implements Comparator<File> {
        @Override
        public int compare(File file1, File file2) {
            long val1 = file1.lastModified();
            long val2 = file2.lastModified();
            if (val1 > val2) {
                return 1;
            } else if (val1 < val2) {
                return -1;
            }
            return 0;
        }
    }
}
