package smallchangemodel;

/** The wallet's balance and state, given beside an order. */
public class WalletInfoModel {
    public String walletBalance = "";
    public String walletState = "";

    public String getWalletBalance() {
        return walletBalance;
    }

    public String getWalletState() {
        return walletState;
    }
}
