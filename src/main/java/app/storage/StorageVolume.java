package app.storage;

import android.os.StatFs;

/** One mounted storage volume: its root path and, read from StatFs on each call, its sizes in bytes. */
public class StorageVolume {

    public final String path;

    public StorageVolume(String path) {
        this.path = path;
    }

    /** 0 when the path cannot be read. */
    public long getTotalSize() {
        try {
            return new StatFs(path).getTotalBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** 0 when the path cannot be read. */
    public long getAvailSize() {
        try {
            return new StatFs(path).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
