/*
 * Chat message for an anchor season alert whose opInfo is a SeasonAlertOpInfoBean: a season icon,
 * detail and description, plus an action with a URL and an action type. None of the fields carry
 * SerializedName, so each JSON key must match the Java field name exactly. Every nested bean
 * except OpUserInfoBean overrides toString, and the outer toString adds inherited message fields,
 * so one parsed alert logs on a single line.
 */
package com.iqiyi.ishow.beans.chat;

public class ChatMessageAnchorSeasonAlert extends IQXChatMessage<ChatMessageAnchorSeasonAlert.SeasonAlertOpInfoBean> {
   public ToUserInfoBean to_userInfo;
    public LiveInfoBean liveInfo;
    public OpUserInfoBean op_userInfo;

    public int msgType;
    public double _mt;

    @Override
    public String toString() {
        // Adds the inherited messageId, time, messagePlainString and opInfo, and relies on the
        // nested toString overrides to expand to_userInfo, liveInfo and opInfo; op_userInfo has no
        // override, so it prints as class name and hash code.
        return "ChatMessageAnchorSeasonAlert{" +
                "to_userInfo=" + to_userInfo +
                ", liveInfo=" + liveInfo +
                ", op_userInfo=" + op_userInfo +
                ", msgType=" + msgType +
                ", _mt=" + _mt +
                ", messageId=" + messageId +
                ", time='" + time + '\'' +
                ", messagePlainString='" + messagePlainString + '\'' +
                ", opInfo=" + opInfo +
                '}';
    }

    @Override
    public void notifyMessage() {
    }

    public static class ToUserInfoBean {
        public String user_id;

        @Override
        public String toString() {
            return "ToUserInfoBean{" +
                    "user_id='" + user_id + '\'' +
                    '}';
        }
    }

    public static class LiveInfoBean {
        public String live_id;

        @Override
        public String toString() {
            return "LiveInfoBean{" +
                    "live_id='" + live_id + '\'' +
                    '}';
        }
    }

    /**
     * No fields, so Gson reads op_userInfo into an empty object and drops its contents.
     */
    public static class OpUserInfoBean {
    }

    public static class SeasonAlertOpInfoBean {
        public String season_icon;
        public String season_detail;
        public String season_desc;
        public SeasonAlertAction action;

        @Override
        public String toString() {
            return "SeasonAlertOpInfoBean{" +
                    "season_icon='" + season_icon + '\'' +
                    ", season_detail='" + season_detail + '\'' +
                    ", season_desc='" + season_desc + '\'' +
                    ", action=" + action +
                    '}';
        }
    }

    public static class SeasonAlertAction {
        public String url;
        public String actionType;

        @Override
        public String toString() {
            return "SeasonAlertAction{" +
                    "url='" + url + '\'' +
                    ", actionType='" + actionType + '\'' +
                    '}';
        }
    }
}
