/*
 * Answers free-space questions for download storage, using either the StorageUtils list of volumes
 * or StatFs on the nearest existing directory. hasEnoughSpace picks the single known volume, or
 * else the volume whose path prefixes the target. getAvailableSize and getStorageInfo walk up from
 * a path to a directory that exists before querying StatFs. hasEnoughSpaceFor checks the game
 * center directory with a fixed reserve, and a shared instance is exposed through Holder.
 */
package storage;

import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.download2.StoragePaths;
import download5.DownloadInfo;
import app.log5.FwLogger;
import storage.StorageItem;
import storage.StorageUtils;

public class StorageHelper {
    public static final String TAG = "aux";

    public final boolean hasEnoughSpace(String path, long requiredSize, boolean useAvailable) {
        boolean enough = true;
        List<StorageItem> arrayList = new ArrayList<>(StorageUtils.storageItems);
        // With exactly one volume the path is never checked, and that volume answers for any path.
        if (arrayList.size() == 1) {
            StorageItem storageItem = arrayList.get(0);
            // Equality counts as not enough: 100 bytes available against 100 bytes required
            // returns false.
            if ((useAvailable ? storageItem.getAvailableBytes() : storageItem.getFreeBytes()) <= requiredSize) {
                enough = false;
            }
            return enough;
        }
        for (StorageItem storageItem2 : arrayList) {
            // The first volume whose path is a string prefix of the target decides, so list order
            // matters when volume paths nest.
            if (path.startsWith(storageItem2.path)) {
                if ((useAvailable ? storageItem2.getAvailableBytes() : storageItem2.getFreeBytes()) <= requiredSize) {
                    enough = false;
                }
                return enough;
            }
        }
        // No matching volume, or an empty list, returns true, so unknown paths are treated as
        // having space.
        return true;
    }

    public long getAvailableSize(String path) {
        if (path == null)
            return 0;
        File file;
        try {
            file = new File(path);
            // Walks up through parents until an existing directory is found. A not-yet-created
            // path such as /a/b/c.apk is therefore measured on /a/b or a higher directory.
            while (file != null && (!file.exists() || !file.isDirectory()))
                file = file.getParentFile();
            if (file == null || !file.exists()) {
                return 0;
            } else {
                String absolutePath = file.getAbsolutePath();
                StatFs statFs = new StatFs(absolutePath);
                long blockSize = (long) statFs.getBlockSize();
                // The multiplication is done in long. For example, 4096-byte blocks times
                // 1,000,000 available blocks gives 4,096,000,000 bytes, which is beyond int range.
                return ((long) statFs.getAvailableBlocks()) * blockSize;
            }
        } catch (Exception e) {
            // Any error, such as StatFs rejecting the path, prints a stack trace and reports 0
            // bytes.
            e.printStackTrace();
            return 0;
        }
    }

    public long[] getStorageInfo() {
        File file;
        File gameCenterDir = StoragePaths.getGameCenterDir();
        while (gameCenterDir != null && (!gameCenterDir.exists() || !gameCenterDir.isDirectory())) {
            gameCenterDir = gameCenterDir.getParentFile();
        }
        file = gameCenterDir;
        // Unlike getAvailableSize, a directory chain that does not exist returns null after
        // logging, rather than 0.
        if (file == null || !file.exists()) {
            FwLogger.logTagged(TAG, "\u8def\u5f84\u4e0d\u5b58\u5728\uff01");
            return null;
        }
        String absolutePath = file.getAbsolutePath();
        StatFs statFs = new StatFs(absolutePath);
        long blockSize = (long) statFs.getBlockSize();
        long blockCount = blockSize * ((long) statFs.getBlockCount());
        // blockSize is reused to hold the available bytes, so index 0 of the result is available
        // space and index 1 is total capacity.
        blockSize *= (long) statFs.getAvailableBlocks();
        FwLogger.logTagged(TAG, "\u8def\u5f84:" + absolutePath + "\u7684\u603b\u5bb9\u91cf:" + blockCount + "\uff0c\u5269\u4f59\u5bb9\u91cf:" + blockSize);
        return new long[]{blockSize, blockCount};
    }




    // Returns true when the game center storage lacks room for the download plus a 15 MB reserve.
    public boolean hasEnoughSpaceFor(DownloadInfo downloadInfo) {
        File gameCenterDir = StoragePaths.getGameCenterDir();
        if (gameCenterDir != null && !TextUtils.isEmpty(gameCenterDir.getAbsolutePath())) {
            // Negates hasEnoughSpace with useAvailable true. For example, a 100 MB download
            // requires 104,857,600 + 15,728,640 bytes, and a directory path that matches none of
            // several volumes yields false.
            return !hasEnoughSpace(gameCenterDir.getAbsolutePath(), downloadInfo.getTotalSize() + 15728640L, true);
        }
        // A null directory or an empty path also returns false, meaning it is not reported as
        // lacking space.
        return false;
    }

    public StorageHelper() {
    }

    public static StorageHelper getInstance() {
        // Holder's static field is created when Holder is first initialized, which the JVM does
        // lazily and under its class-initialization lock.
        return Holder.getInstance();
    }

    public static class Holder {
        public static final StorageHelper instance = new StorageHelper();

        public static StorageHelper getInstance() {
            return instance;
        }
    }

}
