/*
 * Holds one tab menu entry, pairing a menu type string with its display title, read from the JSON
 * keys menu_type and title through Gson.
 */
package com.iqiyi.ishow.beans.calritec;

import com.google.gson.annotations.SerializedName;

public class TabMenuItem {

    @SerializedName("menu_type")
    private String menuType;
    @SerializedName("title")
    private String title;

    public String getMenuType() {
        return menuType;
    }

    public String getTitle() {
        return title;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
