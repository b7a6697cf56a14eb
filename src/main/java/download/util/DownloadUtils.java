package download.util;

import android.text.TextUtils;

import java.io.File;

import download.model.DownloadTask;

/**
 * Free space checks of the task managers, on the disk that a task saves to.
 */
public final class DownloadUtils {

    /** Below this much free space a running download is paused. */
    public static final long LOW_SPACE_BYTES = 10L * 1024 * 1024;

    private DownloadUtils() {
    }

    /** Whether the task's disk has less free space than LOW_SPACE_BYTES. */
    public static boolean isSpaceLow(DownloadTask task) {
        long free = freeSpace(task);
        return free >= 0 && free < LOW_SPACE_BYTES;
    }

    /**
     * Whether the task can't be finished on its disk: the bytes it still needs (its size less what it
     * has, where the size is known) or, with no known size, LOW_SPACE_BYTES are more than the free space.
     */
    public static boolean isSdcardFull(DownloadTask task) {
        long free = freeSpace(task);
        if (free < 0) {
            return false;
        }
        long size = task.getFileSzie();
        long needed = size > 0 ? size - task.getCompleteSize() : LOW_SPACE_BYTES;
        return free < needed;
    }

    /** Usable bytes where the task saves, -1 when that place is unknown. */
    public static long freeSpace(DownloadTask task) {
        if (task == null) {
            return -1;
        }
        String dir = task.getSaveDir();
        if (TextUtils.isEmpty(dir) && !TextUtils.isEmpty(task.getDownloadPath())) {
            dir = new File(task.getDownloadPath()).getParent();
        }
        if (TextUtils.isEmpty(dir)) {
            return -1;
        }
        File place = new File(dir);
        while (place != null && !place.exists()) {
            place = place.getParentFile();
        }
        return place == null ? -1 : place.getUsableSpace();
    }
}
