package com.iqiyi.ishow.beans.lovegroup;

import com.google.gson.annotations.SerializedName;

/**
 * The fans rank of a personal space: each entry's picture is shown on the personal space card
 * (app/personalspace2/PersonalRankHolder).
 */
public class UserRankData {

    public static class Item {
        @SerializedName("icon")
        private String icon;

        public String getIcon() {
            return icon;
        }
    }
}
