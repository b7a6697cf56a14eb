package com.iqiyi.ishow.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A virtual product's file: its id, the time it was last changed, where to download it and the
 * name it is stored under.
 */
public class Product implements Parcelable {

    private String virtualId;
    private long updateTime;
    private String virtualUrl;
    private String fileName;

    public Product() {
    }

    protected Product(Parcel in) {
        virtualId = in.readString();
        updateTime = in.readLong();
        virtualUrl = in.readString();
        fileName = in.readString();
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    public String getVirtualId() {
        return virtualId;
    }

    public void setVirtualId(String virtualId) {
        this.virtualId = virtualId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getVirtualUrl() {
        return virtualUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(virtualId);
        dest.writeLong(updateTime);
        dest.writeString(virtualUrl);
        dest.writeString(fileName);
    }
}
