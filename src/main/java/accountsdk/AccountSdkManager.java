package accountsdk;

import android.content.Context;

/**
 * Holds the account SDK's configuration for the process. init keeps the application context and
 * the config, then runs the host's initializer; a later init replaces both.
 */
public final class AccountSdkManager {

    private static final AccountSdkManager INSTANCE = new AccountSdkManager();

    private volatile Context context;
    private volatile AccountSdkConfig config;

    public static AccountSdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context application, AccountSdkConfig config) {
        this.context = application.getApplicationContext();
        this.config = config;
        if (config.initializer != null) {
            config.initializer.init(application);
        }
    }

    public Context getContext() {
        return context;
    }

    public AccountSdkConfig getConfig() {
        return config;
    }
}
