/*
 * Gson-mapped payload whose tip text sits one level down, inside the nested payloads object.
 */
package com.iqiyi.ishow.chat.entity;

import com.google.gson.annotations.SerializedName;

public class MessageTipEntity {
    @SerializedName("payloads")
    public Payloads payloads;

    public static class Payloads {
        @SerializedName("tips")
        public String tips;
    }
}
