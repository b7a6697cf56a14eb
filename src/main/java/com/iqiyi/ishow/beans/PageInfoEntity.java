/*
 * Holds int paging values that can travel in a Parcel. writeToParcel writes page, page_size, total
 * and total_page in that order, and the Parcel constructor, called by CREATOR, reads them back in
 * the same order.
 */
package com.iqiyi.ishow.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class PageInfoEntity implements Parcelable {
    public int page;
    public int page_size;
    public int total;
    public int total_page;
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order without matching it in PageInfoEntity(Parcel) would swap values, for
        // example page and total.
        dest.writeInt(page);
        dest.writeInt(page_size);
        dest.writeInt(total);
        dest.writeInt(total_page);
    }

    public PageInfoEntity() {
    }

    /**
     * Only page and total_page have getters; the other two fields are read directly as public
     * fields.
     */
    public int getPage() {
        return page;
    }

    public int getTotalPage() {
        return total_page;
    }

    public PageInfoEntity(Parcel in) {
        page = in.readInt();
        page_size = in.readInt();
        total = in.readInt();
        total_page = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PageInfoEntity> CREATOR = new Parcelable.Creator<PageInfoEntity>() {
        @Override
        public PageInfoEntity createFromParcel(Parcel source) {
            return new PageInfoEntity(source);
        }

        @Override
        public PageInfoEntity[] newArray(int size) {
            return new PageInfoEntity[size];
        }
    };
}
