/*
 * Carries start-up values for a web page as plain strings: user id, name, icon and auth cookie,
 * two version strings, anchor and room ids, a device id and a qyid. Each field is reached only
 * through its own getter and setter, with no validation, defaults or conversion, so any field that
 * was never set reads back as null.
 */
package com.iqiyi.ishow.web.model;

public class JInitData {
    /**
     * 用户ID
     */
    private String uid;
    /**
     * 用户名
     */
    private String userName;
    /**
     * 用户icon
     */
    private String userIcon;
    /**
     * 用户cookie
     */
    private String authcookie;
    /**
     * 当前版本号
     */
    private String version;
    /**
     * 主播id
     */
    private String anchorId;
    /**
     * 房间id
     */
    private String roomId;
    /**
     * 设备Id
     */
    private String dfp;
    /**
     * 启动app版本号
     */
    private String iqiyiVersion;
    /**
     * 爱奇艺 qyid
     */
    private String qyid;

    public String getAnchorId() {
        return anchorId;
    }

    /**
     * Returns the cookie exactly as it was set, with no null-to-empty handling.
     */
    public String getAuthcookie() {
        return authcookie;
    }

    public String getDfp() {
        return dfp;
    }

    public String getIqiyiVersion() {
        return iqiyiVersion;
    }

    public String getQyid() {
        return qyid;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUid() {
        return uid;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Kept apart from iqiyiVersion; setting one never changes the other.
     */
    public String getVersion() {
        return version;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public void setAuthcookie(String authcookie) {
        this.authcookie = authcookie;
    }

    public void setDfp(String dfp) {
        this.dfp = dfp;
    }

    public void setIqiyiVersion(String iqiyiVersion) {
        this.iqiyiVersion = iqiyiVersion;
    }

    public void setQyid(String qyid) {
        this.qyid = qyid;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVersion(String version) {
        this.version = version;
    }


}
