package walletsdk;

import walletapi.WalletBridge;
import walletapi.WalletKeys;

/** The host's bridge and keys, gathered before WalletSdk.initialize. */
public class SdkConfigBuilder {
    WalletBridge bridge;
    WalletKeys keyProvider;

    public SdkConfigBuilder setBridge(WalletBridge bridge) {
        this.bridge = bridge;
        return this;
    }

    public SdkConfigBuilder setKeyProvider(WalletKeys keyProvider) {
        this.keyProvider = keyProvider;
        return this;
    }
}
