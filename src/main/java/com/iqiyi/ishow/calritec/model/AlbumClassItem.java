/*
 * Groups album images under a title and a class type so the group can be passed through a Parcel.
 * writeToParcel writes the title, classType and the image list in that order, and the Parcel
 * constructor reads them back in the same order, so the two must change together. Images are added
 * with addImage or read through getImages.
 */
package com.iqiyi.ishow.calritec.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AlbumClassItem implements Parcelable {

    public int classType;

    public ArrayList<AlbumImageItem> images = new ArrayList<>();
    public String title;

    public AlbumClassItem(String title) {
        this.title = title;
    }

    /**
     * A null list is replaced with an empty one, so callers of this getter never get null.
     */
    public ArrayList<AlbumImageItem> getImages() {
        if (images == null) {
            images = new ArrayList<>();
        }
        return images;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.classType);
        dest.writeTypedList(images);
    }


    public AlbumClassItem(Parcel in) {
        this.title = in.readString();
        this.classType = in.readInt();
        this.images = in.createTypedArrayList(AlbumImageItem.CREATOR);
    }

    /**
     * Adds to the field directly, without the null guard that getImages applies.
     */
    public void addImage(AlbumImageItem image) {
        images.add(image);
    }

    public static final Creator<AlbumClassItem> CREATOR = new Creator<AlbumClassItem>() {
        @Override
        public AlbumClassItem createFromParcel(Parcel in) {
            return new AlbumClassItem(in);
        }

        @Override
        public AlbumClassItem[] newArray(int size) {
            return new AlbumClassItem[size];
        }
    };
}
