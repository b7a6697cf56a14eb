/*
 * Holds an alert's title, image, tag, action map and action list with read-only accessors; isEmpty
 * decides on the image alone.
 */
package com.iqiyi.ishow.beans;

import com.iqiyi.ishow.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class LoginRewardBean {

    private String alertTitle;
    private Map<String, String> alertAction;
    private String image;
    private String usertag;
    private List<CommonAlertAction.Action> alertActions;

    @Override
    public String toString() {
        // Prints only image and alertAction, and checks alertAction for null first so the log line
        // reads alertAction:null instead of throwing.
        if (alertAction != null)
            return "image:" + image + "  alertAction:" + alertAction.toString();
        else
            return "image:" + image + "  alertAction:null";
    }

    public Map<String, String> getAlertAction() {
        return alertAction;
    }

    public String getAlertTitle() {
        return alertTitle;
    }

    /**
     * Returns the alertActions field despite the method's name.
     */
    public List<CommonAlertAction.Action> getBlockActions() {
        return alertActions;
    }

    public String getImage() {
        return image;
    }

    public String getUsertag() {
        return usertag;
    }

    public boolean isEmpty() {
        return StringUtils.isBlank(image);
    }
}
