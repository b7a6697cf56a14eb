package com.iqiyi.ishow.core.aroute.bean;

/**
 * A route action as parsed from its json or uri: the action type, the raw content it came with,
 * whether the current screen closes, and the ad parameters.
 */
public class BaseAction {
    private String actionType;
    private boolean closeCurrentActivity;
    private String p1;
    private String creativeid;
    private transient String jsonContent;
    private transient String uriQueryContent;

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public boolean isCloseCurrentActivity() {
        return closeCurrentActivity;
    }

    public void setCloseCurrentActivity(boolean closeCurrentActivity) {
        this.closeCurrentActivity = closeCurrentActivity;
    }

    public String getP1() {
        return p1;
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }

    public String getCreativeid() {
        return creativeid;
    }

    public void setCreativeid(String creativeid) {
        this.creativeid = creativeid;
    }

    public String getJsonContent() {
        return jsonContent;
    }

    public void setJsonContent(String jsonContent) {
        this.jsonContent = jsonContent;
    }

    public String getUriQueryContent() {
        return uriQueryContent;
    }

    public void setUriQueryContent(String uriQueryContent) {
        this.uriQueryContent = uriQueryContent;
    }
}
