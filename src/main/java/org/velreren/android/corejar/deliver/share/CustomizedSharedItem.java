/*
 * Holds a share entry's name with a light and a dark icon bitmap and text color, and moves them
 * across a Parcel. Bitmaps are written as PNG byte arrays, with an empty array standing for a null
 * bitmap, and are decoded again on read. writeToParcel and the Parcel constructor must keep the
 * same five-field order or the fields shift into each other.
 */
package org.velreren.android.corejar.deliver.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;

/**
 * ClassName: CustomizedSharedItem. <br>
 * Function: 封装分享类型资源. <br>
 */
public class CustomizedSharedItem implements Parcelable {

    public static final Creator<CustomizedSharedItem> CREATOR = new Creator<CustomizedSharedItem>() {
        @Override
        public CustomizedSharedItem createFromParcel(Parcel source) {
            return new CustomizedSharedItem(source);
        }

        @Override
        public CustomizedSharedItem[] newArray(int size) {
            return new CustomizedSharedItem[size];
        }
    };
    private Bitmap mBitmap;
    private Bitmap darkBitmap;
    private byte[] bytesFromBitmap;
    //文字的颜色
    private int mTextColor;
    private int darkTextColor;
    private String mName;

    public CustomizedSharedItem(String name, Bitmap bitmap) {
        // Without a color argument the text color is 0.
        this(name, bitmap, 0);
    }

    public CustomizedSharedItem(String name, Bitmap bitmap, int textcolor) {
        // Given one bitmap and one color, the dark variant reuses them, so both modes look the
        // same.
        this(name, bitmap, textcolor, bitmap, textcolor);
    }

    public CustomizedSharedItem(String name, Bitmap lightBitmap, int lightTextColor, Bitmap darkBitmap,
                                int darkTextcolor) {
        this.mName = name;
        this.mBitmap = lightBitmap;
        this.mTextColor = lightTextColor;
        this.darkBitmap = darkBitmap;
        this.darkTextColor = darkTextcolor;
    }

    public CustomizedSharedItem(Parcel source) {

        // Read order must match writeToParcel exactly: name, light bitmap, light color, dark
        // bitmap, dark color.
        mName = source.readString();
        mBitmap = getBitmapFromArrayBytes(source.createByteArray());
        mTextColor = source.readInt();
        darkBitmap = getBitmapFromArrayBytes(source.createByteArray());
        darkTextColor = source.readInt();
    }

    private Bitmap getBitmapFromArrayBytes(byte[] darkBitmapBytes) {
        // A length of 0 is the marker getBytesFromBitmap writes for a null bitmap, so it turns
        // back into null instead of being decoded.
        if (darkBitmapBytes.length == 0) {
            return null;
        }
        // BitmapFactory returns null if the bytes cannot be decoded, so a bad array also yields a
        // null bitmap.
        Bitmap bitmap = BitmapFactory.decodeByteArray(darkBitmapBytes, 0, darkBitmapBytes.length);
        return bitmap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        // Each bitmap is written as a full PNG copy, so a large image makes the parcel large.
        dest.writeByteArray(getBytesFromBitmap(mBitmap));
        dest.writeInt(mTextColor);
        dest.writeByteArray(getBytesFromBitmap(darkBitmap));
        dest.writeInt(darkTextColor);

    }

    private byte[] getBytesFromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return new byte[0];
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 0 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
        byte[] bytes = baos.toByteArray();
        return bytes;

    }

    public Bitmap getBitmap() {
        return this.mBitmap;
    }

    public Bitmap getDarkBitmap() {

        return darkBitmap;
    }

    public int getDarkTextColor() {

        return darkTextColor;
    }

    public String getName() {
        return mName;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }


    public void setDarkBitmap(Bitmap darkBitmap) {
        this.darkBitmap = darkBitmap;
    }


    public void setDarkTextColor(int darkTextColor) {
        this.darkTextColor = darkTextColor;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public void setTextColor(int mTextColor) {
        this.mTextColor = mTextColor;
    }

}
