/*
 * Carries a monthly card task response parsed by Gson. It holds counts and prices as top-level
 * strings, an intimacy progress block, a calendar of day entries each with its task, a reward list
 * plus the next reward, and user level data. Each nested class implements Parcelable by writing
 * its fields in one fixed order and reading them back in that same order through a Parcel
 * constructor, which its CREATOR calls. The outer class is not Parcelable, so only these nested
 * parts can travel in a Parcel on their own, and CardCalendarData carries its TaskData inside its
 * own parcel.
 */
package com.iqiyi.ishow.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MonthCardTaskData {

    /**
     * Numbers arrive as strings here, so callers must parse them. Only fillCardTicketNum is an
     * int, and it reads 0 when absent.
     */
    @SerializedName("count_card")
    public String countCard;

    @SerializedName("fill_card_price")
    public String fillCardPrice;

    @SerializedName("fill_card_ticket_num")
    public int fillCardTicketNum;

    @SerializedName("miss_days")
    public String missDays;

    @SerializedName("card_days")
    public String cardDays;

    @SerializedName("intimate")
    public Intimate intimate;

    /**
     * Declared as a static nested class, so creating one directly needs no enclosing
     * MonthCardTaskData instance.
     */
    public static class Intimate implements Parcelable {
        /**
         * The parcel layout follows this field order exactly: long, int, long, int, long, int,
         * then the percent string.
         */
        @SerializedName("next_score")
        public long nextScore;

        @SerializedName("next_level")
        public int nextLevel;

        @SerializedName("before_score")
        public long beforeScore;

        @SerializedName("before_level")
        public int beforeLevel;

        public long score;

        public int level;

        public String percent;

        public Intimate() {
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written into the parcel.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here must match the read order in Intimate(Parcel). Longs and ints
            // differ in width, so swapping nextScore and nextLevel in only one of the two places
            // would shift every later value.
            dest.writeLong(this.nextScore);
            dest.writeInt(this.nextLevel);
            dest.writeLong(this.beforeScore);
            dest.writeInt(this.beforeLevel);
            dest.writeLong(this.score);
            dest.writeInt(this.level);
            dest.writeString(this.percent);
        }

        /**
         * CREATOR calls this when unparcelling. It reads the seven values back in exactly the
         * order writeToParcel wrote them.
         */
        public Intimate(Parcel in) {
            this.nextScore = in.readLong();
            this.nextLevel = in.readInt();
            this.beforeScore = in.readLong();
            this.beforeLevel = in.readInt();
            this.score = in.readLong();
            this.level = in.readInt();
            this.percent = in.readString();
        }

        /**
         * Android looks up this public static CREATOR field to rebuild Intimate objects, and
         * arrays of them, from a Parcel.
         */
        public static final Parcelable.Creator<Intimate> CREATOR = new Parcelable.Creator<Intimate>() {
            @Override
            public Intimate createFromParcel(Parcel source) {
                return new Intimate(source);
            }

            @Override
            public Intimate[] newArray(int size) {
                return new Intimate[size];
            }
        };
    }

    /**
     * Calendar entries arrive in JSON order; each pairs a day task with its is_card string.
     */
    @SerializedName("card_calendar")
    public List<CardCalendarData> cardCalendar;

    @SerializedName("rewards")
    public List<RewardData> rewards;

    /**
     * Every field is a string, including the counts and the completed flag. Six writeString calls
     * and six readString calls in the same order make up the whole parcel layout, and a null field
     * comes back as null.
     */
    public static class RewardData implements Parcelable {
        @SerializedName("product_id")
        public String productId;
        @SerializedName("name")
        public String name;
        @SerializedName("card_num")
        public String cardNum;
        @SerializedName("product_num")
        public String productNum;
        @SerializedName("pic")
        public String pic;
        @SerializedName("completed")
        public String completed;

        public RewardData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.productId);
            dest.writeString(this.name);
            dest.writeString(this.cardNum);
            dest.writeString(this.productNum);
            dest.writeString(this.pic);
            dest.writeString(this.completed);
        }

        public RewardData(Parcel in) {
            this.productId = in.readString();
            this.name = in.readString();
            this.cardNum = in.readString();
            this.productNum = in.readString();
            this.pic = in.readString();
            this.completed = in.readString();
        }

        public static final Parcelable.Creator<RewardData> CREATOR = new Parcelable.Creator<RewardData>() {
            @Override
            public RewardData createFromParcel(Parcel source) {
                return new RewardData(source);
            }

            @Override
            public RewardData[] newArray(int size) {
                return new RewardData[size];
            }
        };
    }

    /**
     * Uses the same RewardData type as the list entries but is filled from its own JSON key.
     */
    @SerializedName("next_reward")
    public RewardData nextReward;

    /**
     * Parcels its TaskData as a nested Parcelable, then its is_card string.
     */
    public static class CardCalendarData implements Parcelable {
        @SerializedName("task")
        public TaskData task;

        @SerializedName("is_card")
        public String isCard;

        public CardCalendarData() {
        }

        /**
         * Keeps a task's date as separate year, month and day strings alongside its ids and texts.
         * All eight fields are strings and are parcelled in declaration order.
         */
        public static class TaskData implements Parcelable {
            @SerializedName("task_id")
            public String taskId;

            @SerializedName("title")
            public String title;

            @SerializedName("description")
            public String description;

            @SerializedName("task_year")
            public String taskYear;

            @SerializedName("task_month")
            public String taskMonth;

            @SerializedName("task_day")
            public String taskDay;

            @SerializedName("max_repeat")
            public String maxRepeat;

            @SerializedName("task_order")
            public String taskOrder;

            public TaskData() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.taskId);
                dest.writeString(this.title);
                dest.writeString(this.description);
                dest.writeString(this.taskYear);
                dest.writeString(this.taskMonth);
                dest.writeString(this.taskDay);
                dest.writeString(this.maxRepeat);
                dest.writeString(this.taskOrder);
            }

            public TaskData(Parcel in) {
                this.taskId = in.readString();
                this.title = in.readString();
                this.description = in.readString();
                this.taskYear = in.readString();
                this.taskMonth = in.readString();
                this.taskDay = in.readString();
                this.maxRepeat = in.readString();
                this.taskOrder = in.readString();
            }

            public static final Parcelable.Creator<TaskData> CREATOR = new Parcelable.Creator<TaskData>() {
                @Override
                public TaskData createFromParcel(Parcel source) {
                    return new TaskData(source);
                }

                @Override
                public TaskData[] newArray(int size) {
                    return new TaskData[size];
                }
            };
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeParcelable records the TaskData class along with its fields. A null task is
            // written as null, and readParcelable returns it as null.
            dest.writeParcelable(this.task, flags);
            dest.writeString(this.isCard);
        }

        public CardCalendarData(Parcel in) {
            // TaskData's class loader lets the Parcel resolve the recorded class. This read must
            // come before isCard to match the write order.
            this.task = in.readParcelable(TaskData.class.getClassLoader());
            this.isCard = in.readString();
        }

        public static final Parcelable.Creator<CardCalendarData> CREATOR = new Parcelable.Creator<CardCalendarData>() {
            @Override
            public CardCalendarData createFromParcel(Parcel source) {
                return new CardCalendarData(source);
            }

            @Override
            public CardCalendarData[] newArray(int size) {
                return new CardCalendarData[size];
            }
        };
    }

    @SerializedName("user_info")
    public UserInfoData userInfo;

    // 勋章是否已获得
    @SerializedName("badge_obtained")
    public String badgeObtained;

    /**
     * Three level values parcelled in declaration order. They are all strings, so any percent or
     * experience arithmetic needs parsing first.
     */
    public static class UserInfoData implements Parcelable  {
        @SerializedName("common_level")
        public String commonLevel;

        @SerializedName("left_experience")
        public String leftExperience;

        @SerializedName("current_percent")
        public String currentPercent;

        public UserInfoData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.commonLevel);
            dest.writeString(this.leftExperience);
            dest.writeString(this.currentPercent);
        }

        public UserInfoData(Parcel in) {
            this.commonLevel = in.readString();
            this.leftExperience = in.readString();
            this.currentPercent = in.readString();
        }

        public static final Parcelable.Creator<UserInfoData> CREATOR = new Parcelable.Creator<UserInfoData>() {
            @Override
            public UserInfoData createFromParcel(Parcel source) {
                return new UserInfoData(source);
            }

            @Override
            public UserInfoData[] newArray(int size) {
                return new UserInfoData[size];
            }
        };
    }
}
