/*
 * Holds one menu category and its subcategory list. Objects are either built empty with fields set
 * directly, or rebuilt from an Android Parcel through CREATOR and the Parcel constructor.
 * writeToParcel and the Parcel constructor must handle the seven fields in the same order. Nested
 * SubCategory entries are written with writeTypedList and read back with SubCategory.CREATOR.
 * toString renders the non-empty strings plus selected as a JSON-like object string, leaving
 * sub_menu_type out.
 */
package com.iqiyi.ishow.beans.config;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

public class Category implements Parcelable {

    public String menu_type;
    public String title;
    public String order_by;
    public String show_live_img;
    public String img;
    public int selected;
    public ArrayList<SubCategory> sub_menu_type;

    public Category() {
    }

    @Override
    public String toString() {
        // Every optional field after menu_type is written with a leading comma. If menu_type is
        // empty, the text would start with "{,", and the check after the closing brace deletes
        // that stray comma. For example, with only title "a" set,
        // "{,\"title\":\"a\",\"selected\":\"0\"}" becomes "{\"title\":\"a\",\"selected\":\"0\"}".
        // selected is always emitted, quoted as a string.
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        if (!TextUtils.isEmpty(menu_type)) {
            builder.append("\"menu_type\":\"" + menu_type + "\"");
        }
        if (!TextUtils.isEmpty(order_by)) {
            builder.append(",\"order_by\":\"" + order_by + "\"");
        }
        if (!TextUtils.isEmpty(show_live_img)) {
            builder.append(",\"show_live_img\":\"" + show_live_img + "\"");
        }
        if (!TextUtils.isEmpty(img)) {
            builder.append(",\"img\":\"" + img + "\"");
        }
        if (!TextUtils.isEmpty(title)) {
            builder.append(",\"title\":\"" + title + "\"");
        }
        builder.append(",\"selected\":\"" + selected + "\"");
        builder.append("}");
        if (builder.charAt(1) == ',') {
            builder.deleteCharAt(1);
        }
        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as read by Category(Parcel)
        dest.writeString(this.menu_type);
        dest.writeString(this.title);
        dest.writeString(this.order_by);
        dest.writeString(this.show_live_img);
        dest.writeString(this.img);
        dest.writeInt(this.selected);
        dest.writeTypedList(this.sub_menu_type);
    }

    public Category(Parcel in) {
        this.menu_type = in.readString();
        this.title = in.readString();
        this.order_by = in.readString();
        this.show_live_img = in.readString();
        this.img = in.readString();
        this.selected = in.readInt();
        // A list written as null by writeTypedList comes back as null here, so sub_menu_type can
        // be null after unparceling.
        this.sub_menu_type = in.createTypedArrayList(SubCategory.CREATOR);
    }

    /**
     * Android looks up this static field by name to rebuild Category objects from a Parcel,
     * including when they are nested in other parcels.
     */
    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
