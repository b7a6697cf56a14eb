/*
 * Carries what a chat page needs to open a conversation, in one of two forms. One form uses plain
 * strings for conversation id, peer user id, nickname and icon. The other uses a stored
 * conversation entity plus the peer's user info. Both constructors set the official and stranger
 * flags, and the fields of the other form stay null. Like DakaIntent, it does not extend
 * BaseIntent.
 */
package com.iqiyi.ishow.core.aroute.intent;

import com.iqiyi.ishow.qxpersistent.entity.im.IMConverstionEntity;
import com.iqiyi.ishow.qxpersistent.entity.im.IMUserInfoEntity;

/**
 * 跳转聊天页面
 */
public class ChatIntent {
    /**
     * Leaves every field unset except isShowGuidMsg, which starts true.
     */
    public ChatIntent() {
    }
    /**
     * Id-based form: converstionEntity and peerUserInfo stay null, so the receiver has to work
     * from the strings.
     */
    public ChatIntent(String con_id, String to_user_id, String nick_name, String to_user_icon,boolean isOfficial,boolean isStranger) {
        this.con_id = con_id;
        this.to_user_id = to_user_id;
        this.nick_name = nick_name;
        this.to_user_icon = to_user_icon;
        this.isOfficial = isOfficial;
        this.isStranger = isStranger;
    }

    /**
     * Entity-based form: con_id, to_user_id, nick_name and to_user_icon stay null. Both entities
     * are kept by reference.
     */
    public ChatIntent(IMConverstionEntity converstionEntity,IMUserInfoEntity peerUserInfo,boolean isOfficial,boolean isStranger) {
        this.converstionEntity = converstionEntity;
        this.peerUserInfo = peerUserInfo;
        this.isOfficial = isOfficial;
        this.isStranger = isStranger;
    }
    private IMUserInfoEntity peerUserInfo;
    private boolean isOfficial;
    private boolean isStranger;


    private String con_id;
    private String to_user_id;
    private String nick_name;
    private String to_user_icon;
    /**
     * Public as well as having accessors, so code can replace it directly without going through
     * setConverstionEntity.
     */
    public IMConverstionEntity converstionEntity;

    /**
     * True whichever constructor runs, since field initializers run before each constructor body.
     * Only setShowGuidMsg turns it off.
     */
    private boolean isShowGuidMsg = true;

    public boolean isShowGuidMsg() {
        return isShowGuidMsg;
    }

    public void setShowGuidMsg(boolean showGuidMsg) {
        isShowGuidMsg = showGuidMsg;
    }

    public IMConverstionEntity getConverstionEntity() {
        return converstionEntity;
    }

    public void setConverstionEntity(IMConverstionEntity converstionEntity) {
        this.converstionEntity = converstionEntity;
    }

    public String getCon_id() {
        return con_id;
    }

    public void setCon_id(String con_id) {
        this.con_id = con_id;
    }

    public String getTo_user_id() {
        return to_user_id;
    }

    public void setTo_user_id(String to_user_id) {
        this.to_user_id = to_user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getTo_user_icon() {
        return to_user_icon;
    }

    public void setTo_user_icon(String to_user_icon) {
        this.to_user_icon = to_user_icon;
    }

    public IMUserInfoEntity getPeerUserInfo() {
        return peerUserInfo;
    }

    public void setPeerUserInfo(IMUserInfoEntity peerUserInfo) {
        this.peerUserInfo = peerUserInfo;
    }

    public boolean isOfficial() {
        return isOfficial;
    }

    public void setOfficial(boolean official) {
        isOfficial = official;
    }

    public boolean isStranger() {
        return isStranger;
    }

    public void setStranger(boolean stranger) {
        isStranger = stranger;
    }
}
