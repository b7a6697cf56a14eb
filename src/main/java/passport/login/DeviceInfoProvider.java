package passport.login;

import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.context.mode.ModeContext;

import java.util.Map;

import app.core.UserManager;
import app.platform2.PlatformInfo;
import app2.PassportSession;
import passport.api.AccountSettings;

/**
 * The app's identity values for the passport requests: the signed-in user's cookie and id, and
 * the platform ids that PlatformInfo settles for this build.
 */
public class DeviceInfoProvider implements AccountSettings {

    @Override
    public String getAuthCookie() {
        return UserManager.getInstance().getCookie(PassportSession.getCurrentUser());
    }

    @Override
    public String getToken() {
        return getAuthCookie();
    }

    /** Empty while no user is signed in. */
    @Override
    public String getUserId() {
        UserInfo user = PassportSession.getCurrentUser();
        return user == null || user.getLoginResponse() == null ? "" : user.getLoginResponse().getUserId();
    }

    @Override
    public String getCurrentUid() {
        return getUserId();
    }

    @Override
    public String getPtid() {
        return PlatformInfo.platformCode;
    }

    @Override
    public String getPlatformId() {
        return PlatformInfo.platformPf;
    }

    @Override
    public int getLoginType() {
        return activity.PassportSession.getInstance().getLoginType();
    }

    @Override
    public String getAgentType() {
        return PlatformInfo.productId;
    }

    @Override
    public String getLang() {
        return ModeContext.getLang();
    }

    @Override
    public String getAppLm() {
        return ModeContext.getAppLm();
    }

    @Override
    public Map<String, String> getExtraParams() {
        return null;
    }
}
