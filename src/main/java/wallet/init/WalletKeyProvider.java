/*
 * Supplies the wallet SDK's merchant id, server, sign and general keys, and its RSA key pair. It
 * reads each value from WalletKeyStore on every call and keeps no state of its own.
 */
package wallet.init;

import cashier.WalletKeyStore;
import walletapi.WalletKeys;

public class WalletKeyProvider implements WalletKeys {
    @Override
    public String getMerchantId() {
        return WalletKeyStore.getMerchantId();
    }

    @Override
    public String getServerKey() {
        return WalletKeyStore.getServerKey();
    }

    @Override
    public String getSignKey() {
        return WalletKeyStore.getSignKey();
    }

    @Override
    public String getKey() {
        return WalletKeyStore.getKey();
    }

    @Override
    public String getRsaPublicKey() {
        return WalletKeyStore.getRsaPublicKey();
    }

    @Override
    public String getRsaPrivateKey() {
        return WalletKeyStore.getRsaPrivateKey();
    }
}
