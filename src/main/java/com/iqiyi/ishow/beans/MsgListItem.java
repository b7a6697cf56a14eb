/*
 * Models a paged message list parsed by Gson: the message items, paging info and per-type unread
 * counts. The outer class and every nested class are Parcelable, so a parsed list can be passed in
 * a Parcel. The outer parcel holds the page info, then the unread counts, then the items, and each
 * nested class writes and reads its own fields in one fixed order. JsonObject fields on items and
 * buttons travel as their JSON text and are parsed back on read, with null written when absent so
 * the number of slots never changes.
 */
package com.iqiyi.ishow.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MsgListItem implements Parcelable {
    @SerializedName("items")
    public List<ItemsBean> items;
    @SerializedName("page_info")
    public PageInfoBean pageInfo;
    @SerializedName("unread_count")
    public List<UnreadCountBean> unreadCount;


    /**
     * The paging values are strings here, unlike the int fields of PageInfo and PageInfoEntity, so
     * callers must parse them before comparing pages.
     */
    public static class PageInfoBean implements Parcelable {
        @SerializedName("page")
        public String page;
        @SerializedName("page_size")
        public String pageSize;
        @SerializedName("total")
        public String total;
        @SerializedName("total_page")
        public String totalPage;

        public PageInfoBean(){}

        public PageInfoBean(Parcel in) {
            page = in.readString();
            pageSize = in.readString();
            total = in.readString();
            totalPage = in.readString();
        }

        public static final Creator<PageInfoBean> CREATOR = new Creator<PageInfoBean>() {
            @Override
            public PageInfoBean createFromParcel(Parcel in) {
                return new PageInfoBean(in);
            }

            @Override
            public PageInfoBean[] newArray(int size) {
                return new PageInfoBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(page);
            dest.writeString(pageSize);
            dest.writeString(total);
            dest.writeString(totalPage);
        }
    }

    /**
     * One unread counter per message type; unread is a string.
     */
    public static class UnreadCountBean implements Parcelable{

        @SerializedName("type")
        public String type;
        @SerializedName("title")
        public String title;
        @SerializedName("unread")
        public String unread;

        public UnreadCountBean(){}

        public UnreadCountBean(Parcel in) {
            type = in.readString();
            title = in.readString();
            unread = in.readString();
        }

        public static final Creator<UnreadCountBean> CREATOR = new Creator<UnreadCountBean>() {
            @Override
            public UnreadCountBean createFromParcel(Parcel in) {
                return new UnreadCountBean(in);
            }

            @Override
            public UnreadCountBean[] newArray(int size) {
                return new UnreadCountBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(title);
            dest.writeString(unread);
        }
    }

    /**
     * One message. Some fields use camelCase names and others keep the JSON key as their name, so
     * use each as it stands.
     */
    public static class ItemsBean implements Parcelable {

        @SerializedName("id")
        public String id;
        @SerializedName("user_id")
        public String user_id;
        @SerializedName("title")
        public String title;
        @SerializedName("content")
        public String content;
        @SerializedName("status")
        public String status;
        @SerializedName("send_time")
        public String sendTime;
        @SerializedName("button")
        public List<ButtonBean> buttonActions;
        @SerializedName("head_portrait")
        public String head_portrait;
        @SerializedName("pic_url")
        public String pic_url;
        /**
         * Kept as a raw Gson JsonObject, so its structure is left to whoever reads it.
         */
        @SerializedName("pic_action")
        public JsonObject pic_action;

        @SerializedName("jump_link")
        public String jump_link;

        @SerializedName("highlight_text")
        public String highlight_text;


        public ItemsBean(){}

        public ItemsBean(Parcel in) {
            id = in.readString();
            user_id = in.readString();
            title = in.readString();
            content = in.readString();
            status = in.readString();
            sendTime = in.readString();
            // readArrayList returns a new list, or null when a null list was written, so
            // buttonActions keeps its null state across the parcel. Each element is rebuilt
            // through ButtonBean.CREATOR, found through the class loader.
            buttonActions = in.readArrayList(ButtonBean.class.getClassLoader());

            head_portrait = in.readString();
            pic_url = in.readString();
            // pic_action travels as JSON text. Null text means no action; otherwise the text,
            // produced by JsonObject.toString on write, parses back to an object, so {"k":1}
            // written out returns as an equal JsonObject.
            String picActionJson = in.readString();
            pic_action = picActionJson != null ? new JsonParser().parse(picActionJson).getAsJsonObject() : null;
            jump_link = in.readString();
            highlight_text = in.readString();
        }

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

        @Override
        public int describeContents() {
            return 0;
        }

        public static class ButtonBean implements Parcelable {

            @SerializedName("hint")
            public String hint;

            @SerializedName(value = "action")
            public JsonObject action;

            /**
             * Reads the hint, then the action text, in write order. A null action text leaves
             * action null instead of being parsed.
             */
            public ButtonBean(Parcel in) {
                hint = in.readString();
                String json = in.readString();
                if (json != null) {
                    JsonParser jsonParser = new JsonParser();
                    action = jsonParser.parse(json).getAsJsonObject();
                }
            }

            public static final Creator<ButtonBean> CREATOR = new Creator<ButtonBean>() {
                @Override
                public ButtonBean createFromParcel(Parcel in) {
                    return new ButtonBean(in);
                }

                @Override
                public ButtonBean[] newArray(int size) {
                    return new ButtonBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(hint);
                // always write the slot so the reader stays aligned
                dest.writeString(null != action ? action.toString() : null);
            }
        }

        /**
         * The write order must mirror ItemsBean(Parcel): six strings, the button list, two
         * strings, the action text, then two more strings. A new field has to go at the same
         * position in both.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(user_id);
            dest.writeString(title);
            dest.writeString(content);
            dest.writeString(status);
            dest.writeString(sendTime);
            // writeList writes each ButtonBean together with its class, so the reader can find
            // ButtonBean.CREATOR.
            dest.writeList(buttonActions);
            dest.writeString(head_portrait);
            dest.writeString(pic_url);
            dest.writeString(null != pic_action ? pic_action.toString() : null);
            dest.writeString(jump_link);
            dest.writeString(highlight_text);

        }
    }

    public MsgListItem() {

    }

    /**
     * Reads in the order writeToParcel writes: page info, unread counts, then items.
     */
    public MsgListItem(Parcel in) {
        pageInfo = in.readParcelable(PageInfoBean.class.getClassLoader());
        // readList only appends into the list it is given, so fresh lists are made first. A list
        // written as null therefore reads back here as empty rather than null, unlike
        // buttonActions in ItemsBean.
        unreadCount = new ArrayList<>();
        in.readList(unreadCount, UnreadCountBean.class.getClassLoader());

        items = new ArrayList<>();
        in.readList(items, ItemsBean.class.getClassLoader());
    }

    public static final Creator<MsgListItem> CREATOR = new Creator<MsgListItem>() {
        @Override
        public MsgListItem createFromParcel(Parcel in) {
            return new MsgListItem(in);
        }

        @Override
        public MsgListItem[] newArray(int size) {
            return new MsgListItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Page info goes first. writeParcelable also handles a null pageInfo, which reads back as
        // null.
        dest.writeParcelable(pageInfo, flags);
        dest.writeList(unreadCount);
        dest.writeList(items);
    }
}
