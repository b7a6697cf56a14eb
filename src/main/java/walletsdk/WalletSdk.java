package walletsdk;

import android.content.Context;

import walletapi.WalletBridge;
import walletapi.WalletKeys;

/** The wallet SDK's entry: holds the host's context, bridge and keys once the host initializes it. */
public final class WalletSdk {
    private static final WalletSdk INSTANCE = new WalletSdk();

    private Context context;
    private WalletBridge bridge;
    private WalletKeys keys;

    private WalletSdk() {
    }

    public static WalletSdk getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context, SdkConfigBuilder builder) {
        this.context = context == null ? null : context.getApplicationContext();
        this.bridge = builder.bridge;
        this.keys = builder.keyProvider;
    }
}
