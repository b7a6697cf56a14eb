package accountsdk;

import app.host.HostConfig;
import app.host.KeyProvider;

/**
 * What the host hands the account SDK: its values and pages (HostConfig), its keys (KeyProvider)
 * and its own setup step.
 */
public final class AccountSdkConfig {

    public final HostConfig hostConfig;
    public final KeyProvider keyProvider;
    public final AccountInitializer initializer;

    AccountSdkConfig(Builder builder) {
        hostConfig = builder.hostConfig;
        keyProvider = builder.keyProvider;
        initializer = builder.initializer;
    }

    public static final class Builder {
        HostConfig hostConfig;
        KeyProvider keyProvider;
        AccountInitializer initializer;

        public Builder setHostConfig(HostConfig hostConfig) {
            this.hostConfig = hostConfig;
            return this;
        }

        public Builder setKeyProvider(KeyProvider keyProvider) {
            this.keyProvider = keyProvider;
            return this;
        }

        public Builder setInitializer(AccountInitializer initializer) {
            this.initializer = initializer;
            return this;
        }

        public AccountSdkConfig build() {
            return new AccountSdkConfig(this);
        }
    }
}
