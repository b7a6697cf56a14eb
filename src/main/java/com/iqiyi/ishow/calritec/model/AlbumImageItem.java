/*
 * Describes one album image: its path inherited from ImageItem, plus file name, extension, size,
 * pixel size, description and date added. The full constructor derives the extension from the
 * name. The Parcel constructor reads fields in exactly the order writeToParcel writes them.
 * dateAdded, selected and thumbnail are not written, so after unparceling they hold 0, false and
 * null.
 */
package com.iqiyi.ishow.calritec.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.iqiyi.ishow.beans.imagePreview.ImageItem;

public class AlbumImageItem extends ImageItem implements Parcelable {
    public String fileName;    // 文件名，含扩展名
    public String fileExtension;   // 扩展名
    public long fileSize;      // 文件大小
    public int width, height;  // 图片宽高
    public String description; // 描述
    public long dateAdded;     // 添加时间

    public boolean selected;
    public String thumbnail;

    /**
     * Assigns the inherited path directly after the implicit no-argument superclass constructor,
     * leaving every other field at its default.
     */
    public AlbumImageItem(String path) {
        this.path = path;
    }

    public AlbumImageItem(String path, String name, long fileSize, int width, int height, String description, long dateAdded) {
        super(path);
        this.fileName = name;
        // The extension keeps its dot and is taken from the last one: "photo.jpg" gives ".jpg" and
        // "a.b.png" gives ".png". A null or empty name, or one without a dot, gets the literal
        // text "null".
        if (!TextUtils.isEmpty(name) && name.indexOf(".") != -1) {
            int index = name.lastIndexOf(".");
            fileExtension = name.substring(index, name.length());
        } else {
            fileExtension = "null";
        }
        this.fileSize = fileSize;
        this.width = width;
        this.height = height;
        this.description = description;
        this.dateAdded = dateAdded;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeString(this.fileName);
        dest.writeString(this.fileExtension);
        dest.writeLong(this.fileSize);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.description);
    }


    /**
     * Reads the seven written fields in writeToParcel's order.
     */
    public AlbumImageItem(Parcel in) {
        this.path = in.readString();
        this.fileName = in.readString();
        this.fileExtension = in.readString();
        this.fileSize = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
        this.description = in.readString();
    }


    public static final Creator<AlbumImageItem> CREATOR = new Creator<AlbumImageItem>() {
        @Override
        public AlbumImageItem createFromParcel(Parcel in) {
            return new AlbumImageItem(in);
        }

        @Override
        public AlbumImageItem[] newArray(int size) {
            return new AlbumImageItem[size];
        }
    };



}
