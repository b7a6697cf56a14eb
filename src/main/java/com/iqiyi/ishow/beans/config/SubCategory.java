/*
 * Carries one subcategory's five string fields and moves them through an Android Parcel, where it
 * travels nested inside Category's sub_menu_type list. writeToParcel and the Parcel constructor
 * handle the fields in the same order, so a reorder on one side must be mirrored on the other.
 */
package com.iqiyi.ishow.beans.config;

import android.os.Parcel;
import android.os.Parcelable;

public class SubCategory implements Parcelable {
    public String page_id;
    public String key;
    public String live_cate;
    public String live_cate_name;
    public String live_cate_tag;

    /**
     * This is the only constructor, so instances are built from a Parcel, normally via CREATOR.
     */
    public SubCategory(Parcel in) {
        this.page_id = in.readString();
        this.key = in.readString();
        this.live_cate = in.readString();
        this.live_cate_name = in.readString();
        this.live_cate_tag = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.page_id);
        dest.writeString(this.key);
        dest.writeString(this.live_cate);
        dest.writeString(this.live_cate_name);
        dest.writeString(this.live_cate_tag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SubCategory> CREATOR = new Parcelable.Creator<SubCategory>() {
        @Override
        public SubCategory createFromParcel(Parcel source) {
            return new SubCategory(source);
        }

        @Override
        public SubCategory[] newArray(int size) {
            return new SubCategory[size];
        }
    };
}
