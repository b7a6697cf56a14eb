package walletconfig;

/** An order that the wallet hands to the host's cashier (WalletBridge.startPay). */
public class LoadingConfig {
    private final String orderCode;
    private final String partner;
    private final String platform;
    private final String payType;
    private final String extra;

    public LoadingConfig(String orderCode, String partner, String platform, String payType, String extra) {
        this.orderCode = orderCode;
        this.partner = partner;
        this.platform = platform;
        this.payType = payType;
        this.extra = extra;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getPartner() {
        return partner;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPayType() {
        return payType;
    }

    public String getExtra() {
        return extra;
    }
}
