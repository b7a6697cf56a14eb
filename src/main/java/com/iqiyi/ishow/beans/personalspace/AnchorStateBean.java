/*
 * Holds three relation blocks for an anchor, read from my_follow, follow_me and guard_info, each
 * made of a count string and a raw JSON action object.
 */
package com.iqiyi.ishow.beans.personalspace;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class AnchorStateBean {
    @SerializedName("my_follow")
    private AnchorStateInfoBean myFollow;

    @SerializedName("follow_me")
    private AnchorStateInfoBean followMe;

    /**
     * Read from guard_info but exposed as guardMe through getGuardMe.
     */
    @SerializedName("guard_info")
    private AnchorStateInfoBean guardMe;

    public AnchorStateInfoBean getFollowMe() {
        return followMe;
    }

    public AnchorStateInfoBean getGuardMe() {
        return guardMe;
    }

    public AnchorStateInfoBean getMyFollow() {
        return myFollow;
    }

    public static class AnchorStateInfoBean {
        @SerializedName("num")
        private String num;

        /**
         * Kept as an unparsed JsonObject, so its structure is left to the code that reads it.
         */
        @SerializedName("action")
        private JsonObject action;

        public JsonObject getAction() {
            return action;
        }

        public String getNum() {
            return num;
        }
    }
}
