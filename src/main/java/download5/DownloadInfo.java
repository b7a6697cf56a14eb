/*
 * Holds the state of one download as public fields with accessors: identity, URLs, sizes, timing,
 * retry and pause counters, install and update flags, and a string-keyed extras map. Several int
 * flags are read through boolean helpers that treat only the value 1 as set, while autoInstall and
 * networkType are strings compared with "1". Derived values are computed on demand: the progress
 * percent from completeSize and totalSize, and the file path from the save directory plus the id,
 * which is cached in filePath on first use. Equality and hashing use only the id, so instances
 * sharing an id collapse in hash-based collections.
 */
package download5;

import android.text.TextUtils;

import app.constants.AppConstants2;
import app.download2.StoragePaths;
import app.log5.FwLogger;
import downloader.DownloadConnection;
import pager.markers.Marker;

import java.io.File;
import java.util.HashMap;

/**
 * Single Download entity
 *
 */

public class DownloadInfo implements DownloadItem, Marker {

    /**
     * Fixes the serialized form's version, since DownloadItem makes this class Serializable.
     */
    private static final long serialVersionUID = 1l;

    /**
     * Tag passed to logTagged by setUpdateAvailable and logDetails.
     */
    public static final String TAG = DownloadInfo.class.getSimpleName();

    public String hashKey;

    public long speed;

    public String id;
    public String channelId;
    public String name;
    public String iconUrl;
    public String downloadUrl;
    public String packageName;
    public String description = "";
    public int downloadType = 2;
    public long createTime;
    public long totalSize;
    public long completeSize;
    public long downloadTime;
    public long elapsedTime;
    public long startTime;
    public String remark = "";
    public String summary = "";
    public String filePath;
    public String rootDir;
    /**
     * Boxed, so it can be null; isUpdating reads null as false.
     */
    public Boolean updating = false;
    public String versionName;
    public String checksum;
    public String targetVersion;
    public int sdkFlag = 0x0;
    public String patchUrl;
    public String sourceType = "2";
    public long startOffset = 0L;
    public int versionCode = 0;
    public String signature = null;
    public String md5 = "";
    /**
     * Compared with "1" by isWifiOnly; the default "0" reads as not Wi-Fi only.
     */
    public String networkType = "0";
    public String md5Check;
    public int forceUpdate = 0;
    /**
     * Kept as a string; isAutoInstall is true only for exactly "1".
     */
    public String autoInstall = "0";

    public int progressValue = 0;

    /**
     * Separate from updateAvailable: setAutoUpdateMode changes only this field, while
     * setUpdateByType and setUpdateAvailable change only updateAvailable.
     */
    public int autoUpdateMode = AppConstants2.modeDefault;
    public int installStatus = 0;

    public int hasPatch = 0;

    public int silent = 0;
    public int installType = 0;
    public int retries = 0;
    /**
     * Not consulted by isWifiOnly, which reads networkType instead.
     */
    public int wifiOnly = 0;
    /**
     * Read by isUpdate and setUpdate; getUpdateFlag does not look at it.
     */
    public boolean updateFlag = false;
    public String configJson = "";
    public String extraInfo = "";
    public String sign;
    /**
     * Starts at 3; read and written through the DownloadStatusHolder methods.
     */
    public int status = 3;
    public DownloadConnection connection;
    /**
     * Stays null until putExtra creates it or setExtras supplies a map.
     */
    public HashMap<String, String> extras;
    public String patchFile;
    /**
     * Bumped by incrementRetryCount; no method here compares it with retries or maxRetry.
     */
    public int retryCount = 0;
    /**
     * Stays -1 until setErrorCode runs; getErrorCodeText maps this default to the empty string.
     */
    public int errorCode = -1;
    public int pauseCount = 0;
    public int updateCount = 0;
    public int failCount = 0;
    public String displayName = "unknown";
    public String extraTag ;
    public String logPath;
    public String note = null;
    public String switchFlag = "1";

    public int installMode = 1;
    public int priority = 0;
    public int pauseReason;
    public int pauseTimes = 0;
    /**
     * Defaults to 2 and is only stored and returned here.
     */
    public int maxRetry = 2;
    /**
     * Set by setUpdateByType and setUpdateAvailable, and turned back into a mode by getUpdateFlag.
     */
    public boolean updateAvailable;

    public int installFlag = 0;

    public int installState = 0;

    public void setHashKey(String hashKey) {
        this.hashKey = hashKey;
    }

    public boolean isUpdate() {
        return updateFlag;
    }

    public void setUpdate(boolean updateFlag) {
        this.updateFlag = updateFlag;
    }

    public String getAutoInstall() {
        return autoInstall;
    }

    public void setAutoInstall(String autoInstall) {
        this.autoInstall = autoInstall;
    }

    public boolean isAutoInstall(){
        // TextUtils.equals returns false for a null autoInstall, so null behaves like "0".
        return  TextUtils.equals(autoInstall,"1");
    }

    public void setConfigJson(String configJson) {
        this.configJson = configJson;
    }

    public String getConfigJson() {
        return configJson;
    }

    /**
     * 按自动更新模式设置是否更新
     */
    public void setUpdateByType(int mode) {
        // Only modeOne turns updates on; every other mode, modeDefault included, clears the flag,
        // so getUpdateFlag later reports modeDefault.
        if(mode==AppConstants2.modeOne) {
            this.updateAvailable=true;
        }else
            this.updateAvailable=false;
    }

    public void setInstallMode(int installMode) {
        this.installMode = installMode;
    }

    public int getInstallMode() {
        return installMode;
    }

    public String getExtraTag() {
        return extraTag;
    }

    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getTargetVersion() {
        return targetVersion;
    }

    public void setTargetVersion(String targetVersion) {
        this.targetVersion = targetVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getInstallType() {
        return installType;
    }

    public boolean isInstallTypeSet() {
        // Any value other than 1, including the default 0, reads as unset; the same rule holds for
        // the sdkFlag, forceUpdate, silent, hasPatch and installStatus helpers.
        return installType == 1 ;
    }

    public void setInstallType(int installType) {
        this.installType = installType;
    }

    public int getSdkFlag() {
        return sdkFlag;
    }

    public boolean isSdkFlagSet() {
        return sdkFlag == 1 ;
    }

    public void setSdkFlag(int sdkFlag) {
        this.sdkFlag = sdkFlag;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public boolean isForceUpdate() {
        return forceUpdate == 1;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public int getSilent() {
        return silent;
    }

    public boolean isSilent() {
        return silent == 1;
    }

    public void setSilent(int silent) {
        this.silent = silent;
    }

    public void setInstallState(int installState) {
        this.installState = installState;
    }

    public int getInstallState() {
        return installState;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public int getHasPatch() {
        return hasPatch;
    }

    public boolean isHasPatch() {
        return hasPatch == 1;
    }

    public void setHasPatch(int hasPatch) {
        this.hasPatch = hasPatch;
    }

    public String getPatchFile() {
        return patchFile;
    }

    public void setPatchFile(String patchFile) {
        this.patchFile = patchFile;
    }

    /**
     * Stores the caller's map itself, so later changes the caller makes to it show up here.
     */
    public void setExtras(HashMap<String, String> extras) {
        this.extras = extras;
    }

    public String getMd5Check() {
        return md5Check;
    }

    public void setMd5Check(String md5Check) {
        this.md5Check = md5Check;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * Returns the stored map itself rather than a copy, or null before putExtra or setExtras has
     * run.
     */
    public HashMap<String, String> getExtras() {
        return extras;
    }

    public void putExtra(String extraKey,String extraValue) {
        // A null or empty key or value is dropped silently, so putExtra never adds an empty entry.
        if(TextUtils.isEmpty(extraKey)==true||
                TextUtils.isEmpty(extraValue)==true) {
            return ;
        }
        if(this.extras==null) {
            this.extras=new HashMap<String,String>();
        }
        // A repeated key replaces the earlier value.
        this.extras.put(extraKey, extraValue);
    }
    public int retryCount() {
        return this.retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public int getWifiOnly() {
        return wifiOnly;
    }

    public void setWifiOnly(int wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getPatchUrl() {
        return patchUrl;
    }

    public void setPatchUrl(String patchUrl) {
        this.patchUrl = patchUrl;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public DownloadConnection getConnection() {
        return connection;
    }

    public void setConnection(DownloadConnection connection) {
        this.connection = connection;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public int getAutoUpdateMode() {
        return autoUpdateMode;
    }

    public void setAutoUpdateMode(int autoUpdateMode) {
        // Logs the name before storing; the mode is neither checked nor mapped.
        FwLogger.logDebug("setDownloadAutoUpdateNoUpdateDB name = " +getName());
        this.autoUpdateMode=autoUpdateMode;
    }


    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;

        // Subclass instances pass this check too, so they compare by id like any other instance.
        if (!(other instanceof DownloadInfo)) return false;

        DownloadInfo that = (DownloadInfo) other;

        // Only the ids are compared; status, sizes and every other field play no part.
        return getId().equals(that.getId());
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, and equal ids give equal hashes, matching equals.
        return id == null ? 0 : id.hashCode();
    }


    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getUpdateFlag() {
        // Derived from updateAvailable, not from the updateFlag field: true gives modeOne and
        // false gives modeDefault.
        if(updateAvailable==true) {
            return AppConstants2.modeOne;
        }
        return AppConstants2.modeDefault;
    }

    public void setUpdateAvailable(boolean updateFlag) {
        // Logs the new value first; unlike setUpdateByType it takes the flag directly instead of a
        // mode.
        FwLogger.logTagged(TAG,"setUpdate: update: "+updateFlag);
        this.updateAvailable=updateFlag;
    }
    public boolean isUpdateAvailable() {
        return updateAvailable;
    }
    public boolean isWifiOnly() {
        // A null networkType reads as false.
        return  TextUtils.equals(this.networkType,"1") ;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setMaxRetry(int maxRetry){
        this.maxRetry = maxRetry;
    }
    public int getMaxRetry(){
        return this.maxRetry;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public int getProgressValue() {
        return progressValue;
    }

    public void setProgressValue(int progressValue) {
        this.progressValue = progressValue;
    }

    public int getProgressPercent() {
        float percent = 0;
        // With totalSize at 0 or below, the result stays 0 and no division happens.
        if (this.totalSize>0) {
            // Example: 50 of 200 bytes gives 25.0 and returns 25; 199 of 200 gives 99.5, truncated
            // to 99 by the int cast.
            percent = (getCompleteSize() / (float) this.totalSize) * 100;
        }
        return (int)percent;
    }

    public void incrementRetryCount() {
        // No bound is applied here; maxRetry is not consulted.
        retryCount += 1;
    }
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }


    public void initFilePath() {
        // A path that is already set wins, so this never overwrites one given through setFilePath.
        if (!TextUtils.isEmpty(filePath)) {
            return;
        }
        // Example: a save dir of /data/dl and id 42 give /data/dl/42.apk.
        filePath = getSaveDir() + File.separator + id + ".apk";
    }

    public String getFilePath() {
        // Same rule as initFilePath; the computed path is cached in filePath, so later changes to
        // rootDir or id do not alter it.
        if (!TextUtils.isEmpty(filePath)) {
            return filePath;
        }
        filePath = getSaveDir() + File.separator + id + ".apk";
        return filePath;
    }

    public String getRootDir() {
        return rootDir;
    }

    public void setRootDir(String rootDir) {
        this.rootDir = rootDir;
    }

    @Override
    public String getId() {
        return id;
    }


    public void setId(String id) {
        this.id = id;
    }

    public String getIconUrl() {
        return iconUrl;
    }


    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCompleteSize() {
        return completeSize;
    }

    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isDownloadComplete() {
        // Both sizes must be positive and equal: 0 of 0 counts as incomplete, and so does a
        // completeSize above totalSize.
        return this.totalSize > 0 && this.completeSize > 0 && this.totalSize == this.completeSize;
    }


    public int getInstallStatus() {
        return installStatus;
    }

    public boolean isInstalled() {
        return installStatus == 1;
    }

    public void setInstallStatus(int installStatus) {
        this.installStatus = installStatus;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFailCount(int install){
        this.failCount = install;
    }
    public int getFailCount(){
        return this.failCount;
    }

    public void setPauseCount(int pauseCount) {
        this.pauseCount = pauseCount;
    }

    public int getPauseCount() {
        return pauseCount;
    }

    public void setUpdateCount(int updateCount) {
        this.updateCount = updateCount;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPauseReason() {
        return pauseReason;
    }

    public void setPauseReason(int pauseReason) {
        this.pauseReason = pauseReason;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getSaveDir() {
        // A non-empty rootDir takes precedence and is returned without checking that it exists.
        if (!TextUtils.isEmpty(rootDir)) {
            return rootDir;
        }
        File dir = StoragePaths.getGameCenterDir();
        // Creates the directory when it is missing; mkdir creates only the last path element.
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 错误码 0 对应 "2"，1 对应 "1"，其余为空串
     */
    public String getErrorCodeText() {
        if (errorCode == 0) {
            return "2";
        }
        // For example, the default errorCode of -1 reaches the final return.
        if (1 == errorCode) {
            return "1";
        }
        return "";
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public String getLogPath() {
        return logPath;
    }

    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * 打印下载数据信息
     */
    public void logDetails() {
        // Builds one tagged log line; the value printed after the versionCode label is
        // targetVersion.
        FwLogger.logTagged(TAG, "id:" + id +",name:" + name + ",imageUrl:" + iconUrl + ",downloadUrl:"
                        + downloadUrl  + ",createTime:" + createTime + ",totalSize:" + totalSize + ",completeSize" + completeSize +",downloadTime:"
                        + downloadTime +",status:" + status +",rootDir:"  + rootDir + ",speed:" + speed + ",packname:" + packageName
                        +",versionName:" + versionName + ",versionCode:" + targetVersion
        );
    }

    /**
     * The members that the download cloud (DownloadTable's columns, DownloadManager, EvriNix,
     * GameDownloadDeliver) reads and sets under these names.
     */
    public String appName;
    public String extraInfo2;
    public int installStartFlag;

    public String getHashKey() {
        return hashKey;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getExtraInfo2() {
        return extraInfo2;
    }

    public void setExtraInfo2(String extraInfo2) {
        this.extraInfo2 = extraInfo2;
    }

    public int getPauseTimes() {
        return pauseTimes;
    }

    public void setPauseTimes(int pauseTimes) {
        this.pauseTimes = pauseTimes;
    }

    public int getInstallFlag() {
        return installFlag;
    }

    public void setInstallFlag(int installFlag) {
        this.installFlag = installFlag;
    }

    /** 1 once the installation of the downloaded file has started. */
    public void setInstallStartFlag(int installStartFlag) {
        this.installStartFlag = installStartFlag;
    }

    public boolean isUpdating() {
        // Boolean.TRUE.equals avoids unboxing, so a null updating returns false instead of
        // throwing.
        return Boolean.TRUE.equals(updating);
    }

    public int getRetryCount() {
        // Returns the same field as retryCount().
        return retryCount;
    }
}
