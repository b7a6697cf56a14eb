package com.iqiyi.video.download.filedownload.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * One message between the file download client and QiyiDownloadCoreService: its type (1001 add a
 * task, 1013 pause all, 1014 resume all), the task, and extra data. The extra data (the caller's
 * observer) only travels inside one process and is not parcelled.
 */
public class FileDownloadExBean implements Parcelable {
    public int type;
    public FileDownloadObject downloadObject;
    public transient Object extraData;

    public FileDownloadExBean() {
    }

    public FileDownloadExBean(int type) {
        this.type = type;
    }

    public FileDownloadExBean(Parcel in) {
        type = in.readInt();
        downloadObject = (FileDownloadObject) in.readSerializable();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public FileDownloadObject getDownloadObject() {
        return downloadObject;
    }

    public void setDownloadObject(FileDownloadObject downloadObject) {
        this.downloadObject = downloadObject;
    }

    public Object getExtraData() {
        return extraData;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(type);
        out.writeSerializable(downloadObject);
    }

    public static final Creator<FileDownloadExBean> CREATOR = new Creator<FileDownloadExBean>() {
        @Override
        public FileDownloadExBean createFromParcel(Parcel in) {
            return new FileDownloadExBean(in);
        }

        @Override
        public FileDownloadExBean[] newArray(int size) {
            return new FileDownloadExBean[size];
        }
    };
}
