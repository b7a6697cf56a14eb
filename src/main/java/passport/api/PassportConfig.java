package passport.api;

/**
 * What the passport SDK starts with (PassportInit builds it, PassportLauncher hands it on):
 * PassportSession.init loads the user from userStore and gives the rest to ServiceLocator.
 * A part left unset stays null; a null userStore means the default UserCache.
 */
public class PassportConfig {
    public UserStore userStore;
    public AccountSettings accountSettings;
    public PassportBridge bridge;
    public DisplaySettings displaySettings;
    public DebugLogger debugLogger;
    /**
     * Stand-in for the host's third-party account SDKs (Baidu's account SDK and QQ's authorization;
     * no registry serves them): it keeps no token and answers each QQ authorization as failed.
     */
    public RouteHandler routeHandler = () -> new RouteHandler.ThirdLoginApi() {
        @Override
        public void setIqiyiAccessToken(String accessToken) {
        }

        @Override
        public void authorizeQq(android.content.Context context, app.callback4.HttpCallback<android.os.Bundle> callback) {
            if (callback != null) {
                callback.onFailed("QQ authorization is not available in this build");
            }
        }
    };
    /** The host's hooks on sign-out; the app keeps nothing of the user's beside the passport's own. */
    public HostCallback hostCallback = new HostCallback() {
    };

    /** The vip info of the international site; this app is the mainland one. */
    public boolean isInternational() {
        return false;
    }

    /** Whether a lite package asks vip info for the alternative platform code. */
    public boolean isAlternativePlatform() {
        return false;
    }

    public HostCallback getHostCallback() {
        return hostCallback;
    }

    /**
     * What the host does when the passport signs the user out: take over the logout itself (type
     * 3, or 2 before a logout to visitor in multi-account mode), and drop its copies of the user.
     */
    public interface HostCallback {
        default void notifyLogout(int type, Object extra) {
        }

        default void clearUserData() {
        }

        default void clearVipData() {
        }

        default void clearLoginCache() {
        }

        default void resetLoginState() {
        }
    }

    public static class Builder {
        private final PassportConfig config = new PassportConfig();

        public Builder setAccountSettings(AccountSettings accountSettings) {
            config.accountSettings = accountSettings;
            return this;
        }

        public Builder setBridge(PassportBridge bridge) {
            config.bridge = bridge;
            return this;
        }

        public Builder setDisplaySettings(DisplaySettings displaySettings) {
            config.displaySettings = displaySettings;
            return this;
        }

        public PassportConfig build() {
            return config;
        }
    }
}
