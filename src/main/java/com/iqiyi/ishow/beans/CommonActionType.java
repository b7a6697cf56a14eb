/*
 * Picks one of two raw JSON action objects by build type and returns it as a string.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import app.config6.RuntimeUtils;

public class CommonActionType {
    /**
     * 非debug包type
     */
    @SerializedName("2_22_233")
    public JsonObject actionTypeForStand;

    /**
     * 这是debug包type
     */
    @SerializedName("2_22_222")
    public JsonObject actionTypeForPlugin;

    public String getActionString(){
        // A debug build reads only actionTypeForPlugin and other builds only actionTypeForStand;
        // the other object is never used as a fallback.
        if(RuntimeUtils.getDebugBuild()){
            if(actionTypeForPlugin!=null){
                return actionTypeForPlugin.toString();
            }
        }else{
            if(actionTypeForStand!=null) {
                return actionTypeForStand.toString();
            }
        }
        // An empty string, not null, when the chosen object is missing.
        return "";
    }
}
