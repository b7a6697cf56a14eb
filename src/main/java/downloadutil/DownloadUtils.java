package downloadutil;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import org.velreren.video.module.download.exbean.FileDownloadObject;

import app.support.DeviceInfoUtils;

/**
 * The file steps of a CDN download (util.DownloadUtils' log forms, app.support.DeviceInfoUtils'
 * rename, delete and retry waits): directories and files made, the finished file checked and
 * renamed, and the waits between network retries.
 */
public final class DownloadUtils {

    public static String formatFileName(String fileName) {
        return util.DownloadUtils.formatLogName(fileName);
    }

    public static String formatElapsed(long startTime) {
        return util.DownloadUtils.formatElapsedTime(startTime);
    }

    /** True when the directory is there afterwards. */
    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** True when the file is there afterwards. */
    public static boolean createFile(String path) throws IOException {
        File file = new File(path);
        return file.exists() || file.createNewFile();
    }

    /**
     * Checks the downloaded file against the size the object expects: 1 when it matches, 2 when it
     * does not (download again), 0 when the object gives no size to check against.
     */
    public static int verifyFile(FileDownloadObject object, File downloaded, File other) {
        long expected = object.getFileSzie();
        if (expected <= 0) {
            return 0;
        }
        File file = downloaded.exists() ? downloaded : other;
        return file.length() == expected ? 1 : 2;
    }

    /** The wait before the next network retry, or -1 once maxRetryTimes are used up. */
    public static int getRetrySleepTime(Random random, int retryTimes, int maxRetryTimes) {
        return retryTimes >= maxRetryTimes ? -1 : DeviceInfoUtils.getRetryInterval(random, retryTimes, maxRetryTimes + 1);
    }

    /** Waits between retries while the download still runs. */
    public static void retrySleep(boolean running, int sleepTime) {
        if (running) {
            DeviceInfoUtils.sleep(true, sleepTime);
        }
    }

    public static boolean deleteFile(File file) {
        return DeviceInfoUtils.deleteFile(file);
    }

    public static boolean renameFile(File from, File to) {
        return DeviceInfoUtils.renameFile(from, to);
    }

    /** A CDN download object asks for no unpacking, so its file stays as it is. */
    public static boolean unzip(FileDownloadObject object, File file) {
        return file.exists();
    }

    private DownloadUtils() {
    }
}
