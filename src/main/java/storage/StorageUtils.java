package storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's storage: its directories (on the external files volume where one is mounted, else in
 * the internal files directory) and the volumes it can write to, with their sizes.
 */
public class StorageUtils {

    /** The volumes found by the last prepareStorage, the primary one first. */
    public static volatile List<StorageItem> storageItems = new ArrayList<>();

    /**
     * Finds the volumes that the app can write to and makes its root directory on the first one.
     * A given path is added as a volume of its own when it is on none of them.
     */
    public static synchronized void prepareStorage(Context context, String extraPath) {
        List<StorageItem> items = new ArrayList<>();
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir != null && (dir.exists() || dir.mkdirs())) {
                    items.add(new StorageItem(dir.getAbsolutePath()));
                }
            }
        }
        if (items.isEmpty()) {
            items.add(new StorageItem(context.getFilesDir().getAbsolutePath()));
        }
        if (extraPath != null) {
            boolean known = false;
            for (StorageItem item : items) {
                known |= extraPath.startsWith(item.path);
            }
            if (!known) {
                items.add(new StorageItem(extraPath));
            }
        }
        storageItems = items;
    }

    public static List<StorageItem> items(Context context) {
        if (storageItems.isEmpty()) {
            prepareStorage(context, null);
        }
        return storageItems;
    }

    /** Whether the app sees only its own files on shared storage (Android 10 and later, not legacy). */
    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= 29 && !Environment.isExternalStorageLegacy();
    }

    /** The app's root directory: external files where mounted, else internal files. */
    public static File getRootDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    public static File mkdirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** A directory under the app's root, made if missing. */
    public static File getDir(Context context, String subPath) {
        return mkdirs(new File(getRootDir(context), subPath));
    }

    public static File getSubDir(Context context, String subPath) {
        return getDir(context, subPath);
    }

    public static File getStorageDir(Context context, String subPath) {
        return getDir(context, subPath);
    }

    public static File getDirectory(Context context, String subPath) {
        return getDir(context, subPath);
    }

    public static File getFilesDir(Context context, String subPath) {
        return getDir(context, subPath);
    }

    /** A file under the app's root; its directory is made, the file is not. */
    public static File getFile(Context context, String fileName) {
        File file = new File(getRootDir(context), fileName);
        File parent = file.getParentFile();
        if (parent != null) {
            mkdirs(parent);
        }
        return file;
    }

    /** The app's external files directory of a type (Pictures, Download…), or the internal one. */
    public static File getExternalDir(Context context, String type) {
        File dir = context.getExternalFilesDir(type);
        return dir != null ? dir : mkdirs(new File(context.getFilesDir(), type));
    }

    public static File getExternalFilesDir(Context context, String type) {
        return getExternalDir(context, type);
    }

    /** A directory under the internal files directory, made if missing. */
    public static File getInternalDir(Context context, String subPath) {
        return mkdirs(new File(context.getFilesDir(), subPath));
    }

    /** A shared public directory (Download, Pictures…); none while shared storage is unmounted. */
    public static File getPublicDirectory(Context context, String type) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            throw new StorageException("external storage not mounted");
        }
        return Environment.getExternalStoragePublicDirectory(type);
    }

    /** Volumes beside the primary one (SD cards). */
    public static int getSdCardCount(Context context) {
        return Math.max(0, items(context).size() - 1);
    }

    public static long getStoreCapacity(Context context) {
        return items(context).get(0).getTotalBytes();
    }

    public static long getStoreFree(Context context) {
        return items(context).get(0).getAvailableBytes();
    }

    public static long getSecondaryStoreCapacity(Context context) {
        List<StorageItem> items = items(context);
        return items.size() > 1 ? items.get(1).getTotalBytes() : 0;
    }

    public static long getSecondaryStoreFree(Context context) {
        List<StorageItem> items = items(context);
        return items.size() > 1 ? items.get(1).getAvailableBytes() : 0;
    }
}
