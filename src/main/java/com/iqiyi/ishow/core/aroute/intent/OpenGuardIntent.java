/*
 * Carries the user and room ids for opening the guard flow; getters return "" instead of null, so
 * callers can use the ids without a null check.
 */
package com.iqiyi.ishow.core.aroute.intent;

import com.iqiyi.core.route.bean.BaseIntent;

public class OpenGuardIntent extends BaseIntent {

    /**
     * Takes user_id before room_id, the reverse of OpenNobleIntent's constructors.
     */
    public OpenGuardIntent(String user_id, String room_id) {
        this.user_id = user_id;
        this.room_id = room_id;
    }

    public OpenGuardIntent() {
    }

    private String user_id;
    private String room_id;

    public String getUser_id() {
        return user_id == null ? "" : user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getRoom_id() {
        return room_id == null ? "" : room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }
}
