/*
 * Models a live room's notice board: the latest notice text plus a list of board items that Gson
 * fills from JSON and that Android can carry through a Parcel. RoomBoardInfo writes its text and
 * then the item list, delegating each item to ItemsBean's own writeToParcel, and reads them back
 * through ItemsBean.CREATOR in the same order. The class has no no-arg constructor, so plain Java
 * code can build it only from a Parcel.
 */
package com.iqiyi.ishow.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 直播间公告数据对象
 */
public class RoomBoardInfo implements Parcelable {

    @SerializedName("latest_text")
    public String latestText;
    @SerializedName("items")
    public List<ItemsBean> items;

    /**
     * Reads the text before the list, matching the order in writeToParcel.
     */
    public RoomBoardInfo(Parcel in) {
        latestText = in.readString();
        // Rebuilds the list with ItemsBean.CREATOR; a null list written by writeTypedList comes
        // back as null, not as an empty list.
        items = in.createTypedArrayList(ItemsBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(latestText);
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up to recreate the board from a Parcel.
     */
    public static final Creator<RoomBoardInfo> CREATOR = new Creator<RoomBoardInfo>() {
        @Override
        public RoomBoardInfo createFromParcel(Parcel in) {
            return new RoomBoardInfo(in);
        }

        @Override
        public RoomBoardInfo[] newArray(int size) {
            return new RoomBoardInfo[size];
        }
    };

    /**
     * One board entry with its id, name, background URL, text colour, expiry time and tip, and add
     * and update times, all as strings straight from the server.
     */
    public static class ItemsBean implements Parcelable {

        @SerializedName("board_id")
        public String boardId;
        @SerializedName("name")
        public String name;

        @SerializedName("bg_url")
        public String bgUrl;

        @SerializedName("text_color")
        public String textColor;

        @SerializedName("expire_time")
        public String expireTime;

        @SerializedName("expire_time_tip")
        public String expireTimeTip;

        @SerializedName("add_time")
        public String addTime;

        @SerializedName("update_time")
        public String updateTime;

        /**
         * The Parcel order puts addTime and updateTime before expireTime and expireTimeTip, unlike
         * the field declarations; writeToParcel uses the same sequence, and the two must change
         * together.
         */
        public ItemsBean(Parcel in) {
            boardId = in.readString();
            name = in.readString();
            bgUrl = in.readString();
            textColor = in.readString();
            addTime = in.readString();
            updateTime = in.readString();
            expireTime = in.readString();
            expireTimeTip = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(boardId);
            dest.writeString(name);
            dest.writeString(bgUrl);
            dest.writeString(textColor);
            dest.writeString(addTime);
            dest.writeString(updateTime);
            dest.writeString(expireTime);
            dest.writeString(expireTimeTip);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * CREATOR is used both by Android and by RoomBoardInfo's createTypedArrayList to rebuild
         * each item.
         */
        public static final Creator<ItemsBean> CREATOR = new Creator<ItemsBean>() {
            @Override
            public ItemsBean createFromParcel(Parcel in) {
                return new ItemsBean(in);
            }

            @Override
            public ItemsBean[] newArray(int size) {
                return new ItemsBean[size];
            }
        };
    }
}
