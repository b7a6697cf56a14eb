package wallet.init;

import android.content.Context;

import external.ExternalManager;

import walletsdk.SdkConfigBuilder;
import walletsdk.WalletSdk;

/**
 * Configures the wallet SDK once per process, with this app's bridge and key provider, and the
 * bank-card scanner with the app's callback.
 */
public class WalletSdkInitializer {

    public static boolean initialized;

    public static void init(Context context) {
        if (!initialized) {
            SdkConfigBuilder builder = new SdkConfigBuilder();

            builder.setBridge(new WalletBridgeImpl());
            builder.setKeyProvider(new WalletKeyProvider());
            WalletSdk.getInstance().initialize(context, builder);
            ExternalManager.instance = new WalletExternalCallback();
            // The flag is set only after initialize() returns, so an exception there lets a later
            // call try again.
            initialized = true;
        }
    }
}
