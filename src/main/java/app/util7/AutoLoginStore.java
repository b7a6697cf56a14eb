package app.util7;

import account2.PrefsHelper;

/**
 * Whether a user chose to stay signed in on this device, kept per user id in the passport's
 * preferences (PassportModuleImpl.setAutoLogin writes it).
 */
public final class AutoLoginStore {

    private static final String KEY_PREFIX = "PSDK_AUTO_LOGIN_";

    private AutoLoginStore() {
    }

    public static void save(String userId, boolean keepLogin) {
        PrefsHelper.setBoolean(KEY_PREFIX + (userId == null ? "" : userId), keepLogin, AccountSettings.SP_NAME);
    }
}
