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
    public RouteHandler routeHandler;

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
