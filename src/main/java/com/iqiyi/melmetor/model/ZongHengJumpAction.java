/*
 * Holds one jump action type read from action_type; the explicit no-argument constructor keeps a
 * plain constructor available for Gson.
 */
package com.iqiyi.melmetor.model;

import com.google.gson.annotations.SerializedName;

public class ZongHengJumpAction {
    @SerializedName("action_type")
    public String actionType;

    public ZongHengJumpAction() {

    }
}
