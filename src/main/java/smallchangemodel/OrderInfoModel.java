package smallchangemodel;

import java.io.Serializable;

/**
 * The wallet-balance order that the pay page is opened with: its code and fee, the mobile that
 * receives the pay SMS, how it is verified (verifyType 1 the pay password, else an SMS code),
 * whether fingerprint pay is offered (above 0), and the wallet's balance and state.
 */
public class OrderInfoModel implements Serializable {
    public String orderCode = "";
    public String fee = "";
    public String mobile = "";
    public int verifyType;
    public int fingerprintSupport;
    public String walletBalance = "";
    public String walletState = "";

    public int getVerifyType() {
        return verifyType;
    }

    public int getFingerprintSupport() {
        return fingerprintSupport;
    }

    public String getMobile() {
        return mobile;
    }

    /** The fingerprint page's name for the mobile. */
    public String getPhoneNumber() {
        return mobile;
    }

    public void setWalletBalance(String walletBalance) {
        this.walletBalance = walletBalance;
    }

    public void setWalletState(String walletState) {
        this.walletState = walletState;
    }
}
