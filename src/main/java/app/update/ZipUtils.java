/*
 * Extracts zip archives entry by entry into an output directory, optionally nesting file entries
 * under a module subfolder, and deletes one tracked folder on an I/O error. unzip only extracts.
 * unzipModules extracts the same way and then posts a completion event through NotificationCenter,
 * choosing the event and payload by whether a module name was given. Both skip file entries whose
 * canonical path falls outside the output directory.
 */
package app.update;

import android.text.TextUtils;

import com.iqiyi.qixiu.R;
import com.iqiyi.qixiu.ui.gift.virtual_gift.DownLoadVirtualFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.api.network.VirtualFileHelper;
import app.log10.Logger2;
import app.notice.QosLogReporter;
import app.notify.NotificationCenter;

public class ZipUtils {

    public  static void deleteRecursively(File file)  {
        // A null or absent path is a no-op, which lets the unzip error paths call this even when
        // no folder was created.
        if (file == null || !file.exists()) {
            return;
        }
        // Children are deleted before their directory because File.delete fails on a non-empty
        // directory.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteRecursively(files[i]);
            }
        }
        file.delete();
    }

    /**
     * Unpacks straight into outputDirectory.
     */
    public static void unzip(String zipFilePath, String outputDirectory) {
        unzip(zipFilePath, outputDirectory, null);
    }

    public static void unzip(String zipFilePath, String outputDirectory , String module_name) {
        // Tracks the most recently created directory or the module folder; on IOException only
        // that one path is deleted, not everything extracted so far.
        File file = null;
        try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFilePath))) {
            ZipEntry zipEntry = null;

            while ((zipEntry = zipInputStream.getNextEntry()) != null) {

                Logger2.logOff(DownLoadVirtualFile.TAG, "zipEntry.getName()-->" + zipEntry.getName() + "    zipEntry.isDirectory()---->" + zipEntry.isDirectory());
                String zipEntryName = zipEntry.getName();
                // Assume directories are stored parents first then children.
                if (zipEntry.isDirectory()) {
                    // Drops the trailing slash that ends zip directory names, so "img/" becomes
                    // "img". Directory entries are always created under outputDirectory itself,
                    // even when module_name is set.
                    zipEntryName = zipEntryName.substring(0, zipEntryName.length() - 1);
                    file = new File(outputDirectory + File.separator + zipEntryName);
                    file.mkdirs();
                    continue;
                }
                File current_file = null;
                if (!TextUtils.isEmpty(module_name)) {
                    file = new File(outputDirectory + File.separator + module_name);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // With module_name "m", the entry "a.png" is written to
                    // outputDirectory/m/a.png.
                    current_file = new File(outputDirectory + File.separator + module_name + File.separator + zipEntryName);
                } else {
                    current_file = new File(outputDirectory + File.separator + zipEntryName);
                }

                Logger2.logOff(DownLoadVirtualFile.TAG, "file path is ()-->" + current_file.getAbsolutePath());
                // 跳过指向解压目录之外的条目
                if (!current_file.getCanonicalPath().startsWith(new File(outputDirectory).getCanonicalPath() + File.separator)) {
                    continue;
                }
                // Creates the file if it is absent; an existing file is truncated by the
                // FileOutputStream that follows.
                current_file.createNewFile();

                try (FileOutputStream fileOutputStream = new FileOutputStream(current_file)) {
                    int count = 0;
                    byte[] buffer = new byte[1024];
                    // read returns -1 at the end of the current entry, not of the whole archive,
                    // so this loop copies exactly one entry in 1024-byte chunks.
                    while ((count = zipInputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, count);
                        fileOutputStream.flush();
                    }
                    fileOutputStream.close();
                }
            }
            zipInputStream.close();
        } catch (IOException e) {
            deleteRecursively(file);
            e.printStackTrace();
        }
    }
    public static void unzipModules(String zipFilePath, String outputDirectory , String module_name) {
        File file = null;
        // Never assigned after this point: the no-module event carries it only when no directory
        // entry ever set file.
        String outputPath = "";
        String modulePath = "";
        try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFilePath))) {
            ZipEntry zipEntry = null;

            while ((zipEntry = zipInputStream.getNextEntry()) != null) {

                Logger2.logOff("LiveShowActivity", "zipEntry.getName()-->" + zipEntry.getName() + "zipEntry.isDirectory()---->" + zipEntry.isDirectory());
                String zipEntryName = zipEntry.getName();
                // Assume directories are stored parents first then children.
                if (zipEntry.isDirectory()) {
                    zipEntryName = zipEntryName.substring(0, zipEntryName.length() - 1);
                    file = new File(outputDirectory + File.separator + zipEntryName);
                    file.mkdirs();
                    continue;
                }
                File current_file = null;
                if (!TextUtils.isEmpty(module_name)) {
                    file = new File(outputDirectory + File.separator + module_name);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // Recorded for the completion event; stays empty if the archive has no file
                    // entries.
                    modulePath = file.getAbsolutePath();
                    current_file = new File(outputDirectory + File.separator + module_name + File.separator + zipEntryName);
                } else {
                    current_file = new File(outputDirectory + File.separator + zipEntryName);
                }

                Logger2.logOff("PLQ", "file path is ()-->" + current_file.getAbsolutePath());
                // 跳过指向解压目录之外的条目
                if (!current_file.getCanonicalPath().startsWith(new File(outputDirectory).getCanonicalPath() + File.separator)) {
                    continue;
                }
                current_file.createNewFile();

                try (FileOutputStream fileOutputStream = new FileOutputStream(current_file)) {
                    int count = 0;
                    byte[] buffer = new byte[1024];
                    while ((count = zipInputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, count);
                        fileOutputStream.flush();
                    }
                    fileOutputStream.close();
                }
            }
            // Runs only after every entry was processed without an IOException. Without a module,
            // the payload is the last directory created from a directory entry, or the empty
            // outputPath if there was none. QosLogReporter.reportFileDownTimes is then called and
            // VirtualFileHelper.forceUpdate is cleared.
            if (TextUtils.isEmpty(module_name)) {
                NotificationCenter.getInstance().notifyObservers(R.ViewIds.EVENT_DOWNLOAD_VIRTUAL_FILE, (file != null) ? file.getAbsoluteFile().toString() : outputPath);
                QosLogReporter.reportFileDownTimes("filedownload",2,"2","201");//上报Qos

                if (VirtualFileHelper.forceUpdate) {
                    VirtualFileHelper.forceUpdate = false;
                }
            }else {
                // With a module, observers receive the absolute path of the module folder instead.
                NotificationCenter.getInstance().notifyObservers(R.ViewIds.EVENT_DOWNLOAD_MODULES_FILE, modulePath);
            }
            zipInputStream.close();
        } catch (IOException e) {
            // No completion event is posted on failure; only the path held in file is removed.
            deleteRecursively(file);
            e.printStackTrace();
        }
    }
}
