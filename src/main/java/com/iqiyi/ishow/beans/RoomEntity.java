/*
 * Holds one live room's details: identity, texts, status, limits, times and a nested audience
 * count. Gson maps JSON into the fields by the @SerializedName keys; banner and status have no
 * annotation, so their JSON keys are their field names. The same data travels between Android
 * components through the Parcel methods. writeToParcel and the Parcel constructor must read and
 * write fields in exactly the same order. equals and hashCode both cover every field, including
 * the nested counts, so equal rooms always hash alike.
 */
package com.iqiyi.ishow.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The nested RoomUserStatEntity is part of this entity's value, so the parcel code, equals and
 * hashCode must all handle it whenever the field set changes.
 */
public class RoomEntity implements IQXParcelableEntity {
    @SerializedName("room_id")
    private String roomId;            //房间号
    @SerializedName("manager_user_id")
    private String managerUserId;         //主播user_id
    @SerializedName("short_id")
    private String shortId;    //靓号
    @SerializedName("chat_id")
    private String chatId;     //房间唯一标识
    @SerializedName("room_name")
    private String roomName;      //房间名称
    private String banner;           //房间背景图
    @SerializedName("welcome_msg")
    private String welcomeMsg;        //欢迎语
    @SerializedName("notice_msg")
    private String noticeMsg;         //公告
    @SerializedName("ending_msg")
    private String endingMsg;
    private String status;
    /**
     * Kept as the raw JSON string; nothing in this class parses it to a number.
     */
    @SerializedName("max_num")
    private String maxNum;             //房间最大人数
    @SerializedName("add_time")
    private String addTime;           //创建时间
    @SerializedName("update_time")
    private String updateTime;        //更新时间
    /**
     * Stays 0 when the JSON omits live_id, because an int field cannot be null.
     */
    @SerializedName("live_id")
    private int liveId;
    @SerializedName("room_user_stat")
    private RoomUserStatEntity roomUserStat;

    /**
     * Empty instance for Gson or for callers that fill it through the setters.
     */
    public RoomEntity() {
    }

    /**
     * Reads 13 strings, then one int, then the nested parcelable, in the order writeToParcel
     * writes them; a mismatch shifts every later read onto the wrong value.
     */
    public RoomEntity(Parcel in) {
        roomId = in.readString();
        managerUserId = in.readString();
        shortId = in.readString();
        chatId = in.readString();
        roomName = in.readString();
        banner = in.readString();
        welcomeMsg = in.readString();
        noticeMsg = in.readString();
        endingMsg = in.readString();
        status = in.readString();
        maxNum = in.readString();
        addTime = in.readString();
        updateTime = in.readString();
        liveId = in.readInt();
        // RoomUserStatEntity's class loader lets the parcel find the nested class by name; a null
        // written by writeParcelable comes back as null.
        roomUserStat = in.readParcelable(RoomUserStatEntity.class.getClassLoader());
    }

    /**
     * The Android parcel machinery looks up this static CREATOR by name to rebuild instances and
     * typed arrays.
     */
    public static final Parcelable.Creator<RoomEntity> CREATOR = new Parcelable.Creator<RoomEntity>() {
        @Override
        public RoomEntity createFromParcel(Parcel in) {
            return new RoomEntity(in);
        }

        @Override
        public RoomEntity[] newArray(int size) {
            // Returns an array of nulls of the requested size; the framework fills the slots.
            return new RoomEntity[size];
        }
    };

    public String getAddTime() {
        return addTime;
    }

    public String getBanner() {
        return banner;
    }

    public String getChatId() {
        return chatId;
    }

    public String getEndingMsg() {
        return endingMsg;
    }

    public int getLiveId() {
        return liveId;
    }

    public String getManagerUserId() {
        return managerUserId;
    }

    public String getMaxNum() {
        return maxNum;
    }

    public String getNoticeMsg() {
        return noticeMsg;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public RoomUserStatEntity getRoomUserStat() {
        return roomUserStat;
    }

    public String getShortId() {
        return shortId;
    }

    public String getStatus() {
        return status;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getWelcomeMsg() {
        return welcomeMsg;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setEndingMsg(String endingMsg) {
        this.endingMsg = endingMsg;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public void setManagerUserId(String managerUserId) {
        this.managerUserId = managerUserId;
    }

    public void setMaxNum(String maxNum) {
        this.maxNum = maxNum;
    }

    public void setNoticeMsg(String noticeMsg) {
        this.noticeMsg = noticeMsg;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setRoomUserStat(RoomUserStatEntity roomUserStat) {
        this.roomUserStat = roomUserStat;
    }

    public void setShortId(String shortId) {
        this.shortId = shortId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setWelcomeMsg(String welcomeMsg) {
        this.welcomeMsg = welcomeMsg;
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Checks identity, then type, then liveId, then each string null-safely: two nulls match, and
     * a null against a non-null does not. The nested counts decide last.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof RoomEntity))
            return false;
        RoomEntity that = (RoomEntity) o;
        if (liveId != that.liveId)
            return false;
        if (roomId != null ? !roomId.equals(that.roomId) : that.roomId != null)
            return false;
        if (managerUserId != null ? !managerUserId.equals(that.managerUserId) : that.managerUserId != null)
            return false;
        if (shortId != null ? !shortId.equals(that.shortId) : that.shortId != null)
            return false;
        if (chatId != null ? !chatId.equals(that.chatId) : that.chatId != null)
            return false;
        if (roomName != null ? !roomName.equals(that.roomName) : that.roomName != null)
            return false;
        if (banner != null ? !banner.equals(that.banner) : that.banner != null)
            return false;
        if (welcomeMsg != null ? !welcomeMsg.equals(that.welcomeMsg) : that.welcomeMsg != null)
            return false;
        if (noticeMsg != null ? !noticeMsg.equals(that.noticeMsg) : that.noticeMsg != null)
            return false;
        if (endingMsg != null ? !endingMsg.equals(that.endingMsg) : that.endingMsg != null)
            return false;
        if (status != null ? !status.equals(that.status) : that.status != null)
            return false;
        if (maxNum != null ? !maxNum.equals(that.maxNum) : that.maxNum != null)
            return false;
        if (addTime != null ? !addTime.equals(that.addTime) : that.addTime != null)
            return false;
        if (updateTime != null ? !updateTime.equals(that.updateTime) : that.updateTime != null)
            return false;
        // Defers to RoomUserStatEntity.equals, which compares its five counts.
        return roomUserStat != null ? roomUserStat.equals(that.roomUserStat) : that.roomUserStat == null;

    }

    /**
     * Folds each field into result as 31 * result + field hash, with 0 for null, in a fixed order.
     * With all strings null, liveId 1 and no stats, result stays 0 through updateTime, becomes 1
     * after liveId, then 31.
     */
    @Override
    public int hashCode() {
        int result = roomId != null ? roomId.hashCode() : 0;
        result = 31 * result + (managerUserId != null ? managerUserId.hashCode() : 0);
        result = 31 * result + (shortId != null ? shortId.hashCode() : 0);
        result = 31 * result + (chatId != null ? chatId.hashCode() : 0);
        result = 31 * result + (roomName != null ? roomName.hashCode() : 0);
        result = 31 * result + (banner != null ? banner.hashCode() : 0);
        result = 31 * result + (welcomeMsg != null ? welcomeMsg.hashCode() : 0);
        result = 31 * result + (noticeMsg != null ? noticeMsg.hashCode() : 0);
        result = 31 * result + (endingMsg != null ? endingMsg.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (maxNum != null ? maxNum.hashCode() : 0);
        result = 31 * result + (addTime != null ? addTime.hashCode() : 0);
        result = 31 * result + (updateTime != null ? updateTime.hashCode() : 0);
        result = 31 * result + liveId;
        result = 31 * result + (roomUserStat != null ? roomUserStat.hashCode() : 0);
        return result;
    }

    /**
     * Field order here defines the wire layout that the Parcel constructor reads back. The flags
     * argument is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomId);
        dest.writeString(managerUserId);
        dest.writeString(shortId);
        dest.writeString(chatId);
        dest.writeString(roomName);
        dest.writeString(banner);
        dest.writeString(welcomeMsg);
        dest.writeString(noticeMsg);
        dest.writeString(endingMsg);
        dest.writeString(status);
        dest.writeString(maxNum);
        dest.writeString(addTime);
        dest.writeString(updateTime);
        dest.writeInt(liveId);
        // Writes the nested entity's class name and its content. A null field is written as a null
        // marker.
        dest.writeParcelable(roomUserStat, 0);
    }

    /**
     * Static, so its CREATOR can rebuild it without an enclosing RoomEntity.
     */
    public static class RoomUserStatEntity implements IQXParcelableEntity {
        @SerializedName("total_num")
        private int totalNum;    //房间总观看人数
        @SerializedName("online_num")
        private int onlineNum;   //房间在线人数
        @SerializedName("online_vip_num")
        private int onlineVipNum;    //房间在线VIP人数
        @SerializedName("online_general_num")
        private int onlineGeneralNum;  //房间在线普通用户人数
        @SerializedName("visitor_num")
        private int visitorNum;   //房间游客人数

        public RoomUserStatEntity() {
        }

        /**
         * Reads the five counts in the same order as writeToParcel.
         */
        public RoomUserStatEntity(Parcel in) {
            totalNum = in.readInt();
            onlineNum = in.readInt();
            onlineVipNum = in.readInt();
            onlineGeneralNum = in.readInt();
            visitorNum = in.readInt();
        }

        public static final Parcelable.Creator<RoomUserStatEntity> CREATOR = new Parcelable.Creator<RoomUserStatEntity>() {
            @Override
            public RoomUserStatEntity createFromParcel(Parcel in) {
                return new RoomUserStatEntity(in);
            }

            @Override
            public RoomUserStatEntity[] newArray(int size) {
                return new RoomUserStatEntity[size];
            }
        };

        public int getOnlineGeneralNum() {
            return onlineGeneralNum;
        }

        public int getOnlineNum() {
            return onlineNum;
        }

        public int getOnlineVipNum() {
            return onlineVipNum;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public int getVisitorNum() {
            return visitorNum;
        }

        public void setOnlineGeneralNum(int onlineGeneralNum) {
            this.onlineGeneralNum = onlineGeneralNum;
        }

        public void setOnlineNum(int onlineNum) {
            this.onlineNum = onlineNum;
        }

        public void setOnlineVipNum(int onlineVipNum) {
            this.onlineVipNum = onlineVipNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public void setVisitorNum(int visitorNum) {
            this.visitorNum = visitorNum;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Two stats are equal only when all five counts match.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (!(o instanceof RoomUserStatEntity))
                return false;

            RoomUserStatEntity that = (RoomUserStatEntity) o;

            if (totalNum != that.totalNum)
                return false;
            if (onlineNum != that.onlineNum)
                return false;
            if (onlineVipNum != that.onlineVipNum)
                return false;
            if (onlineGeneralNum != that.onlineGeneralNum)
                return false;
            return visitorNum == that.visitorNum;

        }

        /**
         * Combines the five counts with the 31 multiplier. With every count 1 it gives 1, 32, 993,
         * 30784, then 954305.
         */
        @Override
        public int hashCode() {
            int result = totalNum;
            result = 31 * result + onlineNum;
            result = 31 * result + onlineVipNum;
            result = 31 * result + onlineGeneralNum;
            result = 31 * result + visitorNum;
            return result;
        }

        /**
         * Writes five ints in the order the Parcel constructor expects.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(totalNum);
            dest.writeInt(onlineNum);
            dest.writeInt(onlineVipNum);
            dest.writeInt(onlineGeneralNum);
            dest.writeInt(visitorNum);
            
        }
        
    }
}
