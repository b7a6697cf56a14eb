/*
 * Answers the wallet SDK's host queries by forwarding each one to CashierConfig. The forwarded
 * calls cover payment start, platform and partner ids, keys, app and channel details, debug mode,
 * the wallet install check and the wallet page. Only getClientType is answered locally, with a
 * fixed 1.
 */
package wallet.init;

import android.app.Activity;
import android.content.Context;

import config.CashierConfig;
import order.OrderParams;
import walletapi.WalletBridge;
import walletconfig.LoadingConfig;

public class WalletBridgeImpl implements WalletBridge {
    @Override
    public int getClientType() {
        return 1;
    }

    @Override
    public void startPay(Context context, LoadingConfig loadingConfig) {
        // A null config starts nothing. Otherwise its order code, partner, platform, pay type and
        // extra are copied into OrderParams, which CashierConfig.startPay receives along with the
        // caller's context.
        if (loadingConfig != null) {
            OrderParams params = (new OrderParams.OrderParamsBuilder()).orderCode(loadingConfig.getOrderCode()).partner(loadingConfig.getPartner()).platform(loadingConfig.getPlatform()).payType(loadingConfig.getPayType()).extra(loadingConfig.getExtra()).build();
            CashierConfig.startPay(context, params);
        }
    }

    @Override
    public String getPlatform() {
        return CashierConfig.getPlatform();
    }

    @Override
    public String getPartnerId() {
        return CashierConfig.getPartnerId();
    }

    @Override
    public String getPlatformKey() {
        return CashierConfig.getPlatformKey();
    }

    @Override
    public String getSecretKey() {
        return CashierConfig.getSecretKey();
    }

    @Override
    public String getVersionName() {
        return CashierConfig.getVersionName();
    }

    @Override
    public String getChannelId() {
        return CashierConfig.getChannelId();
    }

    @Override
    public String getSignKey() {
        return CashierConfig.getSignKey();
    }

    @Override
    public String getAppId() {
        return CashierConfig.getAppId();
    }

    @Override
    public String getAppName() {
        return CashierConfig.getAppName();
    }

    @Override
    public boolean isDebug() {
        return CashierConfig.isDebug();
    }

    @Override
    public boolean isWalletInstalled(Context context) {
        return CashierConfig.isWalletInstalled(context);
    }

    @Override
    public void openWalletPage(Activity activity) {
        CashierConfig.openWalletPage(activity);
    }
}
