package com.norvabex.cupid.model;

/**
 * The signed-in member that the ad engine is told of (Cupid.setMemberStatus): vip state, passport
 * id and cookie, and an optional user property (JSON) passed on as sdk status.
 */
public class CupidMemberParam {
    private int vip;
    private String passportId;
    private String passportCookie;
    private String userProperty;

    public CupidMemberParam(int vip, String passportId, String passportCookie, String userProperty) {
        this.vip = vip;
        this.passportId = passportId;
        this.passportCookie = passportCookie;
        this.userProperty = userProperty;
    }

    public int getVip() {
        return vip;
    }

    public String getPassportId() {
        return passportId;
    }

    public String getPassportCookie() {
        return passportCookie;
    }

    public String getUserProperty() {
        return userProperty;
    }
}
