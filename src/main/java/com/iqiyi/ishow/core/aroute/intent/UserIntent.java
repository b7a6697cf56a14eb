/*
 * Carries the arguments for opening a user-related page: the user's id and nickname plus an
 * optional room id, battle id, title, page name, tab index, prosign value and anchor flag. The
 * nine constructors each fill a different subset. Every field a constructor skips keeps its
 * default: null for strings, false for is_anchor, 0 for type and -1 for page_index. Getters return
 * the stored values unchanged.
 */
package com.iqiyi.ishow.core.aroute.intent;

import com.iqiyi.core.route.bean.BaseIntent;

public class UserIntent extends BaseIntent {
    private String user_id;
    private String nick_name;
    private String page;

    public int getPage_index() {
        return page_index;
    }

    public void setPage_index(int page_index) {
        this.page_index = page_index;
    }

    /**
     * Stays -1 unless the (user_id, page_index) constructor or setPage_index sets it, so an index
     * that was never given can be told apart from index 0.
     */
    private int page_index = -1;

    public String getProsign() {
        return prosign;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    private String room_id;

    public void setProsign(String prosign) {
        this.prosign = prosign;
    }

    private String prosign;

    public String getBattle_id() {
        return battle_id;
    }

    public void setBattle_id(String battle_id) {
        this.battle_id = battle_id;
    }

    /**
     * Set only by the two constructors that end in an int type, or by setType; otherwise it stays
     * 0.
     */
    private int type;

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isIs_anchor() {
        return is_anchor;
    }

    public void setIs_anchor(boolean is_anchor) {
        this.is_anchor = is_anchor;
    }

    private boolean is_anchor;
    private String battle_id;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    /**
     * nick_name comes before user_id here, the reverse of the user_id-first constructors below.
     */
    public UserIntent(String nick_name, String user_id, int type) {
        this.nick_name = nick_name;
        this.user_id = user_id;
        this.type = type;
    }

    public UserIntent(String nick_name, String user_id, boolean is_anchor, int type) {
        this.nick_name = nick_name;
        this.user_id = user_id;
        this.is_anchor = is_anchor;
        this.type = type;
    }

    /**
     * The only constructor that sets title and room_id.
     */
    public UserIntent(String nick_name, String user_id, boolean is_anchor, String title, String room_id) {
        this.nick_name = nick_name;
        this.user_id = user_id;
        this.is_anchor = is_anchor;
        this.title = title;
        this.room_id = room_id;
    }

    public UserIntent() {
    }

    /**
     * Two-String form whose second argument is prosign; any other second String needs a setter.
     */
    public UserIntent(String user_id, String prosign) {
        this.user_id = user_id;
        this.prosign = prosign;
    }

    public UserIntent(String user_id,boolean is_anchor) {
        this.user_id = user_id;
        this.is_anchor = is_anchor;
    }

    public UserIntent(String user_id) {
        this.user_id = user_id;
    }

    public UserIntent(String user_id, int page_index) {
        this.user_id = user_id;
        this.page_index = page_index;
    }

    /**
     * The only constructor that sets battle_id.
     */
    public UserIntent(String user_id, boolean is_anchor, String battle_id) {
        this.user_id = user_id;
        this.is_anchor = is_anchor;
        this.battle_id = battle_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
