/*
 * Gson model of app-wide configuration: stream settings, a startup item, QoS logging, layout maps,
 * version text, extras, and lists such as sensor types to disable and messages to drop. The
 * getters for URL, versions and white list read from extra and return null when extra is missing.
 * The HTTPS white list arrives as a list and becomes one '|'-joined string only after
 * setWhiteListStr runs; before that, getWhiteListStr returns null.
 */
package com.iqiyi.melmetor.model;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GlobalConfig {

    public Stream stream;
    public StartUp startup;
    public QosLog qos_log;
    /**
     * A two-level map from an outer key to an inner map of string keys and values.
     */
    public Map<String, Map<String, String>> mcu_layout;
    public GlobalExtra extra;

    public VersionControl version_control;
    @SerializedName("sensor_disable_type")
    public
    ArrayList<String> sensor_disable_type;

    public String static_file_domain;
    public int app_switch;
    public String homepage_refresh_tip_time;
    public ArrayList<String> drop_msg_list;

    /**
     * Returns extra.url, or null without extra; the two getters below read gray_version and
     * version the same way.
     */
    public String getDownLoadUri() {
        if (extra != null) {
            return extra.url;
        }
        return null;
    }

    public String getGrayVersion() {
        if (extra != null) {
            return extra.gray_version;
        }
        return null;
    }

    public String getVersonCode() {
        if (extra != null) {
            return extra.version;
        }
        return null;
    }

    public class VersionControl {
        public String description;
    }

    public class QosLog {
        public String open;
        public String content;
    }

    public class Stream {
        public List<String> init;
        public List<String> min;
        public List<String> max;
        public List<String> prev;
        public String buffer_time;
    }

    public class StartUp {
        @SerializedName("anchor_id")
        public String anchorId;
        @SerializedName("room_id")
        public String roomId;
        @SerializedName("action")
        public String action;
        public String url;
        public String image;
        public String title;
        @SerializedName("start_time")
        public String startTime;
        @SerializedName("end_time")
        public String endTime;
    }

    public class GlobalExtra {
        public String url;
        public int anchor_heartbeat;
        /**
         * Initial values, replaced when the JSON supplies userId or content.
         */
        public String userId = "1000000000";
        public String content = "Be better,for you";

        public int use_mediacodec_egl;
        public String version;
        public String gray_version;


        @SerializedName("https_white_list")
        public ArrayList<String> https_white_list;
        @SerializedName("https_on")
        public String https_on;
        @SerializedName("paopao_chat_timeout")
        public String paopao_chat_timeout;
        /**
         * The JSON key look_back_on fills live_history_on.
         */
        @SerializedName("look_back_on")
        public int live_history_on;

        /**
         * Derived field, filled only by setHttpsWhiteListStr; it stays null until that runs.
         */
        private String httpsWhiteListStr;

        /**
         * Joins the non-blank entries with '|'. For example ["a.com", " ", "b.com"] builds
         * "a.com|b.com|", and the trailing bar is then cut to give "a.com|b.com". A null or empty
         * list gives "".
         */
        public void setHttpsWhiteListStr() {
            if (https_white_list == null || https_white_list.size() == 0) {
                httpsWhiteListStr = "";
                return;
            }
            StringBuffer buffer = new StringBuffer();
            for (String s : https_white_list) {
                if (!StringUtils.isBlank(s)) {
                    buffer.append(s + "|");
                }
            }
            // Each append adds at least two characters, so whenever anything was appended this
            // drops the final '|'. If every entry was blank, the buffer stays empty and the result
            // is "".
            if (buffer.length() >= 2) {
                buffer.deleteCharAt(buffer.length() - 1);
            }
            httpsWhiteListStr = buffer.toString();
        }

        public String getHttpsWhiteListStr() {
            return httpsWhiteListStr;
        }

    }

    /**
     * Null when extra is missing, and also when setWhiteListStr has not yet been called.
     */
    public String getWhiteListStr() {
        if (extra != null) {
            return extra.getHttpsWhiteListStr();
        }
        return null;

    }

    public void setWhiteListStr() {
        if (extra != null) {
            extra.setHttpsWhiteListStr();
        }
    }

    /**
     * Returns the list itself, so changes made by the caller show in this config.
     */
    public ArrayList<String> getDropMsgList() {
        return drop_msg_list;
    }
}
