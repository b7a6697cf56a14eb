/*
 * Describes one file download and carries it between components. A builder fills fileId, fileName,
 * filePath and a DownloadConfig, and the task then collects progress fields such as completeSize,
 * totalSize, speed, taskStatus and errorCode. The task can be written into an Android Parcel, with
 * the config stored as a Serializable, and rebuilt through CREATOR, so writeToParcel and the
 * Parcel constructor must keep the same field order. Getters fill in missing values lazily: taskId
 * falls back to fileId, fileName to the last path segment, and the config to a fresh default.
 */
package file.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

public class DownloadTask implements Parcelable, Serializable, Cloneable {
    public String fileName;
    public String fileId;

    public String filePath;
    /**
     * Both sizes start at -1 to mean unknown, and getProgress reports 0 while either one is still
     * -1.
     */
    public long completeSize = -1;
    public long totalSize = -1;
    public String errorCode;
    public long speed;

    public int taskStatus;

    public String taskId;

    public DownloadConfig downloadConfig;

    /**
     * 下载任务配置
     */
    public static class DownloadConfig implements Serializable {
        /**
         * 是否需要解压
         */
        public boolean needUnzip = false;

        /**
         * 是否必须下载
         */
        public boolean mustDownload = false;

        /**
         * 校验的类型
         */
        public int verifyType;
        public String verifyCode;

        /**
         * 是否解密
         */
        public boolean needDecrypt = false;

        /**
         * Free-form values keyed by name; FileDownloader reads a Long under "timestamp" from here
         * when needDecrypt is set. setExtras replaces this map rather than merging into it.
         */
        public HashMap<String, Object> extras = new HashMap<>();
    }

    /**
     * Collects the inputs for the task constructor, which takes the config by reference: config
     * setters called on the builder later also change tasks already built, while setFilePath and
     * setFileId do not.
     */
    public static class DownloadTaskBuilder {
        public String fileName;

        public String fileId;

        public String filePath;

        public DownloadConfig config = new DownloadConfig();

        public static String fileIdOf(DownloadTaskBuilder builder) {
            return builder.fileId;
        }

        public static String fileNameOf(DownloadTaskBuilder builder) {
            return builder.fileName;
        }

        public static String filePathOf(DownloadTaskBuilder builder) {
            return builder.filePath;
        }

        public static DownloadConfig configOf(DownloadTaskBuilder builder) {
            return builder.config;
        }

        /**
         * true 一定要下载；false 无所谓
         */
        public DownloadTaskBuilder setMustDownload(boolean mustDownload) {
            // config is a public field and may have been replaced with null; in that case the
            // setter does nothing but still returns the builder for chaining.
            if (config != null) {
                config.mustDownload = mustDownload;
            }
            return this;
        }

        /**
         * @param needUnzip  是否需要解压
         */
        public DownloadTaskBuilder setVerify(boolean needUnzip, int verifyType, String verifyCode) {
            // needUnzip is set together with the verify fields, so this call overwrites any
            // earlier unzip choice.
            if (config != null) {
                config.needUnzip = needUnzip;
                config.verifyType = verifyType;
                config.verifyCode = verifyCode;
            }
            return this;
        }

        public DownloadTaskBuilder setDecryptEnabled(boolean decrypt) {
            if (config != null) {
                config.needDecrypt = decrypt;
            }
            return this;
        }

        public DownloadTaskBuilder setExtras(HashMap<String, Object> extras) {
            if (config != null) {
                config.extras = extras;
            }
            return this;
        }

        public DownloadTaskBuilder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public DownloadTask build() {
            return new DownloadTask(this);
        }

        /**
         * @param id 此方式把id默认为taskId，如果是自定义，则需要设置 taskId
         */
        public DownloadTaskBuilder setFileId(String id) {
            // Because getTaskId falls back to fileId, this id becomes the task id unless setTaskId
            // is called on the built task.
            fileId = id;
            return this;
        }
    }

    public DownloadTask(Parcel in) {
        // Reads in exactly the order writeToParcel writes: three strings, two longs, an int, a
        // long, two strings and the serialized config.
        fileName = in.readString();
        fileId = in.readString();
        filePath = in.readString();
        completeSize = in.readLong();
        totalSize = in.readLong();
        taskStatus = in.readInt();
        speed = in.readLong();
        taskId = in.readString();
        errorCode = in.readString();
        downloadConfig = (DownloadConfig) in.readSerializable();
    }

    public DownloadTask(DownloadTaskBuilder builder) {
        this.fileId = DownloadTaskBuilder.fileIdOf(builder);
        this.fileName = DownloadTaskBuilder.fileNameOf(builder);
        this.filePath = DownloadTaskBuilder.filePathOf(builder);
        // The builder's config object is shared, not copied.
        this.downloadConfig = DownloadTaskBuilder.configOf(builder);
    }

    /**
     * @return 本地存储 已经下载的文件大小
     */
    public long getCompleteSize() {
        return completeSize;
    }

    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public Object clone() {
        // Object.clone makes a shallow copy, so the copy shares downloadConfig and its extras map
        // with this task; this task itself is returned only if super.clone throws.
        Object ret = this;
        try {
            ret = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return ret;
    }

    public DownloadConfig getDownloadConfig() {
        // A task rebuilt from a Parcel whose config was null gets a default config here, and it is
        // stored so that later calls return the same object.
        if (downloadConfig == null) {
            downloadConfig = new DownloadConfig();
        }
        return downloadConfig;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // The field order must match the Parcel constructor, so adding a field means changing
        // both.
        dest.writeString(fileName);
        dest.writeString(fileId);
        dest.writeString(filePath);
        dest.writeLong(completeSize);
        dest.writeLong(totalSize);
        dest.writeInt(taskStatus);
        dest.writeLong(speed);
        dest.writeString(taskId);
        dest.writeString(errorCode);
        dest.writeSerializable(downloadConfig);
    }

    public static final Creator<DownloadTask> CREATOR = new Creator<DownloadTask>() {
        @Override
        public DownloadTask createFromParcel(Parcel in) {
            return new DownloadTask(in);
        }

        @Override
        public DownloadTask[] newArray(int size) {
            return new DownloadTask[size];
        }
    };

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    @Override
    public int hashCode() {
        // The hash uses only fileId, so fileId has to be set before the task goes into a
        // hash-based collection.
        return fileId.hashCode();
    }

    public float getProgress() {
        // Returns a percentage from 0 to 100. For example, completeSize 512 and totalSize 2048
        // give 25.0, and a zero total returns 0 before any division.
        if (totalSize == 0) {
            return 0;
        }
        if (completeSize == -1 || totalSize == -1) {
            return 0;
        }
        float progress = (float) completeSize / (float) totalSize;
        return progress * 100;
    }

    /**
     * 如果是绝对不重复的fileid 则是 fileid；否则需要 使用文件路径等信息保证 唯一性
     */
    public String getTaskId() {
        // An empty or null taskId is replaced by fileId and stored, so later calls keep that value
        // even if fileId changes.
        if (TextUtils.isEmpty(taskId)) {
            taskId = fileId;
        }
        return taskId;
    }

    /**
     * @return 本地存储 cdf文件路径
     */
    public String getCdfPath() {
        // The temporary download path: filePath "/data/a.zip" gives "/data/a.zip.cdf", which
        // FileDownloader renames to filePath once the download has finished.
        return filePath + ".cdf";
    }

    public String getFileName() {
        // Derives a name when none was given and stores it: "/data/pkg/a.zip" yields "a.zip",
        // while an empty path or a path without a slash leaves "unknown".
        if (TextUtils.isEmpty(fileName)) {
            fileName = "unknown";
            if (!TextUtils.isEmpty(filePath)) {
                int i = filePath.lastIndexOf("/");
                if (i != -1) {
                    fileName = filePath.substring(i + 1);
                }
            }
        }
        return fileName;
    }

    /**
     * @return 文件总大小
     */
    public long getTotalSize() {
        return totalSize;
    }

    public String getFileId() {
        return fileId;
    }

    @Override
    public String toString() {
        return "FileDownloadObject{" +
                "fileId='" + fileId + '\'' +
                ", fileName='" + fileName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", completeSize=" + completeSize +
                ", totalSize=" + totalSize +
                ", errorCode='" + errorCode + '\'' +
                ", speed=" + speed +
                ", taskStatus=" + taskStatus +
                ", mDownloadConfig=" + downloadConfig +
                '}';
    }
}
