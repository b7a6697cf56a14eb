package walletapi;

import android.app.Activity;
import android.content.Context;

import walletconfig.LoadingConfig;

/**
 * What the wallet SDK asks of its host: the host's identity and keys, and the host's cashier for a
 * payment the wallet starts (wallet.init.WalletBridgeImpl is the app's).
 */
public interface WalletBridge {
    int getClientType();

    void startPay(Context context, LoadingConfig loadingConfig);

    String getPlatform();

    String getPartnerId();

    String getPlatformKey();

    String getSecretKey();

    String getVersionName();

    String getChannelId();

    String getSignKey();

    String getAppId();

    String getAppName();

    boolean isDebug();

    boolean isWalletInstalled(Context context);

    void openWalletPage(Activity activity);
}
