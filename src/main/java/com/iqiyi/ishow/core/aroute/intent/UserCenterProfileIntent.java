/*
 * Wraps a MelmetorUser and an isAnchor string for opening a user-center profile, storing both
 * exactly as passed. It does not extend BaseIntent.
 */
package com.iqiyi.ishow.core.aroute.intent;

import com.iqiyi.ishow.beans.MelmetorUser;

public class UserCenterProfileIntent {

    private String isAnchor;
    private MelmetorUser userInfo;

    public UserCenterProfileIntent() {
    }

    public UserCenterProfileIntent(MelmetorUser userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * isAnchor is a String, not a boolean, and stays null when the one-argument constructor is
     * used.
     */
    public UserCenterProfileIntent(MelmetorUser userInfo, String isAnchor) {
        this.userInfo = userInfo;
        this.isAnchor = isAnchor;
    }

    public MelmetorUser getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(MelmetorUser userInfo) {
        this.userInfo = userInfo;
    }

    public String getIsAnchor() {
        return isAnchor;
    }

    public void setIsAnchor(String isAnchor) {
        this.isAnchor = isAnchor;
    }
}
