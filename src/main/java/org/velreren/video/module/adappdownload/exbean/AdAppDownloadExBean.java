package org.velreren.video.module.adappdownload.exbean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Which ad app download a call is about: its url and package, and extras.
 */
public class AdAppDownloadExBean implements Parcelable {

    public static final Parcelable.Creator<AdAppDownloadExBean> CREATOR = new Parcelable.Creator<AdAppDownloadExBean>() {
        @Override
        public AdAppDownloadExBean createFromParcel(Parcel in) {
            return new AdAppDownloadExBean(in);
        }

        @Override
        public AdAppDownloadExBean[] newArray(int size) {
            return new AdAppDownloadExBean[size];
        }
    };

    private String downloadUrl;
    private String packageName;
    private Bundle bundle = new Bundle();

    public AdAppDownloadExBean() {
    }

    public AdAppDownloadExBean(Parcel in) {
        downloadUrl = in.readString();
        packageName = in.readString();
        bundle = in.readBundle(getClass().getClassLoader());
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Bundle getBundle() {
        return bundle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(downloadUrl);
        dest.writeString(packageName);
        dest.writeBundle(bundle);
    }
}
