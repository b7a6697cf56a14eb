/*
 * Holds the arguments for opening a live show screen: source type, room and live ids, an optional
 * popup message and an audio-live limit flag. All values are returned as stored, with no null
 * handling.
 */
package com.iqiyi.ishow.core.aroute.intent;

import com.iqiyi.core.route.bean.BaseIntent;

public class LiveShowIntent extends BaseIntent {

    public LiveShowIntent() {
    }

    public LiveShowIntent(String from_type, String room_id, String live_id) {
        this.from_type = from_type;
        this.room_id = room_id;
        this.live_id = live_id;
    }

    /**
     * The accessor names differ from the field they serve, popup_message, which no constructor
     * sets.
     */
    public String getPopUpMsg(){
        return popup_message;
    }
    public void setPopUpMsg(String popup_message){
        this.popup_message = popup_message;
    }

    public String getFrom_type() {
        return from_type;
    }

    public void setFrom_type(String from_type) {
        this.from_type = from_type;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getLive_id() {
        return live_id;
    }

    public void setLive_id(String live_id) {
        this.live_id = live_id;
    }

    private String popup_message;
    private String from_type;
    private String room_id;
    private String live_id;

    private boolean audioLiveLimit;

    /**
     * Defaults to false unless setAudioLiveLimit is called; the getter uses get rather than is.
     */
    public boolean getAudioLiveLimit() {
        return audioLiveLimit;
    }

    public void setAudioLiveLimit(boolean audioLiveLimit) {
        this.audioLiveLimit = audioLiveLimit;
    }
}
