package walletapi;

/** The keys the wallet SDK signs its requests with, handed in by the host (wallet.init.WalletKeyProvider). */
public interface WalletKeys {
    String getMerchantId();

    String getServerKey();

    String getSignKey();

    String getKey();

    String getRsaPublicKey();

    String getRsaPrivateKey();
}
