package org.velreren.video.module.adappdownload.exbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app that an ad downloads: what it is, where from, and how far its download has come.
 */
public class AdAppDownloadBean implements Parcelable {

    public static final Parcelable.Creator<AdAppDownloadBean> CREATOR = new Parcelable.Creator<AdAppDownloadBean>() {
        @Override
        public AdAppDownloadBean createFromParcel(Parcel in) {
            return new AdAppDownloadBean(in);
        }

        @Override
        public AdAppDownloadBean[] newArray(int size) {
            return new AdAppDownloadBean[size];
        }
    };

    public AdAppDownloadBean() {
    }

    /** Percent done, 0 to 100; 0 while the size is unknown. */
    public int getProgress() {
        return totalSize <= 0 ? 0 : (int) Math.min(100, completeSize * 100 / totalSize);
    }
    private String id;
    private String downloadUrl;
    private String packageName;
    private String appName;
    private String appType;
    private String iconUrl;
    private String errorCode;
    private String pauseReason;
    private int status;
    private long totalSize;
    private long completeSize;
    private long speed;

    public void setId(String id) {
        this.id = id;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getPauseReason() {
        return pauseReason;
    }

    public void setPauseReason(String pauseReason) {
        this.pauseReason = pauseReason;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getCompleteSize() {
        return completeSize;
    }

    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public AdAppDownloadBean(Parcel in) {
        id = in.readString();
        downloadUrl = in.readString();
        packageName = in.readString();
        appName = in.readString();
        appType = in.readString();
        iconUrl = in.readString();
        errorCode = in.readString();
        pauseReason = in.readString();
        status = in.readInt();
        totalSize = in.readLong();
        completeSize = in.readLong();
        speed = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(downloadUrl);
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeString(appType);
        dest.writeString(iconUrl);
        dest.writeString(errorCode);
        dest.writeString(pauseReason);
        dest.writeInt(status);
        dest.writeLong(totalSize);
        dest.writeLong(completeSize);
        dest.writeLong(speed);
    }
}
