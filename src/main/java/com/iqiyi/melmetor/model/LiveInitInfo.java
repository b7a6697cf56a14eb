/*
 * Gson model of the data returned when a live starts: ids, room name, audio and game backgrounds,
 * listen-order switch, push counts kept as strings, and the MCUInfo stream connection details.
 */
package com.iqiyi.melmetor.model;

import com.google.gson.annotations.SerializedName;

public class LiveInitInfo {
    public String live_id;
    public String room_id;
    /**
     * Starts empty, so it is non-null unless the JSON sets it to null.
     */
    public String room_name = "";

    @SerializedName("mcu_info")
    public MCUInfo mcuInfo;

    @SerializedName("audio_bg_url")
    public String audioBgUrl;

    @SerializedName("game_bg_url")
    public String gameBgUrl;

    @SerializedName("listen_order_switch")
    public int listenOrderStatus;

    @SerializedName("start_live_push_max_num")
    public String pushMaxNum;

    @SerializedName("start_live_push_remain_num")
    public String pushRemainNum;

    /**
     * Most string fields start as "", but pushLiveBgUrl and agoraChannel have no initial value and
     * stay null when absent.
     */
    public static class MCUInfo {
        @SerializedName("user_token")
        public String userToken = "";

        @SerializedName("mcu_dns_url")
        public String mcuDnsUrl = "";

        @SerializedName("mcu_room_id")
        public String mcuRoomId = "";

        @SerializedName("internal_push_url")
        public String internalPushUrl = "";

        @SerializedName("push_url")
        public String pushUrl = "";

        @SerializedName("push_live_bg_url")
        public String pushLiveBgUrl;

        @SerializedName("agora_channel")
        public String agoraChannel ;

        @SerializedName("stream_mode")
        public String streamMode ="";

        public String token;


        /**
         * Sets token to "" so that it starts non-null like the other fields.
         */
        public MCUInfo() {
            this.token = "";
        }


        /**
         * Prints user token, DNS URL, room id and the two push URLs; stream mode, channel,
         * background URL and token are left out.
         */
        @Override
        public String toString() {
            return " user_token:" + userToken + " mcu_dns_url:" + mcuDnsUrl + " mcu_room_id:" + mcuRoomId + " internal_push_url:" + internalPushUrl
             + " pushUrl:" + pushUrl ;
        }


    }

}
