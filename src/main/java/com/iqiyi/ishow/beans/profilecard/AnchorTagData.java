/*
 * Holds a list of anchor tag items plus an h5_url. Each item is Parcelable so it can travel in a
 * Bundle or Intent, but AnchorTagData itself is not. An item crosses the parcel as six strings in
 * a fixed order, written by writeToParcel and read back by CREATOR.
 */
package com.iqiyi.ishow.beans.profilecard;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AnchorTagData {

    public String h5_url;
    public ArrayList<AnchorTagDataItem> items;

    public static class AnchorTagDataItem implements Parcelable {
        /**
         * Rebuilds an item by reading six strings in exactly the order writeToParcel writes them:
         * name, tag_id, score, status, tag_text_color, tag_background_img. Adding, removing or
         * reordering a field on one side only shifts every later value into the wrong field.
         */
        public static final Creator<AnchorTagDataItem> CREATOR = new Creator<AnchorTagDataItem>() {
            @Override
            public AnchorTagDataItem createFromParcel(Parcel in) {
                AnchorTagDataItem anchorTagDataItem = new AnchorTagDataItem();
                anchorTagDataItem.setName(in.readString());
                anchorTagDataItem.setTag_id(in.readString());
                anchorTagDataItem.setScore(in.readString());
                anchorTagDataItem.setStatus(in.readString());
                anchorTagDataItem.setTag_text_color(in.readString());
                anchorTagDataItem.setTag_background_img(in.readString());
                return anchorTagDataItem;
            }

            @Override
            public AnchorTagDataItem[] newArray(int size) {
                return new AnchorTagDataItem[size];
            }
        };
        public String name;
        public String tag_id;
        /**
         * score is kept as a string, not a number, both in memory and in the parcel.
         */
        public String score;
        public String status;
        public String tag_text_color;
        public String tag_background_img;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTag_id() {
            return tag_id;
        }

        public void setTag_id(String tag_id) {
            this.tag_id = tag_id;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTag_text_color() {
            return tag_text_color;
        }

        public void setTag_text_color(String tag_text_color) {
            this.tag_text_color = tag_text_color;
        }

        public String getTag_background_img() {
            return tag_background_img;
        }

        public void setTag_background_img(String tag_background_img) {
            this.tag_background_img = tag_background_img;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(name);
            parcel.writeString(tag_id);
            parcel.writeString(score);
            parcel.writeString(status);
            parcel.writeString(tag_text_color);
            parcel.writeString(tag_background_img);
        }
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }
}
