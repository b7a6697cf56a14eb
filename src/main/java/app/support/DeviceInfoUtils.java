package app.support;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.text.TextUtils;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import file.download.DownloadTask;

/** The device's build facts that HardwareInfo reports, and the file steps of a download (FileDownloader). */
public final class DeviceInfoUtils {

    private DeviceInfoUtils() {
    }

    /** The device model as the build names it (HardwareInfo.getDeviceName). */
    public static String getBuildInfo() {
        return Build.MODEL;
    }

    /** Whether the default display can show a wide colour gamut (API 26 and later). */
    public static boolean isWideColorGamut(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return Build.VERSION.SDK_INT >= 26 && windowManager != null
                && windowManager.getDefaultDisplay().isWideColorGamut();
    }

    /** The screen as "width*height*densityDpi" in pixels. */
    public static String getDisplayInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels + "*" + metrics.densityDpi;
    }

    /** Whether this app may read the SIM's IMSI: the phone-state permission is granted. */
    public static boolean isImsiReadAllowed(Context context) {
        return context != null && context.checkCallingOrSelfPermission(
                android.Manifest.permission.READ_PHONE_STATE) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /** Where the unzipped copy of a downloaded file lies: beside it, with ".unzip" added. */
    public static String getUnzipFilePath(String path) {
        return path + ".unzip";
    }

    /** Where the decrypted copy of a downloaded file goes: beside it, with ".decrypt" added. */
    public static String getDecryptFilePath(String path) {
        return path + ".decrypt";
    }

    /** A byte count as the download log prints it (DownloadUtils' form, such as 1.50KB). */
    public static String formatFileSize(long size) {
        return app.download2.DownloadUtils.formatFileSize(size);
    }

    /** Moves a finished download to its final path, replacing a file already there. */
    public static boolean renameFile(File from, File to) {
        if (to.exists() && !to.delete()) {
            return false;
        }
        return from.renameTo(to);
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    /**
     * Checks the downloaded file (at its final path, else still at its .cdf path) against the
     * task's verify code: 0 when the task asks for no check (verify type 0 or no code), 1 when the
     * digest matches (type 1 MD5, type 2 SHA-1, as hex in either case), -1 when it does not or the
     * file can't be read.
     */
    public static int verifyFile(DownloadTask task, File cdfFile, File file) {
        DownloadTask.DownloadConfig config = task.getDownloadConfig();
        String algorithm = config.verifyType == 1 ? "MD5" : config.verifyType == 2 ? "SHA-1" : null;
        if (algorithm == null || TextUtils.isEmpty(config.verifyCode)) {
            return 0;
        }
        File target = file.exists() ? file : cdfFile;
        try (InputStream in = new FileInputStream(target)) {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString().equalsIgnoreCase(config.verifyCode) ? 1 : -1;
        } catch (IOException | NoSuchAlgorithmException e) {
            return -1;
        }
    }

    /**
     * When the task asks for it, unpacks the downloaded archive's first file to the unzip path
     * beside it (where DesFileCipher reads it); true when nothing was asked or the file is there.
     */
    public static boolean unzipFile(DownloadTask task, File file) {
        if (!task.getDownloadConfig().needUnzip) {
            return true;
        }
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                try (OutputStream out = new FileOutputStream(getUnzipFilePath(file.getPath()))) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                return true;
            }
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    /** Decrypts the unzipped copy of a download with the key made from its timestamp. */
    public static boolean decryptFile(Long timestamp, String path) {
        return timestamp != null && DesFileCipher.decryptFile(timestamp, path);
    }

    /**
     * The wait before the next try of a download that the network broke: -1 once retryTime has
     * reached the last allowed try, else 1, 2, 4... seconds by try plus up to a second at random.
     */
    public static int getRetryInterval(Random random, int retryTime, int maxRetryTime) {
        if (retryTime >= maxRetryTime - 1) {
            return -1;
        }
        return (1000 << Math.min(retryTime, 5)) + random.nextInt(1000);
    }

    /** Waits ms milliseconds; an interrupt ends the wait, and is kept for the caller when keepInterrupt. */
    public static void sleep(boolean keepInterrupt, int ms) {
        if (ms <= 0) {
            return;
        }
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            if (keepInterrupt) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
