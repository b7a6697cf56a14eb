/*
 * Carries a room message setting from JSON: room and user, content, timing values and two word
 * limits.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

public class RoomEvneRioMsg {
    @SerializedName("room_id")
    public String roomId;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("delay")
    public long delay;
    @SerializedName("add_time")
    public String addTime;
    @SerializedName("update_time")
    public String updateTime;
    @SerializedName("content")
    public String content;
    /**
     * Gson builds instances with the default constructor, so 30 and 20 remain whenever the JSON
     * omits say_word_limit or speak_word_limit.
     */
    @SerializedName("say_word_limit")
    public int wordLimit = 30;
    @SerializedName("speak_word_limit")
    public int speakWordLimit = 20;
    @SerializedName("duration")
    public long duration;
}
