package com.iqiyi.ishow.liveroom.multiplayervoicelive.entity;

import java.io.Serializable;

/**
 * What a voice-room notice dialog shows and hands on: its action, texts, buttons, countdown, and
 * the extra value that the action needs (a room id, an invite, a TempParams).
 */
public class TransactParams implements Serializable {
    public String action;
    public String title;
    public String message;
    public boolean cancelable;
    public boolean showCancel;
    public boolean showConfirm;
    public String confirmText;
    public String cancelText;
    public int countDownSeconds;
    public Object extra;

    public static class Builder {
        private final TransactParams params = new TransactParams();

        public Builder setAction(String action) {
            params.action = action;
            return this;
        }

        public Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            params.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public Builder setShowCancel(boolean showCancel) {
            params.showCancel = showCancel;
            return this;
        }

        public Builder setShowConfirm(boolean showConfirm) {
            params.showConfirm = showConfirm;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            params.confirmText = confirmText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            params.cancelText = cancelText;
            return this;
        }

        public Builder setCountDownSeconds(int countDownSeconds) {
            params.countDownSeconds = countDownSeconds;
            return this;
        }

        public Builder setExtra(Object extra) {
            params.extra = extra;
            return this;
        }

        public TransactParams build() {
            return params;
        }
    }
}
