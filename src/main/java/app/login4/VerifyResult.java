package app.login4;

/**
 * The result of the phone verify step that the change-bind-phone page opens with: the token that
 * takes the number over and the account that holds it now.
 */
public class VerifyResult {
    public String snatchToken;
    public String uid;
    public String icon;
    public String nickname;
    public boolean vip;

    public VerifyResult(String snatchToken, String uid, String icon, String nickname, boolean vip) {
        this.snatchToken = snatchToken;
        this.uid = uid;
        this.icon = icon;
        this.nickname = nickname;
        this.vip = vip;
    }

    public String getSnatchToken() {
        return snatchToken;
    }

    public String getUid() {
        return uid;
    }

    public String getIcon() {
        return icon;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean isVip() {
        return vip;
    }
}
