/*
 * Process-wide access to download records, pairing a DownloadTable with removal of the downloaded
 * files on disk. Callers use the shared instance from getInstance. Writing inserts or updates a
 * record, updating only updates, and reading returns all records. Deleting removes the record and
 * then the files. Each record method returns quietly when the table is null.
 */
package app.evrinix;

import android.text.TextUtils;

import app.download2.FileUtils2;
import download5.DownloadInfo;
import app.download8.DownloadTable;
import app.log5.FwLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EvriNix {
    public static final String TAG = "aux";

    /**
     * Holds the eagerly created instance, which is built when this holder class is first loaded.
     */
    public static class SingletonHolder {
        public static EvriNix instance = new EvriNix();

        public static EvriNix getInstance() {
            return instance;
        }
    }

    public DownloadTable configStore = null;

    public EvriNix() {
        configStore = new DownloadTable();
    }

    /**
     * 删除下载文件
     */
    public void deleteApkFile(DownloadInfo info) {
        FwLogger.logTagged(TAG, "deleteApkFile");
        try {
            String rootPath = info.getRootDir();
            // Root directories containing either game-center folder name are removed as a whole,
            // with no per-file handling.
            if (!TextUtils.isEmpty(rootPath) && rootPath.contains(".ppsgamecenter")) {
                FileUtils2.deleteFileOrDirectory(rootPath);
                return;
            }

            if (!TextUtils.isEmpty(rootPath) && rootPath.contains(".iqiyigamecenter")) {
                FileUtils2.deleteFileOrDirectory(rootPath);
                return;
            }

            // If the main file is missing, the .fbm and .pmv files beside it are tried instead,
            // each deleted only when present.
            File file = new File(info.getFilePath());
            if (file.exists()) {
                file.delete();
            } else {
                File fbmFile = new File(info.getFilePath() + ".fbm");
                File pmvFile = new File(info.getFilePath() + ".pmv");
                if (fbmFile.exists()) {
                    fbmFile.delete();
                }
                if (pmvFile.exists()) {
                    pmvFile.delete();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除数据库记录
     */
    public void deleteToConfig(DownloadInfo info) {
        FwLogger.logTagged(TAG, "deleteToConfig: name: " + info.getName());
        if (configStore == null) {
            return;
        }

        configStore.deleteDownload(info);

        // The record goes first, then the files, which use the same info.
        deleteApkFile(info);
    }

    /**
     * 从数据库中读取下载记录
     */
    public List<DownloadInfo> readFromConfig() {
        FwLogger.logTagged(TAG, "readFromConfig");
        if (configStore == null) {
            // Returns an empty list, not null, when no table exists.
            return new ArrayList<DownloadInfo>();
        }
        return configStore.fetchAll();
    }

    /**
     * 更新数据库中的记录
     */
    public void updateToConfig(DownloadInfo info) {
        if (configStore == null) {
            return;
        }

        if (info == null) {
            return;
        }
        FwLogger.logTagged(TAG, "updateToConfig: name: " + info.getName());
        configStore.updateRecord(info);
    }

    /**
     * 将更新信息保存到数据库
     */
    public void writeToConfig(DownloadInfo info) {
        FwLogger.logTagged(TAG, "writeToConfig: name: " + info.getName());
        if (configStore == null) {
            return;
        }

        // hasRecord picks insert or update, so writing the same info again updates it and does not
        // insert another record.
        if (!configStore.hasRecord(info)) {
            FwLogger.logTagged(TAG, "writeToConfig: insertTable");
            configStore.insertRecord(info);
        } else {
            configStore.updateRecord(info);
        }

        // After saving, a non-empty hash key is treated as a file path, and that file is deleted
        // if it exists.
        if (!TextUtils.isEmpty(info.getHashKey())) {
            try {
                File hashKeyFile = new File(info.getHashKey());
                if (hashKeyFile.exists()) {
                    hashKeyFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static EvriNix getInstance() {
        return SingletonHolder.getInstance();
    }
}
