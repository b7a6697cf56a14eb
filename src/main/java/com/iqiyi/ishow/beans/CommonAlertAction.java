/*
 * Describes an alert: a title, a message and a list of Action buttons, each with a title, an
 * optional JSON action, an optional click listener and text style.
 */
package com.iqiyi.ishow.beans;

import android.graphics.Color;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommonAlertAction {

    @SerializedName(value = "alertTitle")
    public String alertTitle;
    @SerializedName(value = "alertActions")
    public List<CommonAlertAction.Action> actions;
    public String msg;


    public static class Action{
        @SerializedName(value = "title")
        public String title;
        @SerializedName(value = "action")
        public JsonObject action;
        /**
         * The title-only and title-with-listener constructors set this to true; the three-argument
         * constructor takes it from its caller.
         */
        public boolean isOffline = false;
        public View.OnClickListener onClickListener;

        // 动作文字颜色
        public int textColor = Color.parseColor("#bd67ff");

        public int textSize = 14;

        public Action(){

        }

        /**
         * Builds an action with no JSON and no listener, marked offline.
         */
        public Action(String title){
            this.title = title;
            this.isOffline = true;
            this.onClickListener = null;
        }

        public Action(String title, JsonObject action){
            this.title = title;
            this.action = action;
        }

        public Action(String title, JsonObject action, boolean isOffline){
            this.title = title;
            this.action = action;
            this.isOffline = isOffline;
        }

        /**
         * Marks the action offline and keeps the listener; the JSON action stays null.
         */
        public Action(String title,  View.OnClickListener onClickListener){
            this.title = title;
            this.isOffline = true;
            this.onClickListener = onClickListener;
        }


        /**
         * Returns this so calls can be chained, for example new Action("OK",
         * l).setTextColor(c).setTextSize(16).
         */
        public Action setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Action setTextSize(int size) {
            this.textSize = size;
            return this;
        }

    }

}
