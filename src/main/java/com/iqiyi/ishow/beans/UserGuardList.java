/*
 * Models a paged list of guard entries: Gson fills page and items from the page_info and items
 * JSON keys, and the Parcelable methods let the whole list pass through an Android Parcel. Each
 * UserGuardItem carries eleven string fields that it writes and reads in one fixed order. The list
 * writes its page before its items, so each reader must consume values in the same sequence the
 * writer produced them.
 */
package com.iqiyi.ishow.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 守护用户列表结构
 */
public class UserGuardList implements IQXParcelableEntity {

    /**
     * Extends UserCenterData with guard-specific fields; all values, including levels and flags
     * such as is_follow, are kept as strings exactly as received.
     */
    public static class UserGuardItem extends UserCenterData {
        /**
         * Rebuilds items from a Parcel through the constructor below, and newArray supplies typed
         * arrays for the framework.
         */
        public static final Parcelable.Creator<UserGuardItem> CREATOR = new Parcelable.Creator<UserGuardItem>() {
            @Override
            public UserGuardItem createFromParcel(Parcel in) {
                return new UserGuardItem(in);
            }

            @Override
            public UserGuardItem[] newArray(int size) {
                return new UserGuardItem[size];
            }
        };
        @SerializedName("user_id")
        private String userId;

        @SerializedName("room_id")
        private String roomId;

        @SerializedName("guard_level")
        private String guardLevel;

        @SerializedName("nick_name")
        private String nickName;

        @SerializedName("add_time")
        private String addTime;

        @SerializedName("user_icon")
        private String userIcon;

        @SerializedName("anchor_level")
        private String anchorLevel;

        @SerializedName("is_follow")
        private String isFollow;

        @SerializedName("is_live")
        private String isLive;

        @SerializedName("accompany_time")
        private String accompanyTime;

        @SerializedName("intimate_level")
        private String intimateLevel;

        /**
         * Reads the eleven strings in the order writeToParcel writes them; adding, removing or
         * reordering a field must be done in both places, or every later value shifts into the
         * wrong field.
         */
        public UserGuardItem(Parcel in) {
            userId = in.readString();
            roomId = in.readString();
            guardLevel = in.readString();
            nickName = in.readString();
            addTime = in.readString();
            userIcon = in.readString();
            anchorLevel = in.readString();
            isFollow = in.readString();
            isLive = in.readString();
            accompanyTime = in.readString();
            intimateLevel = in.readString();
        }

        /**
         * Returns the constant 3 for this item kind, overriding the value from UserCenterData.
         */
        @Override
        public int getType() {
            return 3;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public String getGuardLevel() {
            return guardLevel;
        }

        public void setGuardLevel(String guardLevel) {
            this.guardLevel = guardLevel;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getAddTime() {
            return addTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

        public String getAnchorLevel() {
            return anchorLevel;
        }

        public void setAnchorLevel(String anchorLevel) {
            this.anchorLevel = anchorLevel;
        }

        public String getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(String isFollow) {
            this.isFollow = isFollow;
        }

        public String getIsLive() {
            return isLive;
        }

        public void setIsLive(String isLive) {
            this.isLive = isLive;
        }

        public String getAccompanyTime() {
            return accompanyTime;
        }

        public void setAccompanyTime(String accompanyTime) {
            this.accompanyTime = accompanyTime;
        }

        public String getIntimateLevel() {
            return intimateLevel;
        }

        public void setIntimateLevel(String intimateLevel) {
            this.intimateLevel = intimateLevel;
        }

        /**
         * Writes only this class's eleven fields, in the same order the Parcel constructor reads
         * them; describeContents returns 0 because no file descriptors are written.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(userId);
            dest.writeString(roomId);
            dest.writeString(guardLevel);
            dest.writeString(nickName);
            dest.writeString(addTime);
            dest.writeString(userIcon);
            dest.writeString(anchorLevel);
            dest.writeString(isFollow);
            dest.writeString(isLive);
            dest.writeString(accompanyTime);
            dest.writeString(intimateLevel);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    public static final Parcelable.Creator<UserGuardList> CREATOR = new Parcelable.Creator<UserGuardList>() {
        @Override
        public UserGuardList createFromParcel(Parcel in) {
            return new UserGuardList(in);
        }

        @Override
        public UserGuardList[] newArray(int size) {
            return new UserGuardList[size];
        }
    };
    @SerializedName("page_info")
    private PageInfoEntity page;
    @SerializedName("items")
    private List<UserGuardItem> items;

    /**
     * Reads page first and then items, matching writeToParcel. readArrayList returns an untyped
     * list, so items holds whatever the parcel's list contained, loaded with UserGuardItem's class
     * loader.
     */
    public UserGuardList(Parcel in) {
        page = in.readParcelable(PageInfoEntity.class.getClassLoader());
        items = in.readArrayList(UserGuardItem.class.getClassLoader());
    }


    /**
     * There is no setter for page; only items can be replaced after construction.
     */
    public List<UserGuardItem> getItems() {
        return items;
    }

    public PageInfoEntity getPage() {
        return page;
    }

    public void setItems(List<UserGuardItem> items) {
        this.items = items;
    }

    /**
     * writeList sends each item through the Parcel's generic value path, which for a Parcelable
     * element records its class and calls its writeToParcel, so UserGuardItem's field order
     * governs the inner layout.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(page, 0);
        dest.writeList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
