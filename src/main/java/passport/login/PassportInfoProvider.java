package passport.login;

import com.iqiyi.passportsdk.model.UserInfo;

import app2.PassportSession;

/**
 * The signed-in user's passport id and token (the auth cookie); "" while nobody is signed in.
 */
public class PassportInfoProvider {

    public static String getPassportUserId() {
        UserInfo user = PassportSession.getCurrentUser();
        if (user == null || user.getLoginResponse() == null || user.getLoginResponse().getUserId() == null) {
            return "";
        }
        return user.getLoginResponse().getUserId();
    }

    public static String getPassportToken() {
        UserInfo user = PassportSession.getCurrentUser();
        return user == null || user.getAuth() == null ? "" : user.getAuth();
    }
}
