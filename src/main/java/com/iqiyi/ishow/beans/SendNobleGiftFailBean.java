package com.iqiyi.ishow.beans;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Why a noble gift could not be sent, with the actions that the fail dialog offers (the first one
 * opens the noble page).
 */
public class SendNobleGiftFailBean {
    public List<AlertAction> alertActions;

    public static class AlertAction {
        public String title;
        public JsonObject action;

        public JsonObject getAction() {
            return action;
        }
    }
}
