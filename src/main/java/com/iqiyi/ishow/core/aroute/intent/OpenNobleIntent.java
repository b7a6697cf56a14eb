/*
 * Carries what is needed to open the noble purchase flow: room and user ids, and optionally a
 * badge level, product id, page and block tracking values and the entry source. Getters return
 * fields as stored, so any field a constructor skipped reads as null.
 */
package com.iqiyi.ishow.core.aroute.intent;

import com.iqiyi.core.route.bean.BaseIntent;

public class OpenNobleIntent extends BaseIntent {

    private String user_id;
    private String room_id;
    private String product_id;
    private String badgeLevel;

    /**
     * Takes room_id before user_id.
     */
    public OpenNobleIntent(String room_id, String user_id) {
        this.room_id = room_id;
        this.user_id = user_id;
    }

    /**
     * Three-String form whose third argument is badgeLevel.
     */
    public OpenNobleIntent(String room_id, String user_id, String badgeLevel) {
        this.room_id = room_id;
        this.user_id = user_id;
        this.badgeLevel = badgeLevel;
    }

    /**
     * Four-String form: the third argument goes to the inherited rpage and the fourth to source;
     * block stays unset.
     */
    public OpenNobleIntent(String room_id, String user_id, String rpage, String source) {
        this.room_id = room_id;
        this.user_id = user_id;
        this.rpage = rpage;
        this.source = source;
    }

    /**
     * Same as the four-argument form, plus the inherited block field.
     */
    public OpenNobleIntent(String room_id, String user_id, String rpage, String source, String block) {
        this.room_id = room_id;
        this.user_id = user_id;
        this.rpage = rpage;
        this.source = source;
        this.block = block;
    }

    public OpenNobleIntent() {
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    /**
     * product_id has no constructor parameter and is set only through setProduct_id.
     */
    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    /**
     * getRpage and getBlock override the base accessors to return the inherited fields directly,
     * so a null value stays null.
     */
    @Override
    public String getRpage() {
        return rpage;
    }

    @Override
    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

    @Override
    public String getBlock() {
        return block;
    }

    @Override
    public void setBlock(String block) {
        this.block = block;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getBadgeLevel() {
        return badgeLevel;
    }

    public void setBadgeLevel(String badgeLevel) {
        this.badgeLevel = badgeLevel;
    }

    // 开通贵族跳转来源
    private String source;
}
