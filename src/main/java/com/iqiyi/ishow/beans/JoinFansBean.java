/*
 * Holds the result of joining a fan group: text fields, alert actions and image tips.
 */
package com.iqiyi.ishow.beans;

import java.util.List;

public class JoinFansBean {
    /**
     * Text fields start as "" rather than null on construction.
     */
    public String expire_time = "";
    public String fans_name = "";
    public String followed = "";
    public List<AlertAction> alertActions;

    public List<ImageTipBean> img;

    /**
     * One alert button: its title and the action it triggers.
     */
    public static class AlertAction {
        public String title;
        public Action action;
    }

    public static class Action {
        public String url;
        public String actionType;
    }
}
