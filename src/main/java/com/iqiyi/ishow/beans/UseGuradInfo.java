/*
 * Holds one guard record as ten public strings and lets Android pass it between components by
 * writing and reading those strings through a Parcel in a fixed order.
 */
package com.iqiyi.ishow.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class UseGuradInfo implements Parcelable{
    public String user_id;
    public String entity_id;
    public String guard_level;
    public String expire_time;
    public String add_time;
    public String product_id;
    public String entity_name;
    public String entity_type;
    public String entity_pic;
    public String goods_id;

    /**
     * Android uses this to rebuild instances from a Parcel and to make typed arrays;
     * createFromParcel depends on the Parcel constructor below.
     */
    public static final Parcelable.Creator<UseGuradInfo> CREATOR = new Parcelable.Creator<UseGuradInfo>() {
        public UseGuradInfo createFromParcel(Parcel source) {
            return new UseGuradInfo(source);
        }

        public UseGuradInfo[] newArray(int size) {
            return new UseGuradInfo[size];
        }
    };

    public UseGuradInfo() {

    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_id);
        dest.writeString(entity_id);
        dest.writeString(guard_level);
        dest.writeString(expire_time);
        dest.writeString(add_time);
        dest.writeString(product_id);
        dest.writeString(entity_name);
        dest.writeString(entity_type);
        dest.writeString(entity_pic);
        dest.writeString(goods_id);

    }
    public UseGuradInfo(Parcel parcel) {
        user_id=parcel.readString();
        entity_id=parcel.readString();
        guard_level=parcel.readString();
        expire_time=parcel.readString();
        add_time=parcel.readString();
        product_id=parcel.readString();
        entity_name=parcel.readString();
        entity_type=parcel.readString();
        entity_pic=parcel.readString();
        goods_id=parcel.readString();
    }
    @Override
    public int describeContents() {
        return 0;
    }
    
}
