package org.velreren.video.module.download.exbean;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import download.model.DownloadTask;
import download.model.FollowUpBean;
import download.model.ScheduleBeanEx;

/**
 * A file that the download service fetches: where from and to, its progress and result, and the
 * settings of the download ({@link DownloadConfig}). Made with {@link Builder} or from the url,
 * name and path.
 */
public class FileDownloadObject implements DownloadTask, Serializable {

    private static final long serialVersionUID = 4281931502212632651L;

    public String downloadUrl;
    public String fileName;
    /** Full path of the finished file. */
    public String downloadPath;
    public String fileId;

    /** Bytes on disk so far. */
    public long downloadedBytes;
    /** Size of the whole file, 0 while unknown. */
    public long fileSize;
    /** Bytes a second. */
    public long speed;
    public int status;
    public String errorCode;
    public String errorInfo;
    /** Code of the delivery that reported the result. */
    public String deliverCode;
    public int needDel;

    public long downloadStartTime;
    public long lastStartTime;
    public long downloadTime;
    public long connectionTime;
    public int redirectCount;
    public List<FollowUpBean> redirectList;
    public List<FollowUpBean> followUpList = new ArrayList<>();
    public ScheduleBeanEx scheduleBean = new ScheduleBeanEx();
    public HashMap<String, String> extras = new HashMap<>();

    public DownloadConfig config = new DownloadConfig();

    public FileDownloadObject() {
    }

    public FileDownloadObject(String downloadUrl, String fileName, String downloadPath) {
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;
        this.downloadPath = downloadPath;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public DownloadConfig getDownloadConfig() {
        if (config == null) {
            config = new DownloadConfig();
        }
        return config;
    }

    public DownloadConfig getConfig() {
        return getDownloadConfig();
    }

    public DownloadConfig getRequestConfig() {
        return getDownloadConfig();
    }

    /** The file id, or the url where none is given. */
    @Override
    public String getId() {
        return TextUtils.isEmpty(fileId) ? downloadUrl : fileId;
    }

    public String getFileId() {
        return fileId;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String getDownloadPath() {
        return downloadPath;
    }

    /** The file is written beside its final path, as name.cdf, and renamed once it is complete. */
    @Override
    public String getDownloadingPath() {
        return downloadPath + ".cdf";
    }

    @Override
    public String getSaveDir() {
        return downloadPath == null ? null : new File(downloadPath).getParent();
    }

    @Override
    public long getCompleteSize() {
        return downloadedBytes;
    }

    @Override
    public void setCompleteSize(long completeSize) {
        this.downloadedBytes = completeSize;
    }

    @Override
    public long getFileSzie() {
        return fileSize;
    }

    public long getTotalSize() {
        return fileSize;
    }

    @Override
    public void setFileSize(long size) {
        this.fileSize = size;
    }

    /** The server's length of the whole file: the size the downloader sets from the response. */
    public long getContentLength() {
        return fileSize;
    }

    /** Percent done, 0 to 100; 0 while the size is unknown. */
    public int getDownloadPercent() {
        if (fileSize <= 0) {
            return 0;
        }
        return (int) Math.min(100, downloadedBytes * 100 / fileSize);
    }

    public int getProgress() {
        return getDownloadPercent();
    }

    public long getSpeed() {
        return speed;
    }

    @Override
    public void setSpeed(long speed) {
        this.speed = speed;
    }

    /** Average bytes a second over the time spent downloading. */
    public long getAvgSpeed() {
        return downloadTime <= 0 ? 0 : downloadedBytes * 1000 / downloadTime;
    }

    public long getAverageSpeed() {
        return getAvgSpeed();
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getErrorMessage() {
        return errorInfo;
    }

    @Override
    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    @Override
    public int getNeeddel() {
        return needDel;
    }

    @Override
    public ScheduleBeanEx getScheduleBean() {
        return scheduleBean;
    }

    /** A stopped task goes back to waiting when the service restarts. */
    @Override
    public boolean recoverToDoStatus() {
        return true;
    }

    public long getDownloadStartTime() {
        return downloadStartTime;
    }

    public void setDownloadStartTime(long downloadStartTime) {
        this.downloadStartTime = downloadStartTime;
    }

    public void setLastStartTime(long lastStartTime) {
        this.lastStartTime = lastStartTime;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public void setConnectionTime(long connectionTime) {
        this.connectionTime = connectionTime;
    }

    public List<FollowUpBean> getRedirectList() {
        return redirectList;
    }

    public void setRedirectList(List<FollowUpBean> redirectList) {
        this.redirectList = redirectList;
    }

    public void setRedirectCount(int redirectCount) {
        this.redirectCount = redirectCount;
    }

    public int getRedirectNum() {
        return redirectCount;
    }

    /** Time spent following redirects: from the first redirect to the last, in ms. */
    public long getRedirectTime() {
        if (redirectList == null || redirectList.size() < 2) {
            return 0;
        }
        return redirectList.get(redirectList.size() - 1).timestamp - redirectList.get(0).timestamp;
    }

    public List<FollowUpBean> getFollowUpList() {
        return followUpList;
    }

    public void putExtra(String key, String value) {
        extras.put(key, value);
    }

    public String getGroupTaskId() {
        return getDownloadConfig().groupName;
    }

    public int getBizType() {
        return getDownloadConfig().bizType;
    }

    public int getBusinessType() {
        return getDownloadConfig().bizType;
    }

    public int getPriority() {
        return getDownloadConfig().priority;
    }

    public int getDownWay() {
        return getDownloadConfig().downWay;
    }

    public void setDownloadMode(int downloadMode) {
        getDownloadConfig().downloadMode = downloadMode;
    }

    public void setRecomType(int recomType) {
        getDownloadConfig().recomType = recomType;
    }

    public int getRecordType() {
        return getDownloadConfig().recomType;
    }

    public String getUserAgent() {
        return getDownloadConfig().userAgent;
    }

    public void setUseDirectUrl(boolean useDirectUrl) {
        getDownloadConfig().useDirectUrl = useDirectUrl;
    }

    public boolean isAllowInMobile() {
        return getDownloadConfig().allowMobile;
    }

    public boolean isForceDownload() {
        return getDownloadConfig().forceDownload;
    }

    public boolean isMobileNet() {
        return getDownloadConfig().mobileNet;
    }

    public boolean isHd() {
        return getDownloadConfig().hd;
    }

    public boolean isPatch() {
        return getDownloadConfig().patch;
    }

    public boolean needFileSize() {
        return getDownloadConfig().needFileSize;
    }

    public boolean needVerifySize() {
        return getDownloadConfig().needVerify;
    }

    public boolean needsCleanStart() {
        return !getDownloadConfig().resumable;
    }

    public boolean shouldDeleteOnFailure() {
        return getDownloadConfig().deleteOnFail;
    }

    /** The retries a failing download may take; negative for the downloader's own count. */
    public int getMaxRetryTimes() {
        return getDownloadConfig().maxRetryTimes;
    }

    public boolean isExclusive() {
        return getDownloadConfig().exclusive;
    }

    public boolean isSerial() {
        return getDownloadConfig().serial;
    }

    public boolean shouldDeleteExisting() {
        return !getDownloadConfig().keepExisting;
    }

    /**
     * The settings of one download.
     */
    public static class DownloadConfig implements Serializable {
        private static final long serialVersionUID = 5734218396014235817L;

        /** Kind of file, e.g. 15 for an apk. */
        public int type;
        /** Business that asked for the download. */
        public int bizType;
        public String groupName = "defaultGroup";
        public int priority;
        public int downWay = 8;
        public int downloadMode;
        public int recomType;
        public boolean taskFlag;
        public String userAgent;
        public boolean allowMobile;
        public boolean allowedInMobile;
        public boolean forceDownload;
        public boolean mobileNet;
        public boolean hd;
        public boolean patch;
        public boolean resumable;
        public boolean visible;
        public boolean needFileSize;
        public boolean needVerify;
        public boolean deleteOnFail;
        public boolean keepExisting;
        public boolean useDirectUrl;
        public boolean autoInstall;
        /** Read timeout, in seconds. */
        public long timeout;
        public int maxRetryTimes = -1;
        /** Runs on the exclusive or the serial downloader's thread group. */
        public boolean exclusive;
        public boolean serial;

        public void setAutoInstall(boolean autoInstall) {
            this.autoInstall = autoInstall;
        }

        public void setKeepExisting(boolean keepExisting) {
            this.keepExisting = keepExisting;
        }
    }

    public static class Builder {
        private final FileDownloadObject object = new FileDownloadObject();

        public Builder url(String url) {
            object.downloadUrl = url;
            return this;
        }

        public Builder filePath(String filePath) {
            object.downloadPath = filePath;
            object.fileName = new File(filePath).getName();
            return this;
        }

        public Builder bizType(int bizType) {
            object.config.bizType = bizType;
            return this;
        }

        public Builder groupName(String groupName) {
            object.config.groupName = groupName;
            return this;
        }

        public Builder allowMobile(boolean allowMobile) {
            object.config.allowMobile = allowMobile;
            return this;
        }

        public Builder forceDownload(boolean forceDownload) {
            object.config.forceDownload = forceDownload;
            return this;
        }

        public FileDownloadObject build() {
            return object;
        }
    }
}
