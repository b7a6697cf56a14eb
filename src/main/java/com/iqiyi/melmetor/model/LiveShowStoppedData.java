/*
 * Summary data for a finished live: host, title, duration, gift value, profit type, fan counts,
 * gifts, potential fans, banners and a dream-factory block. It is filled by Gson and is also
 * Parcelable. Its parcel path writes and reads a fixed subset of fields in one order, and the
 * nested gift and fan types follow the same pattern with their own CREATORs.
 * play_illustration_url, bannerInfoList and dreamFactory are not parceled, so they are null on a
 * copy rebuilt from a Parcel.
 */
package com.iqiyi.melmetor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.BannerInfo;

import java.util.ArrayList;
import java.util.List;

public class LiveShowStoppedData implements Parcelable {
    public String nick_name;
    public String user_icon;
    public String live_title;
    public String live_total_time;
    public String per_live_gift_value_sum;
    public String profit_type;
    public String potential_fans_num;
    public LiveShowStoppedGiftData gift;
    public String new_fans_num;
    public String fans_add_num;
    public List<PotentialFans> potential_fans_list;
    /**
     * Not written to the parcel.
     */
    public String play_illustration_url;
    public String max_popularity;

    /**
     * Not written to the parcel, so it is lost when the object passes through a Parcel.
     */
    @SerializedName("banner_info")
    public List<BannerInfo> bannerInfoList;

    @SerializedName("dream_factory")
    public DreamFactory dreamFactory;
    /**
     * Reads in exactly the order writeToParcel writes: seven strings, the gift, three strings,
     * then the fan list. max_popularity comes right after fans_add_num on both sides, not in
     * declaration order. Changing one side without the other shifts every later field.
     */
    public LiveShowStoppedData(Parcel in) {
        nick_name = in.readString();
        user_icon = in.readString();
        live_title = in.readString();
        live_total_time = in.readString();
        per_live_gift_value_sum = in.readString();
        profit_type = in.readString();
        potential_fans_num = in.readString();
        // The gift class's loader lets readParcelable find the CREATOR for the class name that
        // writeParcelable stored; a null gift comes back as null.
        gift = in.readParcelable(LiveShowStoppedGiftData.class.getClassLoader());
        new_fans_num = in.readString();
        fans_add_num = in.readString();
        max_popularity = in.readString();
        // A list written as null comes back as null, not as an empty list.
        potential_fans_list = in.createTypedArrayList(PotentialFans.CREATOR);
    }

    /**
     * Rebuilds instances through the Parcel constructor above.
     */
    public static final Creator<LiveShowStoppedData> CREATOR = new Creator<LiveShowStoppedData>() {
        @Override
        public LiveShowStoppedData createFromParcel(Parcel in) {
            return new LiveShowStoppedData(in);
        }

        @Override
        public LiveShowStoppedData[] newArray(int size) {
            return new LiveShowStoppedData[size];
        }
    };

    /**
     * 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nick_name);
        dest.writeString(user_icon);
        dest.writeString(live_title);
        dest.writeString(live_total_time);
        dest.writeString(per_live_gift_value_sum);
        dest.writeString(profit_type);
        dest.writeString(potential_fans_num);
        // Writes the gift's class name and then its own fields; null is allowed.
        dest.writeParcelable(gift, flags);
        dest.writeString(new_fans_num);
        dest.writeString(fans_add_num);
        dest.writeString(max_popularity);
        // Writes the size and then each fan through its writeToParcel; a null list is written as a
        // -1 size.
        dest.writeTypedList(potential_fans_list);
    }

    /**
     * A gift summary: the per-product list and a total count kept as text.
     */
    public static class LiveShowStoppedGiftData implements Parcelable {
        public ArrayList<LiveShowStoppedGiftListData> gift_list;
        public String product_total_num;
        /**
         * Reads the list first and then the total, matching writeToParcel.
         */
        public LiveShowStoppedGiftData(Parcel in) {
            gift_list = in.createTypedArrayList(LiveShowStoppedGiftListData.CREATOR);
            product_total_num = in.readString();

        }

        public static final Creator<LiveShowStoppedGiftData> CREATOR = new Creator<LiveShowStoppedGiftData>() {
            @Override
            public LiveShowStoppedGiftData createFromParcel(Parcel in) {
                return new LiveShowStoppedGiftData(in);
            }

            @Override
            public LiveShowStoppedGiftData[] newArray(int size) {
                return new LiveShowStoppedGiftData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(gift_list);
            dest.writeString(product_total_num);
        }
    }

    /**
     * One gift line: product id, count and picture, all kept as strings.
     */
    public static class LiveShowStoppedGiftListData implements Parcelable {
        public String product_id;
        public String product_num;
        public String pic;
        public LiveShowStoppedGiftListData(Parcel in) {
            product_id = in.readString();
            product_num = in.readString();
            pic = in.readString();
        }

        public static final Creator<LiveShowStoppedGiftListData> CREATOR = new Creator<LiveShowStoppedGiftListData>() {
            @Override
            public LiveShowStoppedGiftListData createFromParcel(Parcel in) {
                return new LiveShowStoppedGiftListData(in);
            }

            @Override
            public LiveShowStoppedGiftListData[] newArray(int size) {
                return new LiveShowStoppedGiftListData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(product_id);
            dest.writeString(product_num);
            dest.writeString(pic);
        }
    }

    public static class PotentialFans implements Parcelable {
        public String nick_name;
        public String user_icon;
        public String user_id;
        public String badge_icon;
        public String badge_head_icon;
        public String charm_icon;

        /**
         * Reads user_id, user_icon, nick_name, badge_head_icon, badge_icon, charm_icon, which is
         * not declaration order; writeToParcel must keep this same order.
         */
        public PotentialFans(Parcel in) {
            user_id = in.readString();
            user_icon = in.readString();
            nick_name = in.readString();
            badge_head_icon = in.readString();
            badge_icon = in.readString();
            charm_icon = in.readString();
        }

        public static final Creator<PotentialFans> CREATOR = new Creator<PotentialFans>() {
            @Override
            public PotentialFans createFromParcel(Parcel in) {
                return new PotentialFans(in);
            }

            @Override
            public PotentialFans[] newArray(int size) {
                return new PotentialFans[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(user_id);
            dest.writeString(user_icon);
            dest.writeString(nick_name);
            dest.writeString(badge_head_icon);
            dest.writeString(badge_icon);
            dest.writeString(charm_icon);
        }
    }

    /**
     * Not Parcelable, and not written by the outer writeToParcel.
     */
    public static class DreamFactory {
        @SerializedName("month_score")
        public int monthScore;
        @SerializedName("total_score")
        public int totalScore;
        @SerializedName("has_task")
        public int hasTask;

        /**
         * Kept as a raw JsonObject so that any action shape survives unchanged; it is private, but
         * Gson still fills it by reflection.
         */
        private JsonObject action;

        /**
         * Returns the action as compact JSON text, for example an object with key "type" and value
         * "x" gives {"type":"x"}. It returns "" when there is no action.
         */
        public String getActionString() {
            JsonElement action = this.action;
            if (action == null) {
                return "";
            }
            return action.toString();
        }

    }
}
