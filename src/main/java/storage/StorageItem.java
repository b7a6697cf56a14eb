package storage;

import android.os.StatFs;

/**
 * One storage volume, by its root path; its sizes are read from the file system on each call.
 */
public class StorageItem {

    public final String path;

    public StorageItem(String path) {
        this.path = path;
    }

    public StatFs stat() {
        return new StatFs(path);
    }

    /** Bytes that the app may still write. */
    public long getAvailableBytes() {
        try {
            return stat().getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** Free bytes of the volume, blocks kept for the system included. */
    public long getFreeBytes() {
        try {
            return stat().getFreeBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public long getTotalBytes() {
        try {
            return stat().getTotalBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public long getAvailableSize() {
        return getAvailableBytes();
    }
}
