/*
 * Carries the user and labels for opening a user's video list: a type code, user id, title,
 * nickname and icon, stored as given and returned unchanged. The five-argument constructor fills
 * every field. The no-argument one leaves the strings null and type 0 until setters run.
 */
package com.iqiyi.ishow.core.aroute.intent;

import com.iqiyi.core.route.bean.BaseIntent;

public class UserVideoIntent extends BaseIntent {

    public UserVideoIntent() {
    }


    /**
     * The order is type, user_id, title, nick_name, user_icon; the four Strings are easy to swap
     * because the compiler cannot tell them apart.
     */
    public UserVideoIntent(int type,String user_id, String title,String nick_name,String user_icon) {
        this.user_id = user_id;
        this.title = title;
        this.type = type;
       this.nick_name = nick_name;
        this.user_icon = user_icon;
    }



    public String getUser_icon() {
        return user_icon;
    }

    public void setUser_icon(String user_icon) {
        this.user_icon = user_icon;
    }

    private String user_icon;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int type;

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    private String nick_name;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    private String user_id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title;

}
