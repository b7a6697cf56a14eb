package cashier;

/**
 * The wallet's keys and ids and the host package's p1, as the host app sets them. No key is
 * built in: each is empty until set, and the wallet and the reports go on without it.
 */
public class WalletKeyStore {
    public static String merchantId = "";
    public static String serverKey = "";
    public static String signKey = "";
    public static String key = "";
    public static String rsaPublicKey = "";
    public static String rsaPrivateKey = "";
    public static String sid = "";
    public static String pkgP1 = "";

    public static String getMerchantId() {
        return merchantId;
    }

    public static String getServerKey() {
        return serverKey;
    }

    public static String getSignKey() {
        return signKey;
    }

    public static String getKey() {
        return key;
    }

    public static String getRsaPublicKey() {
        return rsaPublicKey;
    }

    public static String getRsaPrivateKey() {
        return rsaPrivateKey;
    }

    public static String getSid() {
        return sid;
    }

    public static String getPkgP1() {
        return pkgP1;
    }
}
