/*
 * Carries one page of recently visited anchors, read from JSON with page_info as the page and
 * items as the list, and passed between Android components as a Parcelable. The outer object
 * writes the page and then the list. Each list element writes its own twelve string fields in
 * RecentVisitItem.writeToParcel and reads them back in the same order through its CREATOR. Fields
 * that this method does not write, such as isChecked, liveInfo, relationInfo and userInfo, are not
 * carried across a parcel round trip.
 */
package com.iqiyi.ishow.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 最近访问主播
 */
public class RecentVisitData implements IQXParcelableEntity {
    @SerializedName("page_info")
    public PageInfoEntity page;
    @SerializedName("items")
    public List<RecentVisitItem> items;

    /**
     * Reads in the same order that writeToParcel writes: page first, then items. Swapping either
     * side misreads the parcel.
     */
    public RecentVisitData(Parcel in) {
        page = in.readParcelable(PageInfoEntity.class.getClassLoader());
        // readArrayList rebuilds each element through its CREATOR, using RecentVisitData's class
        // loader, which also finds the nested RecentVisitItem. A list written as null comes back
        // as null.
        items = in.readArrayList(RecentVisitData.class.getClassLoader());
    }

    public static final Parcelable.Creator<RecentVisitData> CREATOR = new Parcelable.Creator<RecentVisitData>() {
        @Override
        public RecentVisitData createFromParcel(Parcel in) {
            return new RecentVisitData(in);
        }

        @Override
        public RecentVisitData[] newArray(int size) {
            return new RecentVisitData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null page is written as a null marker and read back as null.
        dest.writeParcelable(page, 0);
        // writeList stores each element together with its class name, so every element must be a
        // type that Parcel can write, or writing fails.
        dest.writeList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "RecentVisitData{" +
                "page=" + page +
                ", items=" + items +
                '}';
    }

    /**
     * One visit entry. The string fields start as "", so a key missing from JSON reads as empty
     * text rather than null, but an explicit JSON null still sets null.
     */
    public static class RecentVisitItem extends UserCenterData {

        @SerializedName("room_id")
        public String roomId = "";//直播间号

        @SerializedName("anchor_id")
        public String anchorId = "";//主播号

        @SerializedName("visit_time")
        public String visitTime = "";

        @SerializedName("user_icon")
        public String userIcon = "";//主播头像

        @SerializedName("nick_name")
        public String nickName = "";//主播昵称

        @SerializedName("is_follow")
        public String isFollow = "";//是否关注：0-未关注，1-已关注,(2-互相关注暂时不使用)

        @SerializedName("is_live")
        public String isLive = "";//是否正在直播：0

        @SerializedName("is_audio")
        public String isAudio = "";//是否为语音直播间 0：视频直播间 1：语音直播间

        @SerializedName("intimate_level")
        public String intimateLevel = "";//*亲密度等级

        @SerializedName("anchor_level")
        public String anchorLevel = "";//主播等级

        @SerializedName("live_image")
        public String liveImage = "";//追踪封面

        /**
         * Unlike its neighbours, this field has no "" default, so it is null when the key is
         * absent; isMultiPlayerAudioRoom allows for that.
         */
        @SerializedName("room_type")
        public String roomType;//是否为语音直播间 0：视频直播间 1：语音直播间 9:多人语音厅
        /**
         * A boxed Boolean, so it is null until assigned, and it is not written to the parcel.
         */
        private Boolean isChecked;//item 是否被选中
        /**
         * liveInfo, relationInfo and userInfo come only from JSON. The parcel code neither writes
         * nor reads them, so a parcelled copy holds null for all three.
         */
        @SerializedName("live_info")
        private LiveInfo liveInfo;
        @SerializedName("relation_info")
        private RelationInfo relationInfo;//亲密度信息
        @SerializedName("user_info")
        private AnchorUserInfo userInfo;//主播信息

        /**
         * No-arg constructor used for JSON parsing. The field initializers still run here, which
         * gives the "" defaults.
         */
        public RecentVisitItem() {
        }


        /**
         * Every item reports the fixed value 2.
         */
        @Override
        public int getType() {
            return 2;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(roomId);
            dest.writeString(anchorId);
            dest.writeString(visitTime);
            dest.writeString(userIcon);
            dest.writeString(nickName);
            dest.writeString(isFollow);
            dest.writeString(isLive);
            dest.writeString(isAudio);
            dest.writeString(intimateLevel);
            dest.writeString(anchorLevel);
            dest.writeString(liveImage);
            dest.writeString(roomType);
        }

        /**
         * readString returns null where null was written, so a null that was sent replaces the ""
         * default.
         */
        public RecentVisitItem(Parcel in) {
            roomId = in.readString();
            anchorId = in.readString();
            visitTime = in.readString();
            userIcon = in.readString();
            nickName = in.readString();
            isFollow = in.readString();
            isLive = in.readString();
            isAudio = in.readString();
            intimateLevel = in.readString();
            anchorLevel = in.readString();
            liveImage = in.readString();
            roomType = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcel looks up this public static CREATOR by reflection when readArrayList rebuilds
         * each item.
         */
        public static final Parcelable.Creator<RecentVisitItem> CREATOR = new Parcelable.Creator<RecentVisitItem>() {
            @Override
            public RecentVisitItem createFromParcel(Parcel in) {
                return new RecentVisitItem(in);
            }

            @Override
            public RecentVisitItem[] newArray(int size) {
                return new RecentVisitItem[size];
            }
        };
        /**
         * isEmpty covers both null and "", so a roomType of null, "" or "1" gives false, and only
         * "9" gives true.
         */
        public boolean isMultiPlayerAudioRoom(){
            return !TextUtils.isEmpty(roomType) && roomType.equals("9");
        }
        @Override
        public String toString() {
            return "RecentVisitItem{" +
                    "roomId='" + roomId + '\'' +
                    ", anchorId='" + anchorId + '\'' +
                    ", visitTime='" + visitTime + '\'' +
                    ", userIcon='" + userIcon + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", isFollow='" + isFollow + '\'' +
                    ", isLive='" + isLive + '\'' +
                    ", isAudio='" + isAudio + '\'' +
                    ", intimateLevel='" + intimateLevel + '\'' +
                    ", anchorLevel='" + anchorLevel + '\'' +
                    ", liveImage='" + liveImage +
                    ", roomType='" + roomType + '}';
        }
    }
}
