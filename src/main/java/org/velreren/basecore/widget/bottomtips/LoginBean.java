package org.velreren.basecore.widget.bottomtips;

/**
 * What BottomLoginPopup shows and hands back: the user name and protocol text of a phone sign-in,
 * and the actions of its main and its other button.
 */
public class LoginBean {
    private String userName;
    private String protocol;
    private int loginAction;
    private int otherLoginAction;

    public String getUserName() {
        return userName;
    }

    public String getProtocol() {
        return protocol;
    }

    public int getLoginAction() {
        return loginAction;
    }

    public void setLoginAction(int loginAction) {
        this.loginAction = loginAction;
    }

    public int getOtherLoginAction() {
        return otherLoginAction;
    }

    public void setOtherLoginAction(int otherLoginAction) {
        this.otherLoginAction = otherLoginAction;
    }
}
