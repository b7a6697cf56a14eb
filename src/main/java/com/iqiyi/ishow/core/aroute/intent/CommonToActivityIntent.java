/*
 * Carries arguments for opening a page in one of three ways, each set by its own constructor: a
 * user id and title, a short-video message entity, or a replies-list choice. Flags a constructor
 * does not take keep their initial values: isGoToReplysList true, and isShowNewFans, isPicText and
 * isVideoExist false.
 */
package com.iqiyi.ishow.core.aroute.intent;

import com.iqiyi.core.route.bean.BaseIntent;
import com.iqiyi.ishow.beans.shortvideo.ShortVideoMessageEntity;

public class CommonToActivityIntent extends BaseIntent {

    private String user_id;
    private String title;
    private boolean isGoToReplysList =true;
    private boolean isShowNewFans=false;
    private ShortVideoMessageEntity entity;
    private boolean isVideoExist;
    private boolean isPicText=false;

    public CommonToActivityIntent() {
    }

    public CommonToActivityIntent(String user_id, String title, boolean isShowNewFans) {
        this.user_id = user_id;
        this.title = title;
        this.isShowNewFans =isShowNewFans;
    }

    /**
     * Leaves isShowNewFans false; use the three-argument form to set it at construction.
     */
    public CommonToActivityIntent(String user_id, String title) {
        this.user_id = user_id;
        this.title = title;
    }

    /**
     * The only constructor that can start isGoToReplysList as false; every other one leaves it
     * true.
     */
    public CommonToActivityIntent(boolean isGoToReplysList) {
        this.isGoToReplysList = isGoToReplysList;
    }

    /**
     * The isVideoPlay argument is stored in isVideoExist, so read it back with isVideoExist(). The
     * entity is kept by reference and isPicText stays false.
     */
    public CommonToActivityIntent(ShortVideoMessageEntity entity, boolean isVideoPlay) {
        this.entity = entity;
        isVideoExist =isVideoPlay;
    }

    /**
     * Same as the two-argument entity form, plus the isPicText flag.
     */
    public CommonToActivityIntent(ShortVideoMessageEntity entity, boolean isVideoPlay,boolean isPicText) {
        this.entity = entity;
        isVideoExist =isVideoPlay;
        this.isPicText =isPicText;
    }

    public boolean isVideoExist() {
        return isVideoExist;
    }

    public void setVideoExist(boolean videoExist) {
        isVideoExist = videoExist;
    }
    public ShortVideoMessageEntity getEntity() {
        return entity;
    }

    public void setEntity(ShortVideoMessageEntity entity) {
        this.entity = entity;
    }

    public boolean isShowNewFans() {
        return isShowNewFans;
    }


    public void setShowNewFans(boolean showNewFans) {
        isShowNewFans = showNewFans;
    }

    public boolean isGoToReplysList() {
        return isGoToReplysList;
    }

    public void setGoToReplysList(boolean goToReplysList) {
        isGoToReplysList = goToReplysList;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isPicText() {
        return isPicText;
    }

    public void setPicText(boolean picText) {
        isPicText = picText;
    }
}
