package com.iqiyi.core.route.bean;

/** One entry of the remote route list: the route key (action) and the Activity class it opens (name). */
public class ActionConfigItem {
    private String action;
    private String name;

    public String getAction() {
        return action;
    }

    public String getName() {
        return name;
    }
}
