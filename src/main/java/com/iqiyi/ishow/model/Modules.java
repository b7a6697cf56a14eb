/*
 * Holds one module's metadata: key, update time, version and file count come from JSON through
 * Gson, and local path, state and directory are set on the device. The local fields are transient,
 * so Gson neither reads nor writes them, but writeToParcel still includes them, so they survive
 * passing through a Parcel. The Parcel constructor reads the seven fields in the order
 * writeToParcel writes them.
 */
package com.iqiyi.ishow.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.IQXParcelableEntity;

public class Modules implements IQXParcelableEntity {

    public String moduleKey;
    /**
     * The JSON key is update_time, while the field keeps its Java name.
     */
    @SerializedName("update_time")
    public long updateTime;
    public String moduleVersion;
    @SerializedName("files_count")
    public String filesCount;
    /**
     * Transient, so these three stay null after Gson parsing until set locally.
     */
    public transient String localPath;
    public transient String localState;
    public transient String localDir;

    /**
     * The reading order must match writeToParcel exactly, or every following field is read from
     * the wrong position.
     */
    public Modules(Parcel in) {
        moduleKey = in.readString();
        updateTime = in.readLong();
        moduleVersion = in.readString();
        filesCount = in.readString();
        localPath = in.readString();
        localState = in.readString();
        localDir = in.readString();
    }

    public static final Parcelable.Creator<Modules> CREATOR = new Parcelable.Creator<Modules>() {
        @Override
        public Modules createFromParcel(Parcel in) {
            return new Modules(in);
        }

        @Override
        public Modules[] newArray(int size) {
            return new Modules[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(moduleKey);
        dest.writeLong(updateTime);
        dest.writeString(moduleVersion);
        dest.writeString(filesCount);
        dest.writeString(localPath);
        dest.writeString(localState);
        dest.writeString(localDir);
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getModuleKey() {
        return moduleKey;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getFilesCount() {
        return filesCount;
    }

    public String getModuleVersion() {
        return moduleVersion;
    }

    public String getLocalDir() {
        return localDir;
    }

    public void setLocalDir(String localDir) {
        this.localDir = localDir;
    }
}
