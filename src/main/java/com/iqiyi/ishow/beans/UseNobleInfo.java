/*
 * Holds one noble record as eight public strings and makes it Parcelable by writing them to a
 * Parcel and reading them back in the same order.
 */
package com.iqiyi.ishow.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class UseNobleInfo implements Parcelable {
    public String entity_id;
    public String product_id;
    public String expire_time;
    public String entity_name;
    public String entity_type;
    public String entity_pic;
    public String goods_id;
    public String badge_level;

    public static final Parcelable.Creator<UseNobleInfo> CREATOR = new Parcelable.Creator<UseNobleInfo>() {
        public UseNobleInfo createFromParcel(Parcel source) {
            return new UseNobleInfo(source);
        }

        public UseNobleInfo[] newArray(int size) {
            return new UseNobleInfo[size];
        }
    };

    public UseNobleInfo() {

    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(entity_id);
        dest.writeString(product_id);
        dest.writeString(expire_time);
        dest.writeString(entity_name);
        dest.writeString(entity_type);
        dest.writeString(entity_pic);
        dest.writeString(goods_id);
        dest.writeString(badge_level);

    }


    public UseNobleInfo(Parcel parcel) {
        entity_id=parcel.readString();
        product_id=parcel.readString();
        expire_time=parcel.readString();
        entity_name=parcel.readString();
        entity_type=parcel.readString();
        entity_pic=parcel.readString();
        goods_id=parcel.readString();
        badge_level=parcel.readString();

    }
    

    @Override
    public int describeContents() {
        return 0;
    }
}
