/*
 * Describes one web plugin view as Gson fills it from JSON: its view id, url, weight, positions
 * per orientation, mtime, subscribed message types, several flags and drag state. The same object
 * can also travel through a Parcel. writeToParcel and the Parcel constructor walk the fields in
 * one fixed order, and the nested Positions and Position classes follow the same pattern for the
 * layout. A field added to one of those two methods must be added to the other at the same place,
 * or every later field is read from the wrong offset.
 */
package com.iqiyi.ishow.web.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QXPluginEntity implements Parcelable {
    @SerializedName("view_id")
    private String viewId;
    private String url;
    private int weight;
    @SerializedName("position")
    private Positions mPositions;
    private int mtime;
    @SerializedName("msg_type")
    private List<String> msgType;
    /**
     * These five fields are public and have no getters, so callers read them directly.
     */
    @SerializedName("is_native")
    public int isNative;
    @SerializedName("is_opposite_muted")
    public int isOppositeMuted;
    @SerializedName("area")
    public String pendantArea;
    @SerializedName("action")
    public String pendantAction;
    @SerializedName("close_btn")
    public String isCloseBtn;

    //是否允许事件穿透
    private boolean enablepass = true;

    // 0: no 1: yes
    @SerializedName("can_drag")
    private int draggable = 0;

    /**
     * Writes the fields in the order the Parcel constructor reads them. enablepass and draggable
     * go through writeValue, which tags each boxed value with its type, so they must be read back
     * with readValue rather than readInt.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.viewId);
        dest.writeString(this.url);
        dest.writeInt(this.weight);
        // writeParcelable also records a null mPositions, which readParcelable then returns as
        // null.
        dest.writeParcelable(this.mPositions, flags);
        dest.writeInt(this.mtime);
        // A null msgType is written as a null list and comes back null from createStringArrayList.
        dest.writeStringList(this.msgType);
        dest.writeInt(this.isNative);
        dest.writeInt(this.isOppositeMuted);
        dest.writeString(this.pendantArea);
        dest.writeString(this.pendantAction);
        dest.writeString(this.isCloseBtn);
        dest.writeValue(this.enablepass);
        dest.writeValue(this.draggable);
    }

    /**
     * Gson uses this no-argument constructor when one exists, so enablepass stays true and
     * draggable stays 0 for JSON that lacks those keys.
     */
    public QXPluginEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors writeToParcel step for step; the two readValue results are cast to boolean and int,
     * which unboxes the Boolean and Integer that writeValue stored.
     */
    public QXPluginEntity(Parcel in) {
        this.viewId = in.readString();
        this.url = in.readString();
        this.weight = in.readInt();
        this.mPositions = in.readParcelable(Positions.class.getClassLoader());
        this.mtime = in.readInt();
        this.msgType = in.createStringArrayList();
        this.isNative = in.readInt();
        this.isOppositeMuted = in.readInt();
        this.pendantArea = in.readString();
        this.pendantAction = in.readString();
        this.isCloseBtn = in.readString();
        this.enablepass = (boolean) in.readValue(Boolean.class.getClassLoader());
        this.draggable = (int) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Parcelable requires this static CREATOR to rebuild single instances and arrays of them.
     */
    public static final Creator<QXPluginEntity> CREATOR = new Creator<QXPluginEntity>() {
        @Override
        public QXPluginEntity createFromParcel(Parcel source) {
            return new QXPluginEntity(source);
        }

        @Override
        public QXPluginEntity[] newArray(int size) {
            return new QXPluginEntity[size];
        }
    };

    public int getDraggable() {
        return draggable;
    }

    public void setDraggable(int draggable) {
        this.draggable = draggable;
    }

    /**
     * May be null when the JSON has no msg_type key.
     */
    public List<String> getMsgType() {
        return msgType;
    }

    public int getMtime() {
        return mtime;
    }

    public Positions getPositions() {
        return mPositions;
    }

    public String getUrl() {
        return url;
    }

    public String getViewId() {
        return viewId;
    }

    public int getWeight() {
        return weight;
    }

    public boolean isEnablepass() {
        return enablepass;
    }

    public void setEnablepass(boolean enablepass) {
        this.enablepass = enablepass;
    }

    /**
     * Leaves out isOppositeMuted, pendantArea, pendantAction, isCloseBtn and enablepass.
     */
    @Override
    public String toString() {
        return "WebPluginEntity{" +
                "viewId='" + viewId + '\'' +
                ", url='" + url + '\'' +
                ", weight=" + weight +
                ", mPositions=" + mPositions +
                ", mtime=" + mtime +
                ", msgType=" + msgType +
                ", isNative=" + isNative +
                ", draggable=" + draggable +
                '}';
    }

    /**
     * Pairs the layouts read from the JSON "default" and "landscape" keys; either one may be null
     * when its key is absent.
     */
    public static class Positions implements Parcelable {
        @SerializedName("default")
        private Position defaultPos;

        @SerializedName("landscape")
        private Position landscapePos;

        /**
         * Writes defaultPos, then landscapePos, the same order the Parcel constructor reads them.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.defaultPos, flags);
            dest.writeParcelable(this.landscapePos, flags);
        }

        public Positions() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public Positions(Parcel in) {
            this.defaultPos = in.readParcelable(Position.class.getClassLoader());
            this.landscapePos = in.readParcelable(Position.class.getClassLoader());
        }

        public static final Creator<Positions> CREATOR = new Creator<Positions>() {
            @Override
            public Positions createFromParcel(Parcel source) {
                return new Positions(source);
            }

            @Override
            public Positions[] newArray(int size) {
                return new Positions[size];
            }
        };

        public Position getDefaultPos() {
            return defaultPos;
        }

        public Position getLandscapePos() {
            return landscapePos;
        }

        @Override
        public String toString() {
            return "Positions{" +
                    "defaultPos=" + defaultPos +
                    ", landscapePos=" + landscapePos +
                    '}';
        }
    }

    /**
     * One placement with four int edges, a string width and height, and an image. An edge keeps -1
     * when neither the JSON nor a constructor sets it; for example, JSON with only top and left
     * leaves bottom and right at -1.
     */
    public static class Position implements Parcelable {
        @SerializedName("bottom")
        public int bottom = -1;
        @SerializedName("right")
        public int right = -1;
        @SerializedName("top")
        public int top = -1;
        @SerializedName("left")
        public int left = -1;
        @SerializedName("width")
        public String width;
        @SerializedName("height")
        public String height;
        @SerializedName("image")
        public String image;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes four ints in the order bottom, right, top, left, then width, height and image;
         * the Parcel constructor must read the same sequence.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.bottom);
            dest.writeInt(this.right);
            dest.writeInt(this.top);
            dest.writeInt(this.left);
            dest.writeString(this.width);
            dest.writeString(this.height);
            dest.writeString(this.image);
        }

        /**
         * Sets only the four edges; width, height and image stay null.
         */
        public Position(int bottom, int right, int top, int left) {
            this.bottom = bottom;
            this.right = right;
            this.top = top;
            this.left = left;
        }

        public Position(Parcel in) {
            this.bottom = in.readInt();
            this.right = in.readInt();
            this.top = in.readInt();
            this.left = in.readInt();
            this.width = in.readString();
            this.height = in.readString();
            this.image = in.readString();
        }

        public static final Parcelable.Creator<Position> CREATOR = new Parcelable.Creator<Position>() {
            @Override
            public Position createFromParcel(Parcel source) {
                return new Position(source);
            }

            @Override
            public Position[] newArray(int size) {
                return new Position[size];
            }
        };

        public Position() {
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public int getBottom() {
            return bottom;
        }

        public int getLeft() {
            return left;
        }

        public int getRight() {
            return right;
        }

        public int getTop() {
            return top;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        /**
         * Prints the four edges only, leaving out width, height and image.
         */
        @Override
        public String toString() {
            return "Position{" +
                    "bottom=" + bottom +
                    ", right=" + right +
                    ", top=" + top +
                    ", left=" + left +
                    '}';
        }
    }
}
