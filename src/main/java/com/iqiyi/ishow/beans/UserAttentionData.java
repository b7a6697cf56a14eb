/*
 * Models a paged list of followed users parsed from the JSON keys "items" and "page_info", and
 * carries that list between Android components as a Parcel. The outer object parcels its page info
 * first and then the item list. Each item in the list is parcelled by its own writeToParcel and
 * rebuilt through its CREATOR. Each item is a UserCenterData subtype that reports type 1 and holds
 * the followed user's id, the add time, a checked flag, and nested user, relation and live info.
 */
package com.iqiyi.ishow.beans;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserAttentionData implements IQXParcelableEntity {
    @SerializedName("items")
    private List<UserAttentionItem> items;
    @SerializedName("page_info")
    private PageInfoEntity page;

    /**
     * Reads the page first and the items second, mirroring writeToParcel. readArrayList needs
     * UserAttentionItem's class loader to find that class when it rebuilds each list element.
     */
    public UserAttentionData(Parcel in) {
        page = in.readParcelable(PageInfoEntity.class.getClassLoader());
        items = in.readArrayList(UserAttentionItem.class.getClassLoader());
    }

    public static final Creator<UserAttentionData> CREATOR = new Creator<UserAttentionData>() {
        @Override
        public UserAttentionData createFromParcel(Parcel in) {
            return new UserAttentionData(in);
        }

        @Override
        public UserAttentionData[] newArray(int size) {
            return new UserAttentionData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(page, 0);
        // writeList records the class of each element, which is what lets readArrayList in the
        // constructor rebuild UserAttentionItem objects; a null list comes back as null.
        dest.writeList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<UserAttentionItem> getItems() {
        return items;
    }

    public PageInfoEntity getPage() {
        return page;
    }

    public void setItems(List<UserAttentionItem> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "UserAttentionData{" +
               "page=" + page +
               ", items=" + items +
               '}';
    }

    public static  class UserAttentionItem extends UserCenterData{
        @SerializedName("user_id")
        private String userId;
        @SerializedName("add_time")
        private String addTime;
        private Boolean ischeckded;
        private  String starId;
        @SerializedName("user_info")
        private AnchorUserInfo userInfo;
        @SerializedName("relation_info")
        private RelationInfo relationInfo;
        @SerializedName("live_info")
        private LiveInfo liveInfo;

        /**
         * Starts every field at a non-null default. Gson calls this no-argument constructor, so
         * fields whose keys are missing from the JSON keep these defaults instead of null.
         * writeToParcel also needs ischeckded to be non-null, because it unboxes the Boolean.
         */
        public UserAttentionItem() {
            userId = "";
            addTime = "";
            ischeckded = false;
            starId = "";
            userInfo = new AnchorUserInfo();
            relationInfo = new RelationInfo();
            liveInfo = new LiveInfo();
        }

        @Override
        public int getType(){
            return 1;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(userId);
            dest.writeString(addTime);
            dest.writeInt(ischeckded ? 1 : 0);
            dest.writeParcelable(userInfo, 0);
            dest.writeParcelable(relationInfo, 0);
            dest.writeParcelable(liveInfo, 0);
        }

        public static final Creator<UserAttentionItem> CREATOR = new Creator<UserAttentionItem>() {
            @Override
            public UserAttentionItem createFromParcel(Parcel in) {
                return new UserAttentionItem(in);
            }

            @Override
            public UserAttentionItem[] newArray(int size) {
                return new UserAttentionItem[size];
            }
        };

        public UserAttentionItem(Parcel in) {
            userId = in.readString();
            addTime = in.readString();
            // Any value other than 1 reads back as false, so the 1 or 0 written by writeToParcel
            // round-trips exactly.
            ischeckded = in.readInt() == 1;
            userInfo = in.readParcelable(AnchorUserInfo.class.getClassLoader());
            relationInfo = in.readParcelable(RelationInfo.class.getClassLoader());
            liveInfo = in.readParcelable(LiveInfo.class.getClassLoader());
        }

        public String getAddTime() {
            return addTime;
        }

        public LiveInfo getLiveInfo() {
            return liveInfo;
        }

        public RelationInfo getRelationInfo() {
            return relationInfo;
        }

        public String getStarId() {
            return starId;
        }

        public String getUserId() {
            return userId;
        }

        public AnchorUserInfo getUserInfo() {
            return userInfo;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public void setLiveInfo(LiveInfo liveInfo) {
            this.liveInfo = liveInfo;
        }

        public void setRelationInfo(RelationInfo relationInfo) {
            this.relationInfo = relationInfo;
        }

        public void setStarId(String starId) {
            this.starId = starId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserInfo(AnchorUserInfo userInfo) {
            this.userInfo = userInfo;
        }

        @Override
        public String toString() {
            return "UserAttentionItem{" +
                   "userId='" + userId + '\'' +
                   ", addTime='" + addTime + '\'' +
                   ", ischeckded=" + ischeckded +
                   ", userInfo=" + userInfo +
                   ", relationInfo=" + relationInfo +
                   ", liveInfo=" + liveInfo +
                   '}';
        }
    }


}
